/*
 * Row shown when a question has no answers, with one switch that shows or hides its no-data view.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.R;

class ViewHolderNoAnswer extends RecyclerView.ViewHolder {

    private RelativeLayout noDataView;

    private static int getLayoutId() {
        return R.layout.bbs_widget_question_detail_no_data;
    }

    static ViewHolderNoAnswer create(ViewGroup itemParent) {

        LayoutInflater layoutInflater = LayoutInflater.from(itemParent.getContext());
        View item = layoutInflater.inflate(getLayoutId(), itemParent, false);

        return new ViewHolderNoAnswer(item);
    }

    private ViewHolderNoAnswer(View itemView) {
        super(itemView);

        // Looked up once at construction, and toggled between `VISIBLE` and `GONE` so the hidden
        // view takes no space.
        this.noDataView = (RelativeLayout) itemView.findViewById(R.id.widget_no_data);
    }

    void setNoDataVisible(boolean visibility) {
        this.noDataView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

}
