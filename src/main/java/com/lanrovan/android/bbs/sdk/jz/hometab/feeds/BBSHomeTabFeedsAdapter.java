/*
 * Lays out one section of a multipart RecyclerView: the home-tab feed list, with topic, call-for
 * and daren cards mixed in at fixed indexes. A card shows only when its show flag is set and its
 * data is not known to be empty, and countExtraItems adds the shown cards to the feed count. The
 * position helpers put the cards at indexes 3, 7 and 11 and move them toward the end on short
 * lists. getItemViewType2 and bindViewHolder use these positions to pick the card, and
 * bindViewHolder subtracts the cards placed before a position to find the feed index. Every setter
 * stores its value and calls notifyParentChanged.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.callfor.BBSHomeTabCallforHolder;
import com.lanrovan.android.bbs.sdk.jz.hometab.daren.BBSTipsTabDarenHolder;
import com.lanrovan.android.bbs.sdk.jz.hometab.topic.BBSHomeTabTopicHolder;

import java.util.List;

public class BBSHomeTabFeedsAdapter extends BBSMultipartAdapter.SubAdapter<RecyclerView.ViewHolder> {
    /**
     * Each view type id is the hash code of a holder class, which gives one id per holder class.
     */
    private static final int feedsTypeId = BBSHomeTabFeedsHolder.class.hashCode();
    private static final int darenTypeId = BBSTipsTabDarenHolder.class.hashCode();
    private static final int topicTypeId = BBSHomeTabTopicHolder.class.hashCode();
    private static final int callforTypeId = BBSHomeTabCallforHolder.class.hashCode();

    private BBSHomeTabFeedsData feedsData;
    /**
     * Each loading flag is passed to the matching holder's setLoading when the holder is bound.
     */
    private boolean feedsLoading;
    private List<BBSTipsTabDarenData.DataBean> darenList;
    private boolean darenLoading;
    private boolean showTopic;
    private boolean showDaren;
    private BBSTopic topic;
    private boolean showCallFor;
    private BBSHomeTabFeedsTipsData tipsData;
    private boolean tipsLoading;
    private boolean topicLoading;

    public BBSHomeTabFeedsAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The cards are matched first and the feed layout is the fallback, so any id not listed
        // here, including feedsTypeId, inflates a feed row.
        if (viewType == darenTypeId) {
            itemView = layoutInflater.inflate(R.layout.bbs_tips_tab_daren_item, parent, false);
            BBSTipsTabDarenHolder holder = new BBSTipsTabDarenHolder(itemView);
            viewHolder = holder;
        } else if (viewType == callforTypeId) {
            itemView = layoutInflater.inflate(BBSHomeTabCallforHolder.getLayoutId(), parent, false);
            BBSHomeTabCallforHolder holder = new BBSHomeTabCallforHolder(itemView);
            viewHolder = holder;
        } else if (viewType == topicTypeId) {
            itemView = layoutInflater.inflate(BBSHomeTabTopicHolder.getLayoutId(), parent, false);
            BBSHomeTabTopicHolder holder = new BBSHomeTabTopicHolder(itemView);
            viewHolder = holder;
        } else {
            itemView = layoutInflater.inflate(R.layout.bbs_jz_home_tab_feeds_item, parent, false);
            BBSHomeTabFeedsHolder holder = new BBSHomeTabFeedsHolder(itemView);
            viewHolder = holder;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType2(int index) {
        int darenPosition = darenPosition();
        int topicPosition = topicPosition();
        int callforPosition = callforPosition();

        // Any index that no card claims is a feed row.
        return index == darenPosition ? darenTypeId : index == topicPosition ? topicTypeId :
                (index == callforPosition ? callforTypeId : feedsTypeId);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int darenPosition = darenPosition();
        int topicPosition = topicPosition();
        int callforPosition = callforPosition();

        // A card is bound only when both the index and the holder's class match; otherwise the row
        // is bound as a feed.
        if (position == darenPosition && holder instanceof BBSTipsTabDarenHolder) {
            bindDaren((BBSTipsTabDarenHolder) holder);
        } else if (position == topicPosition && holder instanceof BBSHomeTabTopicHolder) {
            bindTopic((BBSHomeTabTopicHolder) holder);
        } else if (position == callforPosition && holder instanceof BBSHomeTabCallforHolder) {
            bindCallfor((BBSHomeTabCallforHolder) holder);
        } else {
            // Each card placed before this position moves the feeds down by one. For example, with
            // 20 feeds and cards at 3, 7 and 11, position 12 gives feed index 12 - 3 = 9 and
            // position 5 gives 4.
            int feedIndex = position;
            if (darenPosition >= 0 && darenPosition < position) {
                feedIndex--;
            }
            if (topicPosition >= 0 && topicPosition < position) {
                feedIndex--;
            }
            if (callforPosition >= 0 && callforPosition < position) {
                feedIndex--;
            }
            bindFeed((BBSHomeTabFeedsHolder) holder, feedIndex);
        }
    }

    private void bindDaren(BBSTipsTabDarenHolder holder) {
        holder.setData(darenList);
        holder.setLoading(darenLoading);
    }

    private void bindCallfor(BBSHomeTabCallforHolder holder) {
        holder.setFeedsData(tipsData);
        holder.setLoading(tipsLoading);
    }

    private void bindTopic(BBSHomeTabTopicHolder holder) {
        holder.bindTopic(topic);
        holder.setLoading(topicLoading);
    }

    private void bindFeed(BBSHomeTabFeedsHolder holder, int position) {
        // An index past the feed data is bound with null; the single placeholder row counted for
        // an empty feed is one such case.
        if (feedsData != null && feedsData.data != null && position < feedsData.data.size()) {
            BBSHomeTabFeedsData.DataBean data = feedsData.data.get(position);
            holder.bind(data);
            // setIndex receives the feed index, not the adapter position.
            holder.setIndex(position);
        } else {
            holder.bind(null);
        }
        holder.setLoading(feedsLoading);
    }

    @Override
    public int getItemCount2() {
        // An empty feed still reserves one row, so the section always has at least one item; for
        // example, an empty feed with the daren card shown has 2 rows.
        return BBSHomeTabFeedsData.isEmpty(feedsData) ? countExtraItems() + 1 :
                feedsData.data.size() + countExtraItems();
    }

    private int countExtraItems() {
        int count = 0;

        if (hasTopic()) {
            count++;
        }

        if (hasDaren()) {
            count++;
        }

        if (hasCallFor()) {
            count++;
        }

        return count;
    }

    private boolean hasDaren() {
        // A null list still counts, so the daren card shows before its data arrives; only an empty
        // list hides it.
        return showDaren && (darenList == null || darenList.size() != 0);
    }

    private boolean hasTopic() {
        // The topic card needs a non-null topic whose data list is not empty.
        return showTopic && topic != null && (topic == null || topic.data.size() != 0);
    }

    private boolean hasCallFor() {
        // The call-for card needs non-null tips data whose data list is not empty.
        return showCallFor && tipsData != null && (tipsData == null || tipsData.data.size() != 0);
    }

    // The daren card sits at index 11, or at the last index when the list is shorter.
    private int darenPosition() {
        final int darenPosition;
        if (!hasDaren()) {
            darenPosition = -1;
        } else {
            // getItemCount2 minus one is the section's last index. For example, 20 feeds with only
            // the daren card make 21 rows and put the card at 11, while 5 feeds make 6 rows and
            // put it last, at 5.
            int realFeedsLength = getItemCount2() - 1;
            darenPosition = realFeedsLength >= 11 ? 11 : realFeedsLength;
        }

        return darenPosition;
    }

    // The topic card sits at index 3, or near the end when the list is shorter.
    private int topicPosition() {
        final int topicPosition;

        if (!hasTopic()) {
            topicPosition = -1;
        } else {
            int realFeedsLength = getItemCount2() - 1;
            // On a short list the topic card sits one before the last index; for example, 2 feeds
            // with only the topic card make 3 rows, so the topic is at 1.
            topicPosition = realFeedsLength >= 3 ? 3 : realFeedsLength - 1;
        }

        return topicPosition;
    }

    // The call-for card sits at index 7, or near the end when the list is shorter.
    private int callforPosition() {
        final int callforPosition;

        if (!hasCallFor()) {
            callforPosition = -1;
        } else {
            int realFeedsLength = getItemCount2() - 1;
            // On a short list this stays two before the last index, ahead of the topic and daren
            // cards, but never below index 0. For example, last index 4 gives 2.
            callforPosition = realFeedsLength >= 7 ? 7 : Math.max(realFeedsLength - 2, 0);
        }

        return callforPosition;
    }

    public BBSHomeTabFeedsData getFeedsData() {
        return feedsData;
    }

    /**
     * The card positions are not stored but worked out again from the fields on every call, so no
     * other state needs updating here.
     */
    public void setFeedsData(BBSHomeTabFeedsData feedsData) {
        this.feedsData = feedsData;
        notifyParentChanged();
    }

    public void setFeedsLoading(boolean feedsLoading) {
        this.feedsLoading = feedsLoading;
        notifyParentChanged();
    }

    public void setDarenData(List<BBSTipsTabDarenData.DataBean> darenData) {
        this.darenList = darenData;
        notifyParentChanged();
    }

    public void setDarenLoading(boolean darenLoading) {
        this.darenLoading = darenLoading;
        notifyParentChanged();
    }

    public void setShowDaren(boolean showDaren) {
        this.showDaren = showDaren;
        notifyParentChanged();
    }

    public void setShowTopic(boolean showTopic) {
        this.showTopic = showTopic;
        notifyParentChanged();
    }

    public void setShowCallFor(boolean showCallFor) {
        this.showCallFor = showCallFor;
        notifyParentChanged();
    }

    public BBSTopic getTopic() {
        return topic;
    }

    /**
     * A topic with an empty data list hides the topic card just as null does, even while showTopic
     * is true.
     */
    public void setTopic(BBSTopic topic) {
        this.topic = topic;
        notifyParentChanged();
    }

    public void setTopicLoading(boolean topicLoading) {
        this.topicLoading = topicLoading;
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
