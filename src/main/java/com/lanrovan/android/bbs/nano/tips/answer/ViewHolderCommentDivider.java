/*
 * Comment divider row whose binding takes the holder itself as its data. The layout reads the
 * comment count from getCount() and refreshes whenever that observable changes.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.databinding.ObservableInt;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.databinding.BbsAnswerDetailCommentDividerBinding;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;

public class ViewHolderCommentDivider extends RecyclerView.ViewHolder {

    private BbsAnswerDetailCommentDividerBinding binding;
    private ObservableInt count = new ObservableInt();

    private ViewHolderCommentDivider(BbsAnswerDetailCommentDividerBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        this.binding.setData(this);

        // Builds a rectangle filled with the primary color as the logo background. Its corner
        // radius is half the logo width as read during construction.
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.RECTANGLE);
        circleDrawable.setColor(BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, itemView.getContext()));
        circleDrawable.setCornerRadius(binding.logo.getWidth() / 2);
        binding.logo.setBackground(circleDrawable);
    }

    public static ViewHolderCommentDivider create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BbsAnswerDetailCommentDividerBinding binding = BbsAnswerDetailCommentDividerBinding.inflate(inflater, parent, false);
        return new ViewHolderCommentDivider(binding);
    }

    public void setCount(int value) {
        count.set(value);
        // ObservableInt.set fires only when the value differs, so notifyChange forces a refresh
        // even when a recycled holder gets the same count.
        count.notifyChange();
    }

    public ObservableInt getCount(){
        return count;
    }
}
