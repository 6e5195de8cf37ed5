/*
 * Feeds the recent-history RecyclerView and answers the day-grouping questions the title
 * decoration asks. Rows are history entries of type 1, followed by one footer row of type 2 that
 * exists only while there is at least one entry. The footer shows the status last passed to
 * setFooterStatus. isFirstOfDay and getDateTitle read the same list, so the first entry of each
 * calendar day gets a date header.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.sdk.userhometab.history.IVisitHistoryContract;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 最近浏览列表的适配器
 */

class BBSVisitHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IBBSVisitHistoryCaculator {

    private static final String TAG = BBSVisitHistoryAdapter.class.getSimpleName();

    /**
     * Entries in display order. After a refresh this is the caller's own list object, not a copy,
     * so entries the caller later appends to it also appear here once the adapter is notified.
     */
    private List<VisitHistoryData.DataBean> items;


    private IVisitHistoryContract.VisitHistoryPresenter presenter;

    /**
     * Kept here rather than only in the holder, so the status is reapplied whenever the footer row
     * is rebound.
     */
    private BBSFooterHolder.FooterStatus footerStatus = BBSFooterHolder.FooterStatus.READY;


    BBSVisitHistoryAdapter(IVisitHistoryContract.VisitHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: // 浏览记录条目
                return ViewHolderVisitHistoryItem.create(parent, presenter);
            case 2: // footer
                BBSFooterHolder footerHolder = BBSFooterHolder.create(parent);
                footerHolder.setDividerVisible(false);
                return footerHolder;
            default:
                throw new RuntimeException("unknown viewType");
        }
    }

    public void updateItems(List<VisitHistoryData.DataBean> dataBeanList, boolean isRefresh) {
        if (isRefresh) {
            // Replaces the reference, so a null list leaves the adapter with no rows and no
            // footer.
            items = dataBeanList;
        } else {
            if (items == null){
                items = new ArrayList<>();
            }
            // Appending needs a non-null page; an empty page adds nothing but still triggers a
            // full redraw.
            items.addAll(dataBeanList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ViewHolderVisitHistoryItem viewHolder = ((ViewHolderVisitHistoryItem) holder);
                viewHolder.bind(items.get(position), position);
                break;
            case 2:
                BBSFooterHolder footerHolder = (BBSFooterHolder) holder;
                footerHolder.setStatus(footerStatus);
                break;
            default:
                throw new RuntimeException("unknown viewType");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entries the count is 4 and position 3 is the footer; with no entries
        // there is no footer at all.
        if (position == getItemCount() - 1 && hasItems()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return (items == null? 0 : items.size()) + (hasItems()? 1 : 0);
    }


    @Override
    public boolean isFirstOfDay(int index) {
        // Index 0 always starts a day. An index at or past the entry count, such as the footer's,
        // never does, so the footer gets a plain divider.
        if(items != null && items.size() > index) {
            if(index == 0) return true;
            VisitHistoryData.DataBean lastBean = items.get(index - 1);
            VisitHistoryData.DataBean curBean = items.get(index);
            Date lastDate = parseTime(lastBean);
            Date curDate = parseTime(curBean);
            // Only the calendar date counts: entries at 23:50 and at 00:10 the next day differ,
            // while entries at 08:00 and 22:00 on one day do not.
            return BBSVisitHistoryUtils.compareDate(lastDate, curDate) != 0;
        }
        return false;
    }

    private Date parseTime(VisitHistoryData.DataBean lastBean) {
        Date last;
        String timeStr = lastBean.getTime();
        try {
            // A null or non-numeric time raises NumberFormatException and falls back to the
            // current moment, so such an entry is grouped as if dated now.
            final long time = Long.valueOf(timeStr);
            last = new Date(time);
        } catch (NumberFormatException e) {
            BBSLogUtils.logDebug(TAG, "时间转化出错");
            last = new Date();
        }
        return last;
    }

    @Override
    public String getDateTitle(int index) {
        if(items != null && items.size() > index) {
            // Out-of-range indexes give an empty title.
            return BBSVisitHistoryUtils.formatDisplayDate(items.get(index).getTime());
        }
        return "";
    }

    public void setFooterStatus(BBSFooterHolder.FooterStatus footerStatus) {
        this.footerStatus = footerStatus;
        // With no entries there is no footer row to refresh, but the status is still stored for
        // the next bind.
        if(hasItems()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasItems() {
        return items != null && items.size() > 0;
    }

}
