/*
 * Supplies the topic row as one section of a BBSMultipartAdapter. It keeps the topic object and a
 * loading flag, reports zero or one row, and passes both values to a BBSHomeTabTopicHolder on
 * bind. Each setter stores its value and calls notifyParentChanged so the parent adapter
 * refreshes.
 */
package com.lanrovan.android.bbs.sdk.hometab.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

public class BBSHomeTabTopicAdapter extends BBSMultipartAdapter.SubAdapter {

    private BBSTopic topic;
    private boolean loading;


    public BBSHomeTabTopicAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, since this section only ever has one kind of row.
        return createTopicHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopicHolder((BBSHomeTabTopicHolder) holder, position);
    }

    public BBSHomeTabTopicHolder createTopicHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(BBSHomeTabTopicHolder.getLayoutRes(), parent, false);

        return new BBSHomeTabTopicHolder(itemView);
    }

    public void bindTopicHolder(BBSHomeTabTopicHolder holder, int position) {
        // Both values are passed on every bind. The holder skips values that did not change.
        holder.setLoading(loading);
        holder.setTopic(topic);
    }

    @Override
    public int getItemCount2() {

        //判断topic的ArrayList 是否含有数据
        int size = 1;
        // A null topic or a null list throws here and is caught, which leaves size at 1 so the row
        // still shows its placeholder. Only a non-null empty list hides the row, giving 0.
        try {
            if (topic.data.size() == 0) {
                size = 0;
            } else {
                size = 1;
            }
        } catch (NullPointerException e) {
            // ignored
        }

        return size;
    }

    public BBSTopic getTopic() {
        return topic;
    }

    public void setTopic(BBSTopic topic) {
        this.topic = topic;
        notifyParentChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyParentChanged();
    }
}
