/*
 * Binds one comment row and turns taps into navigation through the presenter or URL launching.
 * bind sets the comment on the data binding and re-attaches all three click listeners, so each one
 * captures the current comment after the row is recycled. Tapping the row opens a reply to that
 * comment. Tapping the avatar or the name opens the author's home page, and both paths report the
 * same two tracking events.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.databinding.BbsAnswerDetailCommentBinding;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

public class ViewHolderComment extends RecyclerView.ViewHolder {

    private BbsAnswerDetailCommentBinding binding;
    private AnswerDetailContract.BBSAnswerDetailPresenter presenter;

    static ViewHolderComment create(ViewGroup itemView, AnswerDetailContract.BBSAnswerDetailPresenter presenter) {
        BbsAnswerDetailCommentBinding binding = BbsAnswerDetailCommentBinding
                .inflate(LayoutInflater.from(itemView.getContext()), itemView, false);

        return new ViewHolderComment(binding, presenter);
    }

    private ViewHolderComment(BbsAnswerDetailCommentBinding binding, AnswerDetailContract.BBSAnswerDetailPresenter presenter) {
        super(binding.getRoot());
        this.binding = binding;
        this.presenter = presenter;
    }

    public void bind(AnswerCommentList.DataBean data) {
        binding.setData(data);
        // Applies the binding at once, so a recycled row shows the new comment without waiting for
        // the next frame.
        binding.executePendingBindings();

        binding.container.setOnClickListener(v -> onDetailInfoClick(data, v));
        binding.authorAvatar.setOnClickListener(v -> onUserInfoClick(data, v));

        binding.authorName.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onUserAvatarClick(data, view);
            }
        });

    }

    /**
     * Opens the reply editor for this comment (answer id, comment id), addressed to the author by
     * nickname. getAuthor() must be non-null.
     */
    final void onDetailInfoClick(AnswerCommentList.DataBean data, View v) {
        PointSDK.track("answer_detail_comment_detail");
        BBSPointUtils.trackEvent("answer_detail_comment_detail_info_click");
        presenter.openCommentReply(String.valueOf(data.getAnswerId()), String.valueOf(data.getPid()), data.getAuthor().getNickName());
    }

    /**
     * Both trackers record the tap first. The author's home URL is then normalized before launch,
     * and getAuthor() must be non-null.
     */
    final void onUserInfoClick(AnswerCommentList.DataBean data, View v) {
        PointSDK.track("answer_detail_comment_user");
        BBSPointUtils.trackEvent("answer_detail_comment_user_info_click");
        /* launch user detail */
        BBSLibLaunchUtils.launchUrl(presenter.getActivity(), BBSUrlUtils.normalizeUrl(data.getAuthor().getHomeUrl()));
    }

    /**
     * Serves the name tap and does exactly what onUserInfoClick does, so the name and the avatar
     * lead to the same page.
     */
    private void onUserAvatarClick(AnswerCommentList.DataBean data, View v) {
        PointSDK.track("answer_detail_comment_user");
        BBSPointUtils.trackEvent("answer_detail_comment_user_info_click");
        /* launch user detail */
        BBSLibLaunchUtils.launchUrl(presenter.getActivity(), BBSUrlUtils.normalizeUrl(data.getAuthor().getHomeUrl()));
    }
}
