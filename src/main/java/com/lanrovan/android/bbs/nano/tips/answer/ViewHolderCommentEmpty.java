/*
 * Placeholder row shown instead of comments when the comment list is null or empty; the adapter
 * binds nothing to it.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;

class ViewHolderCommentEmpty extends RecyclerView.ViewHolder {

    static ViewHolderCommentEmpty create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Not attached to the parent here; RecyclerView attaches the item view itself.
        View item = inflater.inflate(R.layout.bbs_answer_detail_comment_empty, parent, false);
        return new ViewHolderCommentEmpty(item);
    }

    private ViewHolderCommentEmpty(View itemView) {
        super(itemView);
    }

}
