/*
 * Drives a reply screen hosted by BBSPostActivity. The static getIntent overloads pack the thread
 * id, the optional reply target and the source type into intent extras, and the private getters
 * read them back through mRepository.getIntent(). The constructor builds the photo button, and
 * initView sets up the shared post view with it and an optional at-friend button. send validates
 * the content and posts it through BBSRemoteClient.addReply. On success it broadcasts for
 * thread-level replies, records analytics, sets RESULT_OK and finishes; on error it sets
 * RESULT_CANCELED and hands off to onPostError.
 */
package com.lanrovan.android.bbs.sdk.post.reply;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSThreadNewReplyBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.post.BBSBasePostPresenter;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAddPhoto;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAt;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSReplyThread;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.sdk.config.BBSConfig;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class ReplyPresenter extends BBSBasePostPresenter {

    private static final String TAG = ReplyPresenter.class.getSimpleName();

    private static final String KEY_TID = "KEY_TID";
    private static final String KEY_REPLY_ID = "KEY_REPLY_ID";
    private static final String KEY_REPLY_USER_NAME = "KEY_REPLY_USER_NAME";
    private static final String KEY_SOURCE_TYPE = "KEY_SOURCE_TYPE";
    /**
     * Created once in the constructor and later added as a bottom button by initView; its Point
     * callbacks only emit analytics events.
     */
    private BBSPostAddPhoto mPostAddPhoto;
    /**
     * Static and stateless, so every instance shares it; getPointCompat returns it so the base
     * presenter can report cancel, send and page-show events, with onPageShow keeping the default
     * behaviour through super before adding its own event.
     */
    private static BBSPostContract.PointCompat sPointCompat = new BBSPostContract.PointCompat() {
        @Override
        public void onCancelClick() {
            PointSDK.track("reply_cancel");
            BBSPointUtils.trackEvent("reply_thread_cancel");
        }

        @Override
        public void onSendClick() {
            PointSDK.track("reply_send");
            BBSPointUtils.trackEvent("reply_thread_submit_click");
        }

        @Override
        public void onPageShow() {
            super.onPageShow();
            BBSPointUtils.trackEvent("reply_thread_page");
        }
    };

    /**
     * The overloads chain, each adding extras on top of the shorter one, so any extra not passed
     * is absent and the matching private getter returns null.
     */
    public static Intent getIntent(Activity activity, String tid) {
        Intent intent = BBSPostActivity.createIntent(activity, ReplyPresenter.class);
        intent.putExtra(KEY_TID, tid);
        return intent;
    }

    public static Intent getIntent(Activity activity, String tid, String replyID, String replyUserName) {
        Intent intent = getIntent(activity, tid);
        intent.putExtra(KEY_REPLY_ID, replyID);
        intent.putExtra(KEY_REPLY_USER_NAME, replyUserName);
        return intent;
    }

    public static Intent getIntent(Activity activity, String tid, String replyID, String replyUserName, String sourceType) {
        Intent intent = getIntent(activity, tid, replyID, replyUserName);
        intent.putExtra(KEY_SOURCE_TYPE, sourceType);
        return intent;
    }

    public ReplyPresenter(Activity activity, BBSPostContract.BBSPostView view, BBSPostContract.BBSPostRepository repository) {
        super(activity, view, repository);
        // Built in the constructor so it already exists when initView adds it to the bottom bar;
        // the image-choice listener comes from the base presenter.
        mPostAddPhoto = new BBSPostAddPhoto(getActivity(), getDefaultChooseImgListener(), new BBSPostAddPhoto.Point() {
            @Override
            public void onUploadStart() {
                PointSDK.track("reply_picture");
                BBSPointUtils.trackEvent("reply_thread_submit_picture_click");
            }

            @Override
            public void onGallerySelected() {
                PointSDK.track("reply_picture_album");
                BBSPointUtils.trackEvent("reply_thread_album_click");
            }

            @Override
            public void onCameraSelected() {
                PointSDK.track("reply_picture_camera");
                BBSPointUtils.trackEvent("reply_thread_camera_click");
            }
        });
    }

    @Override
    public void send() {
        // The base send runs on every tap before validation, so whatever it does also happens when
        // the reply is then rejected.
        super.send();
        if (mView.getContentLength() == 0) {
            BBSToastGenerator.showToast("请输入内容");
        } else if (mRepository.getUrlCount() > 50) {
            BBSToastGenerator.showToast("最多上传50张图片");
        } else {
            // Content goes through replaceContentImageUrl before upload, and a null reply id or
            // source type from the extras is forwarded unchanged.
            String content = replaceContentImageUrl(mView.getContent());
            // The progress dialog appears on subscribe and is dismissed on terminate, which covers
            // both the success and the error path.
            BBSRemoteClient.addReply(getTid(), content, getReplyId(), getSourceType())
                .doOnSubscribe(() -> mView.showProgress("请稍等", "正在发送..."))
                .doOnTerminate(() -> mView.dismissProgress())
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object reply) {
                        // Casts the untyped emission to BBSReplyThread; its tid feeds the success
                        // analytics.
                        handleSuccess((BBSReplyThread) reply);
                    }

                    public void handleSuccess(BBSReplyThread data) {
                        // 如果没有回复id，则表示是回复帖子
                        if (TextUtils.isEmpty(ReplyPresenter.this.getReplyId())) {
                            BBSThreadNewReplyBroadcastReceiver.send(ReplyPresenter.this.getActivity(), ReplyPresenter.this.getTid());
                        }

                        // The server-returned tid and the SDK platform are stringified for the
                        // first event, while the second event uses the tid extra from the launch
                        // intent.
                        Map<String, String> map = new HashMap<>();
                        map.put("tid", String.valueOf(data.tid));
                        map.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));

                        PointSDK.track("reply_sucess", map);
                        BBSPointUtils.trackEventWithParams("reply_thread_success", "thread_id", ReplyPresenter.this.getTid());

                        BBSToastGenerator.showToast("回复成功");
                        // The result is set before finish so the launching activity receives
                        // RESULT_OK in its result callback.
                        ReplyPresenter.this.getActivity().setResult(Activity.RESULT_OK);
                        ReplyPresenter.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        BBSLogUtils.logError(ReplyPresenter.TAG, "发帖失败，message = " + e.getMessage());
                        // The screen is not finished here; after the result is marked canceled,
                        // onPostError in the base presenter decides what happens next.
                        ReplyPresenter.this.getActivity().setResult(Activity.RESULT_CANCELED);
                        ReplyPresenter.this.onPostError(e);
                    }
                });
        }
    }

    @Override
    public BBSPostContract.PointCompat getPointCompat() {
        return sPointCompat;
    }

    @Override
    public void initView() {
        super.initView();
        mView.setTitle("回复");
        // The hint names the reply target only when a user name extra was given; a missing or
        // empty name gives the generic hint.
        if (TextUtils.isEmpty(getReplyUserName())) {
            mView.setContentHint("请输入...");
        } else {
            mView.setContentHint("回复: " + getReplyUserName());
        }
        mView.hideTitleBar();
        mView.hideTagBar();
        mView.showBottomBar();

        mView.addBottomButton(mPostAddPhoto);
        // The photo button is added on every call, but the at-friend button only when
        // BBSConfig.isEnabled(); its first lambda records analytics and the method reference
        // passes selections to onAtFriendSelected.
        if (BBSConfig.isEnabled()) {
            mView.addBottomButton(new BBSPostAt(getActivity(),
                                  () -> {
                                      PointSDK.track("reply_atfriend");
                                      BBSPointUtils.trackEvent("reply_thread_at_friend_click");
                                  },
                                  this::onAtFriendSelected
            ));
        }
    }

    @Override
    public void onBackPressed() {
        // After the base handling, invokeActivityOnBackPressed lets the activity run its own back
        // behaviour.
        super.onBackPressed();
        invokeActivityOnBackPressed();
    }

    /**
     * Each getter re-reads the launch intent on every call instead of caching the value.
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

    private String getSourceType() {
        return mRepository.getIntent().getStringExtra(KEY_SOURCE_TYPE);
    }
}
