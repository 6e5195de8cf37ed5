/*
 * Presenter for replying to an existing thread, built on the shared post editor presenter. It
 * prepares an empty reply editor and sends the content through BbsApi.addReply using the thread
 * and reply ids held by the model. On exit it closes at once, with no confirmation dialog. Its
 * static listener only records tracking events, and startGallery records nothing.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;

public class ReplyPage extends PostEditorPresenter {

    private static final String TAG = ReplyPage.class.getSimpleName();
    private static PostContract.PostActions editorListener = new PostContract.PostActions() {
        @Override
        public void startTagSelect() {
            PointSDK.track("reply_send");
        }

        @Override
        public void showOptionsMenu() {
            PointSDK.track("reply_cancel");
        }

        @Override
        public void startImagePicker() {
            PointSDK.track("reply_picture_camera");
        }

        @Override
        public void stopImagePicker() {
            PointSDK.track("reply_picture_album");
        }

        @Override
        public void startPreview() {
            PointSDK.track("reply_picture");
        }

        @Override
        public void startCamera() {
            PointSDK.track("reply_atfriend");
        }

        @Override
        public void startGallery() {

        }
    };

    public ReplyPage(Activity activity, PostContract.PostView view, PostContract.PostModel model) {
        super(activity, view, model);
    }

    @Override
    public void submit() {
        super.submit();
        // Only two checks apply here: a non-zero getContentLength() and at most 50 images in the
        // model. There is no title or network check. The reply goes to model.getTid() with
        // model.getReplyId().
        if (view.getContentLength() == 0) {
            ToastHelper.show("请输入内容");
        } else if (model.getImageCount() > 50) {
            ToastHelper.show(String.format("最多上传%d张图片", 50));
        } else {
            view.showProgress("请稍等", "正在发送...");
            BbsApi.addReply(model.getTid(), resolveImageTags(view.getSubject()), model.getReplyId())
                    .b(new ApiSubscriber<AddReplyResponse>() {
                        @Override
                        public void onNext(AddReplyResponse r) {
                            // Unlike the other editors, r.data itself is passed to trackEvent
                            // rather than an id field. The toast is shown before the progress view
                            // is dismissed and the activity finished.
                            trackEvent("reply_sucess", r.data, SdkManager.getInstance().getVersionCode());
                            ToastHelper.show("回复成功");
                            view.dismiss();
                            finishActivity();
                        }

                        @Override
                        public void onError(Throwable errorMessage) {
                            LogUtil.a(TAG, "发帖失败，message = " + errorMessage.getMessage());
                            view.dismiss();
                            // handlePublishError gets the first chance to report the failure; the
                            // generic network toast is used only when it returns false.
                            if (!handlePublishError(errorMessage)) {
                                ToastHelper.show("由于网络原因，发布失败");
                            }
                        }
                    });
        }
    }

    @Override
    public PostContract.PostActions getNavigator() {
        return editorListener;
    }

    @Override
    public void initView() {
        super.initView();
        view.setSubtitle("");
        view.setSubject("回答");
        view.clearContent();
        view.showKeyboard();
        view.scrollToBottom();
        view.hideLoading();
    }

    @Override
    public void exitPage() {
        super.exitPage();
        closePostActivity();
    }

}
