/*
 * Runs the comment editor used to reply to an answer. The static getIntent builders pack the tid,
 * reply id, reply user name and an optional question id into a BBSPostActivity intent, and the
 * private getters later read them back from the repository's intent. send checks the content and
 * the network, then posts the comment through BBSRemoteClient with a progress dialog shown while
 * the request runs. On success it records analytics, broadcasts the new comment and finishes.
 * initView sets the reply hint and hides both bars, and onBackPressed asks for confirmation only
 * when something was typed. One static PointCompat records the cancel, send and page-show events.
 */
package com.lanrovan.android.bbs.nano.tips.post.comment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSNetWorkUtils;
import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSAnswerNewCommentBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.post.BBSBasePostPresenter;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.PostAnswerCommentData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class AnswerCommentPresenter extends BBSBasePostPresenter {

    private static final String TAG = AnswerCommentPresenter.class.getSimpleName();

    /**
     * Static, so every presenter instance shares this one analytics hook through getPointCompat.
     * onPageShow runs the default behaviour first and then adds its own page event.
     */
    private static BBSPostContract.PointCompat sPointCompat = new BBSPostContract.PointCompat() {
        @Override
        public void onCancelClick() {
            PointSDK.track("comment_cancel");
            BBSPointUtils.trackEvent("tip_comment_cancel_click");
        }

        @Override
        public void onSendClick() {
            // 发表
            PointSDK.track("comment_send");
            BBSPointUtils.trackEvent("tip_comment_submit_click");
        }

        @Override
        public void onPageShow() {
            super.onPageShow();
            BBSPointUtils.trackEvent("tip_comment_page");
        }
    };

    private static final String KEY_REPLY_USER_NAME = "KEY_REPLY_USER_NAME";
    private static final String KEY_TID = "KEY_TID";
    private static final String KEY_REPLY_ID = "KEY_REPLY_ID";
    private static final String KEY_QUESTION_ID = "KEY_QUESTION_ID";

    /**
     * Omits the question id, so getQuestionId returns null and postAnswerComment receives null as
     * its last argument.
     */
    public static Intent getIntent(Activity activity, String tid, String replyID, String replyUserName) {
        Intent intent = BBSPostActivity.createIntent(activity, AnswerCommentPresenter.class);
        intent.putExtra(KEY_TID, tid);
        intent.putExtra(KEY_REPLY_ID, replyID);
        intent.putExtra(KEY_REPLY_USER_NAME, replyUserName);
        return intent;
    }

    public static Intent getIntent(Activity activity, String tid, String replyID, String replyUserName, String questionID) {
        Intent intent = BBSPostActivity.createIntent(activity, AnswerCommentPresenter.class);
        intent.putExtra(KEY_TID, tid);
        intent.putExtra(KEY_REPLY_ID, replyID);
        intent.putExtra(KEY_REPLY_USER_NAME, replyUserName);
        intent.putExtra(KEY_QUESTION_ID, questionID);
        return intent;
    }

    public AnswerCommentPresenter(Activity activity, BBSPostContract.BBSPostView postView, BBSPostContract.BBSPostRepository postRepository) {
        super(activity, postView, postRepository);
    }

    /**
     * The checks run in order: empty, too long, then offline. Only the first failing check shows
     * its toast, and in that case no request is made.
     */
    @Override
    public void send() {
        super.send();

        if (mView.getContentLength() == 0) {
            BBSToastGenerator.showToast("请输入内容");
        } else if (getRealContentLength(mView.getContent()) > 10000) {
            BBSToastGenerator.showToast("您太有才了，内容好长，要不分两次发？");
        } else if (!BBSNetWorkUtils.isNetworkConnected(getActivity())) {
            BBSToastGenerator.showToast("无网络信号，请检查您的网络");
        } else {
            // The ids and message are captured as finals so that the success callback broadcasts
            // exactly what was sent.
            final String pid = getTid();
            final String replyPid = getReplyId();
            // Image URLs in the content are rewritten by replaceContentImageUrl before upload, and
            // the broadcast carries this rewritten text.
            final String message = replaceContentImageUrl(mView.getContent());

            // doOnSubscribe shows the progress dialog and doOnTerminate hides it again, whether
            // the request completes or fails.
            BBSRemoteClient.postAnswerComment(pid, replyPid, message, getQuestionId())
                    .doOnSubscribe(this::showSendingLoading)
                    .doOnTerminate(this::hideSendingLoading)
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The emitted item is cast to PostAnswerCommentData, so any other type
                            // would throw a ClassCastException here.
                            onPostSuccess((PostAnswerCommentData) o);
                        }

                        private void onPostSuccess(PostAnswerCommentData data) {
                            Map<String, String> params = new HashMap<>();
                            // The analytics tid comes from the server response, not from the
                            // intent extra.
                            params.put("tid", String.valueOf(data.getTid()));
                            params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
                            PointSDK.track("comment_sucess", params);
                            BBSPointUtils.trackEvent("tip_comment_success");

                            BBSToastGenerator.showToast("评论成功");

                            // The broadcast goes out before finish, so listeners receive the new
                            // comment while this screen is still alive.
                            BBSAnswerNewCommentBroadcastReceiver.send(getActivity(), pid, replyPid, message);

                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            BBSLogUtils.logError(TAG, "发帖失败，message = " + e.getMessage());
                            // After logging, the failure is handed to the presenter's onPostError.
                            // The qualified name targets the outer presenter rather than the
                            // anonymous subscriber.
                            AnswerCommentPresenter.this.onPostError(e);
                        }
                    });
        }
    }

    private void showSendingLoading() {
        mView.showProgress("请稍等", "正在发送...");
    }

    private void hideSendingLoading() {
        mView.dismissProgress();
    }

    @Override
    public BBSPostContract.PointCompat getPointCompat() {
        return sPointCompat;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // With no title and no content, the screen closes at once with no dialog.
        if (mView.getTitleLength() == 0 && mView.getContentLength() == 0) {
            invokeActivityOnBackPressed();
            return;
        }

        mView.showConfirmDialog("是否退出当前评论", "退出后，不保存当前的内容", "否", "是", this::onExitConfirmed);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only a which value of 1 leaves the screen. Any other value just closes the dialog and
        // keeps the draft.
        switch (which) {
            case 1:
                invokeActivityOnBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Each getter reads its extra again on every call and yields null when the builder did not set
     * it.
     */
    private String getReplyUserName() {
        return mRepository.getIntent().getStringExtra(KEY_REPLY_USER_NAME);
    }

    private String getTid() {
        return mRepository.getIntent().getStringExtra(KEY_TID);
    }

    private String getReplyId() {
        return mRepository.getIntent().getStringExtra(KEY_REPLY_ID);
    }

    private String getQuestionId() {
        return mRepository.getIntent().getStringExtra(KEY_QUESTION_ID);
    }

    @Override
    public void initView() {
        super.initView();
        // A null or empty name gives the hint "回复". A name such as "abc" gives "回复abc:".
        if(TextUtils.isEmpty(getReplyUserName())) {
            mView.setContentHint("回复");

        }else {
            mView.setContentHint("回复" + getReplyUserName() + ":");
        }
        mView.setPageName("评论");
        mView.hideTitleBar();
        mView.hideBottomBar();
        mView.requestInputFocus();
    }
}
