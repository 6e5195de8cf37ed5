/*
 * Lays out the tips-tab feed rows inside a BBSMultipartAdapter and inserts one daren
 * recommendation row among them. Row count and daren slot are recomputed from the current fields
 * on each call: getItemCount2 counts the feed rows, or one placeholder row when there are no
 * feeds, plus the daren row when shouldShowDaren holds. getDarenPosition puts that row after the
 * third feed row, or at the end when there are fewer, and bindViewHolder maps each sub-position
 * back to a feed index by skipping that slot. Each setter stores its value and calls
 * notifyParentChanged.
 */
package com.lanrovan.android.bbs.sdk.tipstab.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.daren.BBSTipsTabDarenHolder;

import java.util.List;

public class BBSTipsTabFeedsAdapter extends BBSMultipartAdapter.SubAdapter<RecyclerView.ViewHolder> {


    /**
     * View types are the holder classes' hash codes; createViewHolder builds a daren holder for
     * any type other than the feeds type.
     */
    private static final int FEEDS_VIEW_TYPE = BBSTipsTabFeedsHolder.class.hashCode();
    private static final int DAREN_VIEW_TYPE = BBSTipsTabDarenHolder.class.hashCode();

    private BBSTipsTabFeedsData feedsData;
    private boolean feedsLoading;

    private List<BBSTipsTabDarenData.DataBean> darenData;
    private boolean darenLoading;


    private boolean showDaren;

    public BBSTipsTabFeedsAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        if (viewType == FEEDS_VIEW_TYPE) {
            View itemView = inflater.inflate(R.layout.bbs_tips_tab_feeds_item, parent, false);
            holder = new BBSTipsTabFeedsHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.bbs_tips_tab_daren_item, parent, false);
            holder = new BBSTipsTabDarenHolder(itemView);
        }

        return holder;
    }

    @Override
    public int getItemViewType2(int subPosition) {
        return subPosition == getDarenPosition() ? DAREN_VIEW_TYPE : FEEDS_VIEW_TYPE;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int subPosition) {

        final int darenPosition = getDarenPosition();

        // Without a daren row each sub-position is a feed index directly; with no feeds, index 0
        // falls outside the list and bindFeeds shows the placeholder.
        if (!shouldShowDaren()) {
            // darenPosition is -1，水波动画为最后一个item, 最后一个item的视图类型是feeds
            bindFeeds((BBSTipsTabFeedsHolder) holder, subPosition);
        } else if (subPosition < darenPosition && holder instanceof BBSTipsTabFeedsHolder){
            bindFeeds((BBSTipsTabFeedsHolder) holder, subPosition);
        } else if (subPosition == darenPosition && holder instanceof BBSTipsTabDarenHolder) {
            bindDaren((BBSTipsTabDarenHolder) holder);
        } else if (subPosition > darenPosition && holder instanceof BBSTipsTabFeedsHolder){
            // Example with 5 feed items and the daren row shown: the count is 6 and the daren slot
            // is 3, so sub-positions 0–2 bind feeds 0–2 and sub-positions 4–5 bind feeds 3–4 after
            // subtracting one.
            int position = subPosition - 1;
            bindFeeds((BBSTipsTabFeedsHolder) holder, position);
        }
    }

    private void bindDaren(BBSTipsTabDarenHolder holder) {
        holder.showData(darenData);
        holder.setLoading(darenLoading);
    }

    private void bindFeeds(BBSTipsTabFeedsHolder holder, int position) {
        // Null feeds or an out-of-range index show the placeholder: setData(null) switches the
        // holder to its empty layout and the loading flag drives the shimmer.
        if (BBSTipsTabFeedsData.isEmpty(feedsData) || !isValidPosition(feedsData.data, position)) {

            holder.setDividerVisible(true);
            holder.setData(null);
            holder.setLoading(feedsLoading);

        } else {

            // 最后一条分割线不显示
            boolean dividerVisibility = true;
            if (position == feedsData.data.size() - 1) {
                dividerVisibility = false;
            } else {
                // 下面有大V推荐位, 分割线隐藏
                if (getDarenPosition() >= 0 && position == getDarenPosition() - 1) {
                    // Feeds before the daren slot keep their own index, so the feed just above it
                    // is darenPosition - 1; with the slot at 3, feed 2 hides its divider.
                    dividerVisibility = false;
                }
            }

            holder.setDividerVisible(dividerVisibility);
            // Set before setData because the holder copies index into its tracking parameters when
            // new data is bound.
            holder.setIndex(position);
            holder.setData(feedsData.data.get(position));
            holder.setLoading(feedsLoading);

        }
    }

    private boolean isValidPosition(List target, int position) {
        return target != null && !target.isEmpty() && position >= 0 && position < target.size();
    }

    @Override
    public int getItemCount2() {
        int count = 0;

        if (BBSTipsTabFeedsData.isEmpty(feedsData)) {  // 没数据，显示一个水波动画
            count += 1;
            if (shouldShowDaren()) { // 大V显示一个
                count += 1;
            }
        } else {
            count += feedsData.data.size();

            if (shouldShowDaren()) {
                // 有数据
                count += 1;
            }
        }

        return count;
    }

    private boolean shouldShowDaren() {
        // A null daren list still shows the row so it can display its loading state; only an empty
        // list hides it.
        return showDaren && (darenData == null || darenData.size() != 0);
    }

    private int getDarenPosition() {
        int darenPosition = -1;
        if (!shouldShowDaren()) {
            darenPosition = -1;
        } else {
            // 有大V推荐位
            // 默认插入到第三条内容的下方，不足三条的话插入到最后
            int totalCount = getItemCount2() - 1;
            // totalCount excludes the daren row: 5 feeds give slot 3, 2 feeds give slot 2 (the
            // end), and no feeds give slot 1, right after the placeholder.
            darenPosition = totalCount < 3 ? totalCount : 3;
        }
        return darenPosition;
    }

    public BBSTipsTabFeedsData getFeedsData() {
        return feedsData;
    }

    public void setFeedsData(BBSTipsTabFeedsData feedsData) {
        this.feedsData = feedsData;
        notifyParentChanged();
    }

    public void setFeedsLoading(boolean loading) {
        feedsLoading = loading;
        notifyParentChanged();
    }

    public void setDarenData(List<BBSTipsTabDarenData.DataBean> data) {
        darenData = data;
        notifyParentChanged();
    }

    public void setDarenLoading(boolean darenLoading) {
        this.darenLoading = darenLoading;
        notifyParentChanged();
    }

    public void setShowDaren(boolean show) {
        showDaren = show;
        notifyParentChanged();
    }
}
