/*
 * Adapts the feed list as a sub-adapter, with an optional tips item placed among the feed rows.
 * getTipsPosition puts the tips at index min(feedRows, 3), or -1 when there are no tips.
 * bindViewHolder maps list positions back to feed indexes, subtracting one after the tips. Data
 * and loading flags come from the setters, and each one calls notifyParentChanged. Clicking a feed
 * removes it from the held list and refreshes.
 */
package com.lanrovan.android.bbs.sdk.hometab.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.hometab.tips.BBSHomeTabTipsHolder;

public class BBSHomeTabFeedsAdapter extends BBSMultipartAdapter.SubAdapter<RecyclerView.ViewHolder> {

    /**
     * Holder-class hash codes serve as view-type ids; createViewHolder and getItemViewType2
     * compare against them.
     */
    private static final int feedsViewType = BBSHomeTabFeedsHolder.class.hashCode();

    private static final int tipsViewType = BBSHomeTabTipsHolder.class.hashCode();

    private BBSHomeTabFeedsData feedsData;

    private boolean feedsLoading;

    private BBSHomeTabFeedsTipsData tipsData;

    private boolean tipsLoading;

    public BBSHomeTabFeedsAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the two ids returns null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == feedsViewType) {
            View itemView = inflater.inflate(BBSHomeTabFeedsHolder.getLayoutId(), parent, false);
            holder = new BBSHomeTabFeedsHolder(itemView);
        } else if (viewType == tipsViewType) {
            View itemView = inflater.inflate(BBSHomeTabTipsHolder.getLayoutRes(), parent, false);
            holder = new BBSHomeTabTipsHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType2(int position) {
        if (position == getTipsPosition()) {
            return tipsViewType;
        }
        return feedsViewType;
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int tipsPosition = getTipsPosition();

        // Example with five feeds and tips: the tips go to position 3, positions 0–2 bind feeds
        // 0–2, position 3 binds the tips, and positions 4–5 bind feeds 3–4 through position-1.
        // With no tips, every position is a feed index.
        if ((position < tipsPosition || tipsPosition < 0) && holder instanceof BBSHomeTabFeedsHolder) {
            bindFeedsHolder((BBSHomeTabFeedsHolder) holder, position);
        }

        if ((position == tipsPosition || tipsPosition < 0) && holder instanceof BBSHomeTabTipsHolder) {
            bindTipsHolder((BBSHomeTabTipsHolder) holder, position);
        }

        if (position > tipsPosition && tipsPosition > -1 && holder instanceof BBSHomeTabFeedsHolder) {
            bindFeedsHolder((BBSHomeTabFeedsHolder) holder, position - 1);
        }
    }

    private void bindFeedsHolder(final BBSHomeTabFeedsHolder holder, final int position) {
        // With no data, the count still has one feed row, bound as an empty feed with no click
        // listener. Positions past the list end are handled the same way.
        if (feedsData == null || feedsData.data == null || position >= feedsData.data.size()) {
            holder.setFeed((BBSHomeTabFeedsData.DataBean) null);
            holder.setClickListener(null);
        } else {
            final BBSHomeTabFeedsData.DataBean dataBean = feedsData.data.get(position);
            holder.setFeed(dataBean);
            holder.setIndex(position);
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFeed(dataBean, v);
                }
            });
        }

        // The loading flag is applied in both branches.
        holder.setLoading(feedsLoading);
    }

    private void removeFeed(BBSHomeTabFeedsData.DataBean dataBean, View v) {
        // Removes the bean by equality from the shared list, which getFeedsData also hands out.
        feedsData.data.remove(dataBean);
        notifyParentChanged();
    }

    private void bindTipsHolder(BBSHomeTabTipsHolder holder, int position) {
        holder.setTipsData(tipsData);
        holder.setLoading(tipsLoading);
    }

    @Override
    public int getItemCount2() {
        if (feedsData == null || feedsData.data == null) {
            // Without feed data, one placeholder feed row is kept, plus the tips row if there are
            // any.
            return hasTips() ? 2 : 1;
        }

        // For example, five feeds with tips gives 6 rows.
        return feedsData.data.size() + (hasTips() ? 1 : 0);
    }

    private boolean hasTips() {
        // Tips count only when the data passes isValid and its list is non-empty.
        return BBSHomeTabFeedsTipsData.isValid(tipsData) && tipsData.data.size() != 0;
    }

    // The tips item follows the first three feeds, or the last feed if there are fewer.
    private int getTipsPosition() {
        if (!hasTips()) {
            return -1;
        }

        // hasTips is true here, so the count minus one is the number of feed rows. With two feeds
        // the count is 3 and the tips go at 2. With no data the placeholder makes the count 2, so
        // the tips go at 1.
        int realFeedsLength = getItemCount2() - 1;
        return realFeedsLength < 3 ? realFeedsLength : 3;
    }

    public BBSHomeTabFeedsData getFeedsData() {
        // Returns the held object itself, so feed removals made by clicks show up through it.
        return feedsData;
    }

    public void setFeedsData(BBSHomeTabFeedsData feedsData) {
        this.feedsData = feedsData;
        notifyParentChanged();
    }

    public void setFeedsLoading(boolean feedsLoading) {
        this.feedsLoading = feedsLoading;
        notifyParentChanged();
    }

    public void setTipsData(BBSHomeTabFeedsTipsData tipsData) {
        this.tipsData = tipsData;
        notifyParentChanged();
    }

    public void setTipsLoading(boolean tipsLoading) {
        this.tipsLoading = tipsLoading;
        notifyParentChanged();
    }
}
