/*
 * Presenter for the new-thread page, built on BBSBasePostPresenter. The constructor reads an
 * optional preset group and label ids from the launching Intent and builds five bottom-bar
 * buttons, which initView adds to the view. A chosen group also arrives through BBSPigeonUtils:
 * the listener is registered in the constructor and removed in onActivityDestroyed. send checks
 * title, content, group and image count in a fixed order, then posts the thread with its vote and
 * labels, and on success opens the new thread and finishes. Pressing back either leaves directly
 * or asks whether to save the edit.
 */
package com.lanrovan.android.bbs.sdk.post.thread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.post.BBSBasePostPresenter;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAddPhoto;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAt;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPostThread;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSPigeonUtils;
import com.lanrovan.android.bbs.sdk.vo.BBSParamsForSelectTag;
import com.lanrovan.android.bbs.sdk.webview.vote.BBSVoteVo;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class PostPresenter extends BBSBasePostPresenter implements BBSPigeonUtils.SelectTagListenerForPost {

    private static final String TAG = PostPresenter.class.getSimpleName();
    /**
     * Intent extra keys written by the getIntent overloads and read back in the constructor.
     */
    private static final String KEY_TAG_ID = "KEY_TAG_ID";
    private static final String KEY_TAG_NAME = "KEY_TAG_NAME";
    private static final String KEY_LABEL_ID = "KEY_LABEL_ID";

    private BBSPostChooseTag mChooseTag;
    private BBSPostThreadLabel mThreadLabel;
    private BBSPostVote mPostVote;
    private BBSPostAddPhoto mPostAddPhoto;
    private BBSPostAt mPostAt;

    /**
     * Base Intent: opens BBSPostActivity driven by this presenter class, with no preset group or
     * labels.
     */
    public static Intent getIntent(Activity activity) {
        return BBSPostActivity.createIntent(activity, PostPresenter.class);
    }

    public static Intent getIntent(Activity activity, String tagName, String tagID) {
        Intent intent = getIntent(activity);
        intent.putExtra(KEY_TAG_ID, tagID);
        intent.putExtra(KEY_TAG_NAME, tagName);
        return intent;
    }

    public static Intent getIntent(Activity activity, int[] labelId) {
        Intent intent = getIntent(activity);
        intent.putExtra(KEY_LABEL_ID, labelId);
        return intent;
    }

    /**
     * Combines both presets by building on the group overload, so all three extras are set.
     */
    public static Intent getIntent(Activity activity, String tagName, String tagID, int[] labelId) {
        Intent intent = getIntent(activity, tagName, tagID);
        intent.putExtra(KEY_LABEL_ID, labelId);
        return intent;
    }

    public PostPresenter(Activity activity, BBSPostContract.BBSPostView view, BBSPostContract.BBSPostRepository repository) {
        super(activity, view, repository);
        //初始化
        Intent intent = mRepository.getIntent();
        // Missing extras pass a null name and id, leaving no group chosen; send then opens the
        // group chooser.
        mChooseTag = new BBSPostChooseTag(getActivity(), intent.getStringExtra(KEY_TAG_NAME), intent.getStringExtra(KEY_TAG_ID));
        // Each group the user selects arrives in onSelectTag until onActivityDestroyed removes
        // this listener.
        BBSPigeonUtils.addSelectTagListener(this);
        // A missing label extra gives a null array, which BBSPostThreadLabel treats as no labels.
        mThreadLabel = new BBSPostThreadLabel(getActivity(), intent.getIntArrayExtra(KEY_LABEL_ID));
        // this::onVote hides the keyboard each time the vote screen is opened.
        mPostVote = new BBSPostVote(getActivity(), this::onVote);
        // These Point callbacks only record tracking events for upload, gallery and camera
        // actions.
        mPostAddPhoto = new BBSPostAddPhoto(getActivity(), getDefaultChooseImgListener(), new BBSPostAddPhoto.Point() {

            @Override
            public void onUploadStart() {
                PointSDK.track("post_picture");
                BBSPointUtils.trackEvent("post_thread_img_submit_click");
            }

            @Override
            public void onGallerySelected() {
                PointSDK.track("post_picture_album");
                BBSPointUtils.trackEvent("post_thread_album_click");
            }

            @Override
            public void onCameraSelected() {
                PointSDK.track("post_picture_camera");
                BBSPointUtils.trackEvent("post_thread_camera_click");
            }
        });
        // The static trackAtFriend records the click; onAtFriendSelected handles the chosen
        // friend.
        mPostAt = new BBSPostAt(getActivity(), PostPresenter::trackAtFriend, this::onAtFriendSelected);
    }

    final void onVote() {
        mView.hideKeyboard();
    }

    static void trackAtFriend() {
        PointSDK.track("post_atfriend");
        BBSPointUtils.trackEvent("post_thread_at_friend_click");
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // 返回按键
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 标题/正文为空 时不提示
        if (mView.getTitleLength() == 0 && mView.getContentLength() == 0) {
            invokeActivityOnBackPressed();
        } else {
            // Otherwise a dialog asks whether to save this edit and routes the answer to
            // onLeaveChoice.
            mView.showConfirmDialog(null, "是否保存本次编辑", "否", "是", this::onLeaveChoice);
        }
    }

    final void onLeaveChoice(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which 0 closes with cleanup on finish, 1 closes while keeping the edit; any other value
        // only dismisses the dialog.
        switch (which) {
            case 0:
                setNeedCleanWhenFinish(true);
                invokeActivityOnBackPressed();
                break;
            case 1:
                setNeedCleanWhenFinish(false);
                invokeActivityOnBackPressed();
                break;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // view创建相关
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void initView() {
        // The buttons are added in this order, and showBottomBar is called only after all of
        // them are added.
        super.initView();
        mView.addBottomButton(mChooseTag);
        mView.addBottomButton(mThreadLabel);
        mView.addBottomButton(mPostVote);
        mView.addBottomButton(mPostAddPhoto);
        mView.addBottomButton(mPostAt);
        mView.showBottomBar();
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // 发送
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void send() {
        super.send();
        // The checks run in this order and stop at the first failure, e.g. a 30-character title
        // shows the 25-character limit toast even when the body is also empty.
        if (mView.getTitleLength() == 0) {
            BBSToastGenerator.showToast("请填写标题");
        } else if (mView.getTitleLength() > 25) {
            BBSToastGenerator.showToast("标题不能超过25个字");
        } else if (mView.getContentLength() == 0) {
            BBSToastGenerator.showToast("请输入正文");
        } else if (TextUtils.isEmpty(mChooseTag.getTagId())) {
            // A missing group opens the chooser instead of showing a toast; the chosen group comes
            // back through onSelectTag, and the user then sends again.
            mChooseTag.openGroupChooser();
        } else if (mRepository.getUrlCount() > 50) {
            BBSToastGenerator.showToast("最多上传50张图片");
        } else {
            // a cleared vote is sent like no vote at all
            BBSVoteVo vote = mPostVote.getVoteVo() != null ? mPostVote.getVoteVo() : new BBSVoteVo();
            // Content goes through replaceContentImageUrl before upload, and the labels are the
            // live list held by the label button; the progress dialog appears on subscribe and is
            // dismissed on terminate, so it closes on both success and error.
            BBSRemoteClient.addPost(mView.getTitle(), replaceContentImageUrl(mView.getContent()), mChooseTag.getTagId(),
                    vote.title, vote.type, vote.options, mThreadLabel.getSelectedLabels())
                    .doOnSubscribe(this::showLoading)
                    .doOnTerminate(this::hideLoading)
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The response is cast to BBSPostThread, and its thread.tid drives
                            // both tracking and navigation.
                            handleSuccess((BBSPostThread) o);
                        }

                        public void handleSuccess(BBSPostThread bbsPostThread) {
                            Map<String, String> params = new HashMap<>();
                            params.put("tid", String.valueOf(bbsPostThread.thread.tid));
                            params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
                            PointSDK.track("post_sucess", params);
                            BBSPointUtils.trackEventWithParams("post_thread_success", "thread_id", String.valueOf(bbsPostThread.thread.tid));
                            // The page is marked for cleanup before finish() so that finishing
                            // applies it; the new thread's detail page opens before this page
                            // closes.
                            setNeedCleanWhenFinish(true);
                            BBSNeutronLaunchUtils.launchThreadDetail(getActivity(), bbsPostThread.thread.tid);
                            BBSToastGenerator.showToast("发送成功");
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Logs the message, then leaves the user-facing handling to
                            // onPostError.
                            BBSLogUtils.logError(TAG, "发帖失败，message = " + e.getMessage());
                            onPostError(e);
                        }
                    });
        }
    }

    final void showLoading() {
        mView.showProgress("请稍等", "正在发送...");
    }

    final void hideLoading() {
        mView.dismissProgress();
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // 草稿箱
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public String getBackupKey() {
        // The same constant for every instance of this page.
        return "PostPage";
    }

    @Override
    public BBSPostContract.PointCompat getPointCompat() {
        return sPointCompat;
    }

    /**
     * Holds no state, so one static instance serves every presenter.
     */
    private static BBSPostContract.PointCompat sPointCompat = new BBSPostContract.PointCompat() {
        @Override
        public void onCancelClick() {
            PointSDK.track("post_cancel");
            BBSPointUtils.trackEvent("post_thread_cancel_click");
        }

        @Override
        public void onSendClick() {
            PointSDK.track("post_send");
            BBSPointUtils.trackEvent("post_thread_submit_click");
        }

        @Override
        public void onPageShow() {
            // Keeps the default onPageShow behaviour before adding this page's event.
            super.onPageShow();
            BBSPointUtils.trackEvent("post_thread_page");
        }
    };

    //-----------------------------------------------------------------------------------------------------------------------------
    // 生命周期同步
    //-----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Pairs with addSelectTagListener in the constructor, so this presenter stops receiving
        // onSelectTag after destruction.
        BBSPigeonUtils.removeSelectTagListener(this);
    }

    @Override
    public void onSelectTag(BBSParamsForSelectTag data) {
        // The numeric id is stored as a string, which is the form send checks with
        // TextUtils.isEmpty.
        mChooseTag.setTagName(data.name);
        mChooseTag.setTagId(String.valueOf(data.id));
    }
}
