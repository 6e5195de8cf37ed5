/*
 * Shows one image-text section per bind inside a RelativeLayout. It keeps every section view it
 * has ever hosted as a child and only toggles which one is visible. The shared image-text view
 * produces the section views; this holder attaches them and controls their visibility.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.widget.imagetext.ImageTextContract;

import java.util.HashSet;
import java.util.Set;

class ViewHolderContent extends RecyclerView.ViewHolder {

    private ImageTextContract.BBSImageTextView imageTextView;

    /**
     * Views this holder has shown. Using a set stops a view from being tracked twice when the same
     * section comes back.
     */
    private Set<View> displayedViews = new HashSet<>();
    private RelativeLayout contentLayout;
    private Activity activity;
    private BBSAnswerDetailAdapter.MaxWidth maxWidth;

    private static int getLayoutId() {
        return R.layout.bbs_widget_answer_detail_content;
    }

    static ViewHolderContent create(ViewGroup parent, Activity activity, BBSAnswerDetailAdapter.MaxWidth maxWidth,
                                    ImageTextContract.BBSImageTextView imageTextView) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(getLayoutId(), parent, false);
        ViewHolderContent viewHolderContent = new ViewHolderContent(itemView);

        viewHolderContent.activity = activity;
        viewHolderContent.maxWidth = maxWidth;
        viewHolderContent.imageTextView = imageTextView;

        return viewHolderContent;
    }

    private ViewHolderContent(View itemView) {
        super(itemView);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);
    }

    /**
     * If this holder first showed section 0 and is rebound to section 2, both views stay in the
     * layout: 0 is set GONE and 2 VISIBLE. A view that already has a parent is not added again.
     */
    void showPosition(int position) {
        View view = imageTextView.getView(position, displayedViews, maxWidth.getMaxWidth());
        displayedViews.add(view);
        if (view.getParent() == null) {
            contentLayout.addView(view);
            view.setBackgroundColor(Color.WHITE);
        }

        for (View displayedView : displayedViews) {
            displayedView.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
    }
}
