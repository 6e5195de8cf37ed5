/*
 * Feeds the question list to a RecyclerView with a trailing footer row: one row per item plus the
 * footer, or no rows at all when the list is empty. The fragment pushes data and footer status
 * through the two setters, and each setter notifies only on change.
 */
package com.lanrovan.android.bbs.nano.tips.last;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSLastedQuestionListData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;

public class LastedQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    BBSLastedQuestionListData listData;
    BBSFooterHolder.FooterStatus footerStatus;

    public void setListData(BBSLastedQuestionListData listData) {
        // Compared by reference, so when items are appended to the same object the caller must
        // notify.
        if (this.listData != listData) {
            this.listData = listData;
            this.notifyDataSetChanged();
        }
    }

    public void setFooterStatus(BBSFooterHolder.FooterStatus footerStatus) {
        if (this.footerStatus != footerStatus) {
            this.footerStatus = footerStatus;
            // The footer is always the last row, so only that row is rebound.
            if (getItemCount() > 0)
                this.notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // 2: footer, 1: question item
        if (viewType == 2) {
            holder = BBSFooterHolder.create(parent);
        } else if (viewType == 1) {
            itemView = layoutInflater.inflate(R.layout.bbs_lasted_question_item, parent, false);
            holder = new LastedQuestionItem(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (this.getItemViewType(position)) {
            case 1:
                ((LastedQuestionItem)holder).bindData(listData.items.get(position));
                break;
            case 2:
                ((BBSFooterHolder) holder).setStatus(footerStatus);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 items give 11 rows, with rows 0 to 9 as items and row 10 as the footer that
        // getItemViewType marks as type 2.
        return BBSLastedQuestionListData.isEmpty(listData) ? 0 : listData.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount()
                ? 2 : 1;
    }

}
