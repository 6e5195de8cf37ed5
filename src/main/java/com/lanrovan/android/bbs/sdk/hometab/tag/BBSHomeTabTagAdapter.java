/*
 * Holds the single home tab block that shows the user's group tags, as one child of a multipart
 * adapter. The parent calls createViewHolder and bindViewHolder, which pass straight to
 * createHolder and bindHolder; binding pushes the loading flag and then the tag data into the
 * holder. Both setters store their value and call notifyParentChanged so the parent redraws the
 * block.
 */
package com.lanrovan.android.bbs.sdk.hometab.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

public class BBSHomeTabTagAdapter extends BBSMultipartAdapter.SubAdapter {
    private BBSHomeTabTagData tagData;
    private boolean tagLoading;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BBSHomeTabTagHolder) holder, position);
    }

    public BBSHomeTabTagAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    public BBSHomeTabTagHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(BBSHomeTabTagHolder.getLayoutRes(), parent, false);
        return new BBSHomeTabTagHolder(itemView);
    }

    public void bindHolder(BBSHomeTabTagHolder holder, int position) {
        holder.setLoading(tagLoading);
        holder.setTagData(tagData);
    }

    /**
     * Returns 1 unless one list is empty and the other null. With maybeLikeTag null and myTag
     * empty, the first check gives 0. With myTag null and maybeLikeTag empty, the second check
     * gives 0. A null tagData, a null data or both lists null make the checks throw, and the
     * catches keep the count at 1.
     */
    @Override
    public int getItemCount2() {
        int tagLength = 1;
        try {
            if (tagData.data.maybeLikeTag == null && tagData.data.myTag.size() == 0) {
                tagLength = 0;
            }
        } catch (NullPointerException e) {
        }
        try {
            if (tagData.data.myTag == null && tagData.data.maybeLikeTag.size() == 0) {
                tagLength = 0;
            }
        } catch (NullPointerException e) {
        }
        return tagLength;
    }

    public BBSHomeTabTagData getTagData() {
        return tagData;
    }

    /**
     * Both setters rebind through the parent, so a caller can flip loading and data in any order.
     */
    public void setTagData(BBSHomeTabTagData tagData) {
        this.tagData = tagData;
        notifyParentChanged();
    }

    public void setTagLoading(boolean tagLoading) {
        this.tagLoading = tagLoading;
        notifyParentChanged();
    }
}
