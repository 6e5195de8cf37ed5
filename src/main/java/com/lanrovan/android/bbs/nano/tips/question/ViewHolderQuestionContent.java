/*
 * Row hosting the question body, using views supplied per position by an image-text view. `create`
 * sets `maxWidth` and `imageTextView` after construction, so both are unset inside the
 * constructor. `bind` asks for the position's view and passes along every view this holder has
 * already attached. It then adds the view to the container if needed and shows only that one.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.widget.imagetext.ImageTextContract;

import java.util.HashSet;
import java.util.Set;

class ViewHolderQuestionContent extends RecyclerView.ViewHolder {

    private static int getLayoutId() {
        return R.layout.bbs_widget_question_detail_question_content;
    }

    private int maxWidth;
    private ImageTextContract.BBSImageTextView imageTextView;
    /**
     * Every view ever shown by this holder; as a set it keeps a reused view only once.
     */
    private Set<View> attachedViews = new HashSet<>();
    private FrameLayout container;

    static ViewHolderQuestionContent create(ViewGroup itemParent, int maxWidth,
                                            ImageTextContract.BBSImageTextView imageTextView) {

        LayoutInflater layoutInflater = LayoutInflater.from(itemParent.getContext());
        View item = layoutInflater.inflate(getLayoutId(), itemParent, false);

        ViewHolderQuestionContent viewHolderQuestionContent = new ViewHolderQuestionContent(item);
        viewHolderQuestionContent.maxWidth = maxWidth;
        viewHolderQuestionContent.imageTextView = imageTextView;

        return viewHolderQuestionContent;
    }

    private ViewHolderQuestionContent(View itemView) {
        super(itemView);

        this.container = (FrameLayout) itemView.findViewById(R.id.question_content);
    }

    void bind(int position) {

        View view = this.imageTextView.getView(position, this.attachedViews, maxWidth);

        // Only a view with no parent is added, since `addView` throws for a child that already has
        // one; the white background is therefore set only on first attach.
        if (view.getParent() == null) {
            this.container.addView(view);

            view.setBackgroundColor(Color.WHITE);
        }

        this.attachedViews.add(view);

        // Only the view for the current position stays visible
        for (View view1 : this.attachedViews) {
            view1.setVisibility(View.GONE);
        }

        view.setVisibility(View.VISIBLE);
    }
}
