/*
 * Shows a question's formatted answer and follow counts and a follow checkbox, all through a
 * data-binding layout. The adapter creates rows with create, which also attaches the binding, and
 * refreshes them with bind, which also sets the click listener. A click records two analytics
 * events, inverts the checkbox and hands the presenter the follow state from the last bind.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.databinding.BbsWidgetQuestionDetailCountBinding;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;

/**
 * 回答个数和关注个数
 */
class ViewHolderAnswerAndFollowCount extends RecyclerView.ViewHolder {
    private BbsWidgetQuestionDetailCountBinding binding;
    private QuestionDetailContract.BBSQuestionDetailPresenter presenter;

    /**
     * The constructor takes only the root view, so the binding is assigned afterwards; inflating
     * with attachToParent false leaves adding the row to the RecyclerView.
     */
    static ViewHolderAnswerAndFollowCount create(
            ViewGroup itemParent, QuestionDetailContract.BBSQuestionDetailPresenter presenter) {
        LayoutInflater inflater = LayoutInflater.from(itemParent.getContext());
        BbsWidgetQuestionDetailCountBinding binding
                = BbsWidgetQuestionDetailCountBinding.inflate(inflater, itemParent, false);
        ViewHolderAnswerAndFollowCount viewHolder
                = new ViewHolderAnswerAndFollowCount(binding.getRoot(), presenter);
        viewHolder.binding = binding;
        return viewHolder;
    }

    private ViewHolderAnswerAndFollowCount(View itemView, QuestionDetailContract.BBSQuestionDetailPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    /**
     * executePendingBindings applies the new values immediately instead of on the next frame, so a
     * recycled row does not briefly show old counts.
     */
    void bind(int answerCount, int followCount, boolean isFollowed) {
        binding.setAnswerCount(BBSUnitUtils.formatCount(answerCount));
        binding.setFollowCount(BBSUnitUtils.formatCount(followCount));
        binding.setIsFollowed(isFollowed);
        binding.followCheckBox.setChecked(isFollowed);
        binding.followCheckBox.setOnClickListener(this::onFollowClick);
        binding.executePendingBindings();
    }

    final void onFollowClick(final View view) {
        PointSDK.track("question_detail_follow");
        BBSPointUtils.trackEvent("question_detail_follow_click");
        binding.followCheckBox.setChecked(!binding.followCheckBox.isChecked());
        // getIsFollowed returns the value set in bind, that is the state before this click, not
        // the checkbox's current checked state.
        presenter.toggleFollow(binding.getIsFollowed());
    }

}
