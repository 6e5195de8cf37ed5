/*
 * Header row of the answer detail. It binds the answer data, reports its root layout once on
 * pre-draw, and routes taps to follow, question and author-page actions. All clicks pass through
 * bindClick and dispatchClick, which drop taps until bind has stored data, since every handler
 * reads it. Follow sends the request and flips the local followed flag at once, or opens login
 * when the user is signed out.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.databinding.BbsWidgetAnswerDetailHeadBinding;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.neutron.router.INeutronCallBack;

class ViewHolderHeader extends RecyclerView.ViewHolder {

    private BBSAnswerDetailAdapter.OnHeadViewPreDrawListener listener;
    private BbsWidgetAnswerDetailHeadBinding binding;
    /**
     * Null until the first bind; click handlers are ignored while it is null.
     */
    private BBSAnswerDetail.DataBean data;
    private Activity activity;

    static ViewHolderHeader create(ViewGroup parent, Activity activity,
                                   BBSAnswerDetailAdapter.OnHeadViewPreDrawListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BbsWidgetAnswerDetailHeadBinding binding = BbsWidgetAnswerDetailHeadBinding.inflate(inflater, parent, false);
        return new ViewHolderHeader(binding, activity, listener);
    }

    private ViewHolderHeader(BbsWidgetAnswerDetailHeadBinding binding, Activity activity,
                             BBSAnswerDetailAdapter.OnHeadViewPreDrawListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.activity = activity;
        this.listener = listener;

        // Listeners are set once here and read data at tap time, so they act on whatever bind
        // stored last.
        bindClick(binding.followButton, v -> onFollowClick(v));

        View.OnClickListener gotoQuestion = v -> onQuestionClick(v);
        bindClick(binding.goQuestionView, gotoQuestion);
        bindClick(binding.subjectView, gotoQuestion);

        View.OnClickListener gotoHomePage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyerClick(v);
            }
        };
        bindClick(binding.avatarView, gotoHomePage);
        bindClick(binding.userInfoLayout, gotoHomePage);
    }

    final void onFollowClick(View v) {
        PointSDK.track("answer_detail_attention_replyer");
        BBSPointUtils.trackEvent("answer_detail_attention_replyer_click");
        if (BBSLoginStateUtils.isLoggedIn()) {
            // followed flips without waiting for the request to finish, and notifyChange pushes
            // the new value to the bound views.
            BBSRemoteClient.followUser(String.valueOf(data.answer.authorId)).subscribe(new BBSSimpleSubscriber());
            data.followed = !data.followed;
            data.notifyChange();
        } else {
            // No callback is passed, so this handler does not retry the follow after login.
            BBSLibNeutronLaunchUtils.launchLogin(activity, (INeutronCallBack) null);
        }
    }

    final void onQuestionClick(View v) {
        PointSDK.track("answer_detail_question");
        BBSPointUtils.trackEvent("answer_detail_visit_question_click");
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(data.questionId));
    }

    private void onReplyerClick(View v) {
        PointSDK.track("answer_detail_replyer");
        BBSPointUtils.trackEvent("answer_detail_replyer_info_click");
        BBSLibLaunchUtils.launchUrl(activity, BBSUrlUtils.normalizeUrl(data.answer.authorHomeUrl));
    }

    void bind(BBSAnswerDetail.DataBean data) {
        this.data = data;
        this.binding.setDataBean(data);
        // Applies the new values at once, before the row is measured.
        this.binding.executePendingBindings();

        // Moves the answer card to the top of its parent's drawing order, above any overlapping
        // siblings.
        binding.answerCardView.bringToFront();

        // One-shot: each bind adds a listener that reports the root layout on the next pre-draw
        // and then removes itself.
        binding.rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (listener != null) {
                    listener.onHeadViewPreDraw(binding.rootLayout);
                }
                binding.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this drawing pass, so the listener can react to the
                // laid-out header before it is drawn.
                return false;
            }
        });
    }

    private void bindClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(listener, v);
            }
        });
    }

    /**
     * Guards every header click on data having been bound.
     */
    private void dispatchClick(View.OnClickListener listener, View v) {
        if (data != null) {
            listener.onClick(v);
        }
    }

}
