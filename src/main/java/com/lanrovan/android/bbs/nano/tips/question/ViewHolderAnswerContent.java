/*
 * Shows one answer row of a question detail through a data binding and sends taps to the
 * presenter. `create` inflates the binding and hands it to the private constructor, which wires
 * four tap areas through `bindClickListener`. In preview mode no listener is attached at all. Each
 * listener is wrapped by `dispatchClick`, so taps arriving before `bind` has stored a bean do
 * nothing. Answer and comment taps both open the answer detail by `pid`, while a like tap asks the
 * presenter to toggle and animates only when it agrees.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.databinding.BbsWidgetQuestionDetailAnswerContentBinding;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLikeIconAnimator;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

class ViewHolderAnswerContent extends RecyclerView.ViewHolder {

    private BbsWidgetQuestionDetailAnswerContentBinding binding;
    private boolean previewMode;
    /**
     * Bean from the latest `bind` call, and null before the first one, which `dispatchClick`
     * checks to drop early taps.
     */
    private BBSQuestionDetailContent.DataBean data;
    private QuestionDetailContract.BBSQuestionDetailPresenter presenter;
    private BBSLikeIconAnimator likeAnimator;

    static ViewHolderAnswerContent create(ViewGroup itemParent, boolean previewMode,
                                          QuestionDetailContract.BBSQuestionDetailPresenter presenter) {
        LayoutInflater inflater = LayoutInflater.from(itemParent.getContext());
        // Inflated with `attachToParent` false because `RecyclerView` adds item views to the
        // parent itself.
        BbsWidgetQuestionDetailAnswerContentBinding binding
                = BbsWidgetQuestionDetailAnswerContentBinding.inflate(inflater, itemParent, false);

        return new ViewHolderAnswerContent(binding, previewMode, presenter);
    }

    private ViewHolderAnswerContent(BbsWidgetQuestionDetailAnswerContentBinding binding, boolean previewMode,
                                    QuestionDetailContract.BBSQuestionDetailPresenter presenter) {
        super(binding.getRoot());
        this.binding = binding;
        this.previewMode = previewMode;
        this.presenter = presenter;
        // Built once per holder around the like image, so the same animator is reused across
        // rebinds.
        likeAnimator = new BBSLikeIconAnimator(this.binding.likeStatusImage);

        bindClickListener(this.binding.userInfoRootView, ViewHolderAnswerContent.this::onAvatarClick);
        bindClickListener(this.binding.answerCardView, ViewHolderAnswerContent.this::onAnswerClick);
        bindClickListener(this.binding.commentClickable, ViewHolderAnswerContent.this::onCommentClick);
        bindClickListener(this.binding.likeClickable, view -> onPraiseClick(view));
    }

    final void onAvatarClick(View v) {
        presenter.openUserProfile(data.uid);
    }

    final void onAnswerClick(View v) {

        PointSDK.track("question_detail_answer");
        BBSPointUtils.trackEvent("question_detail_answer_click");

        presenter.openAnswerDetail(data.pid);
    }

    final void onCommentClick(View v) {

        PointSDK.track("question_detail_comment");
        BBSPointUtils.trackEvent("question_detail_comment_click");

        presenter.openAnswerDetail(data.pid);
    }

    private void onPraiseClick(View v) {

        PointSDK.track("question_detail_zan");
        BBSPointUtils.trackEvent("question_detail_praise_click");

        // The bean's praise state and the animation change only when `toggleLike` returns true; on
        // false the row stays as it was.
        if (presenter.toggleLike(data)) {

            // 动画
            data.praise();
            likeAnimator.start();
        }
    }

    void bind(BBSQuestionDetailContent.DataBean data) {
        this.data = data;
        binding.setData(this.data);
        // Applies the new bean's values at once rather than on the next frame, so a recycled row
        // does not briefly show the previous answer.
        binding.executePendingBindings();
    }

    private void bindClickListener(View view, View.OnClickListener listener) {
        // In preview mode, or when the binding has no such view, no listener is set and the view
        // keeps whatever clickability its layout gives it.
        if (view != null && !previewMode) {
            view.setOnClickListener(v -> dispatchClick(listener, v));
        }
    }

    // Clicks are ignored until data has been bound
    private void dispatchClick(View.OnClickListener listener, View v) {
        if (data != null) {
            listener.onClick(v);
        }
    }
}
