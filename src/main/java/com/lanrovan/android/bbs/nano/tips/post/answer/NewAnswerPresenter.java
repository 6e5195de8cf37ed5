/*
 * Drives the answer-writing screen inside the shared post activity. getIntent stores the thread
 * id, and getTid reads it back from the repository's intent. initView adds the preview, photo and
 * at-friend buttons built in the constructor. send validates the content and posts it; on success
 * it broadcasts the new answer, returns tid and pid as the activity result and finishes. Back
 * presses leave at once when nothing was typed and otherwise ask for confirmation.
 */
package com.lanrovan.android.bbs.nano.tips.post.answer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSQuestionNewAnswerBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.post.BBSBasePostPresenter;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAddPhoto;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAt;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewAnswer;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class NewAnswerPresenter extends BBSBasePostPresenter {

    private static final String TAG = NewAnswerPresenter.class.getSimpleName();

    private static final String KEY_TID = "KEY_TID";

    private BBSAnswerPreview mAnswerPreview;
    private BBSPostAddPhoto mPostAddPhoto;
    private BBSPostAt mPostAt;

    /**
     * This object is static, so every presenter instance reports cancel, send and page-start
     * through the same tracking object, which holds no state of its own.
     */
    private static BBSPostContract.PointCompat sPointCompat = new BBSPostContract.PointCompat() {
        @Override
        public void onCancelClick() {
            PointSDK.track("answer_cancel");
            BBSPointUtils.trackEvent("answer_cancel_click");
        }

        @Override
        public void onSendClick() {
            PointSDK.track("answer_send");
            BBSPointUtils.trackEvent("answer_submit_click");
        }

        @Override
        public void onPageStart() {
            // The base page-start behaviour runs first, and then the answer page event is added.
            super.onPageStart();
            BBSPointUtils.trackEvent("answer_page");
        }
    };

    public static Intent getIntent(Activity activity, String tid) {
        // The thread id is stored under KEY_TID, the same key getTid reads, so the two must change
        // together.
        Intent intent = BBSPostActivity.createIntent(activity, NewAnswerPresenter.class);
        intent.putExtra(KEY_TID, tid);
        return intent;
    }

    public NewAnswerPresenter(Activity activity, BBSPostContract.BBSPostView view, BBSPostContract.BBSPostRepository repository) {
        super(activity, view, repository);
        // getTid runs here, after super, and reads the repository's intent; the preview keeps that
        // thread id for its whole lifetime.
        mAnswerPreview = new BBSAnswerPreview(getActivity(), getTid());
        // Gallery and camera picks log the same answer_picture event, so tracking does not tell
        // the two sources apart.
        mPostAddPhoto = new BBSPostAddPhoto(getActivity(), getDefaultChooseImgListener(), new BBSPostAddPhoto.Point() {
            @Override
            public void onUploadStart() {
                BBSPointUtils.trackEvent("answer_picture_submit_click");
            }

            @Override
            public void onGallerySelected() {
                PointSDK.track("answer_picture");
            }

            @Override
            public void onCameraSelected() {
                PointSDK.track("answer_picture");
            }
        });
        mPostAt = new BBSPostAt(getActivity(), NewAnswerPresenter::onAtFriendClicked, this::onAtFriendSelected);
    }

    static void onAtFriendClicked() {
        PointSDK.track("answer_atfriend");
        BBSPointUtils.trackEvent("answer_at_friend_click");
    }

    @Override
    public void send() {
        super.send();

        // The checks run in order. Empty content shows a toast and stops, and more than 50 image
        // URLs (51 or more) shows the limit toast. Only after both checks pass is the request
        // made.
        if (mView.getContentLength() == 0) {
            BBSToastGenerator.showToast("请输入正文");
        } else if (mRepository.getUrlCount() > 50) {
            BBSToastGenerator.showToast("最多上传50张图片");
        } else {
            // replaceContentImageUrl rewrites the image URLs in the content before it is sent. The
            // progress dialog opens on subscribe, and doOnTerminate closes it after either success
            // or error.
            BBSRemoteClient.addAnswer(getTid(), replaceContentImageUrl(mView.getContent()))
                    .doOnSubscribe(this::showSendingProgress)
                    .doOnTerminate(this::hideSendingProgress)
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onAnswerPosted((BBSNewAnswer) o);
                        }

                        public void onAnswerPosted(BBSNewAnswer data) {
                            // The broadcast carries only the thread id, so receivers learn which
                            // question got a new answer.
                            BBSQuestionNewAnswerBroadcastReceiver.send(getActivity(), getTid());

                            Map<String, String> params = new HashMap<>();
                            // The new answer's pid is tracked under the tid key, while the
                            // activity result below carries the thread id and the pid separately.
                            params.put("tid", String.valueOf(data.data.pid));
                            params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
                            PointSDK.track("answer_sucess", params);
                            BBSPointUtils.trackEvent("answer_submit_success");

                            BBSToastGenerator.showToast("回答成功");
                            Intent intent = new Intent();
                            intent.putExtra("tid", getTid());
                            intent.putExtra("pid", String.valueOf(data.data.pid));
                            getActivity().setResult(Activity.RESULT_OK, intent);

                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            BBSLogUtils.logError(TAG, "发帖失败，message = " + e.getMessage());
                            onPostError(e);
                        }
                    });
        }
    }

    final void showSendingProgress() {
        mView.showProgress("请稍等", "正在发送...");
    }

    final void hideSendingProgress() {
        mView.dismissProgress();
    }

    private String getTid() {
        return mRepository.getIntent().getStringExtra(KEY_TID);
    }

    @Override
    public void initView() {
        super.initView();
        mView.setPageName("");
        mView.setContentHint("回答");
        mView.hideTitleBar();
        mView.addBottomButton(mAnswerPreview);

        mView.addBottomButton(mPostAddPhoto);
        mView.addBottomButton(mPostAt);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The page closes without asking only when both the title and the content are empty; any
        // typed text brings up the confirm dialog.
        if (mView.getTitleLength() == 0 && mView.getContentLength() == 0) {
            invokeActivityOnBackPressed();
        } else {
            mView.showConfirmDialog("是否退出当前回答", "退出后，不保存当前的内容", "否", "是", this::onExitConfirmed);
        }
    }

    final void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is always dismissed. Only a which value of 1 then closes the page; any other
        // value leaves the editor open with its content kept.
        switch (which) {
            case 1:
                invokeActivityOnBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public BBSPostContract.PointCompat getPointCompat() {
        return sPointCompat;
    }
}
