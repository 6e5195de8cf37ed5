/*
 * Presenter for the question-asking editor, built on the shared post editor presenter. It puts
 * question labels on the screen, validates input before sending, and handles leaving the page.
 * submit() runs the base submit first, then either shows one toast or sends the question through
 * BbsApi.addQuestion. That call's subscriber closes the progress view and then either finishes the
 * activity or reports the error. getNavigator gives the editor a static listener whose callbacks
 * only record tracking events.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.content.DialogInterface;

public class AskPage extends PostEditorPresenter {

    private static final String TAG = AskPage.class.getSimpleName();
    /**
     * Static and stateless, so every AskPage instance shares this one listener; each callback only
     * records a tracking event, and startPreview and startGallery record nothing.
     */
    private static PostContract.PostActions editorListener = new PostContract.PostActions() {
        @Override
        public void startTagSelect() {
            PointSDK.track("ask_send");
        }

        @Override
        public void showOptionsMenu() {
            PointSDK.track("ask_cancel");
        }

        @Override
        public void startImagePicker() {
            PointSDK.track("ask_picture");
        }

        @Override
        public void stopImagePicker() {
            PointSDK.track("ask_picture");
        }

        @Override
        public void startPreview() {

        }

        @Override
        public void startCamera() {
            PointSDK.track("ask_atfriend");
        }

        @Override
        public void startGallery() {

        }
    };

    public AskPage(Activity activity, PostContract.PostView view, PostContract.PostModel model) {
        super(activity, view, model);
    }

    @Override
    public void submit() {
        super.submit();
        // Checks run in order and stop at the first failure, so at most one toast is shown. The
        // request is sent only when getTitleLength() is 1 to 25, getContentLength() is non-zero,
        // the content length of getSubject() is at most 1000, the network is connected and
        // model.getImageCount() is at most 50.
        if (view.getTitleLength() == 0) {
            ToastHelper.show("请填写标题");
        } else if (view.getTitleLength() > 25) {
            ToastHelper.show(String.format("标题不能超过%d个字", 25));
        } else if (view.getContentLength() == 0) {
            ToastHelper.show("请填写问题说明");
        } else if (getContentLength(view.getSubject()) > 1000) {
            ToastHelper.show(String.format("正文不能超过%d字", 1000));
        } else if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastHelper.show("无网络信号，请检查您的网络");
        }
        else if (model.getImageCount() > 50) {
            ToastHelper.show(String.format("最多上传%d张图片", 50));
        } else {
            // Progress is shown before the request is sent, so both outcome callbacks below can
            // close it with view.dismiss().
            view.showProgress("请稍等", "正在发送...");
            BbsApi.addQuestion(view.getTitle(), resolveImageTags(view.getSubject()))
                    .b(new ApiSubscriber<AddQuestionResponse>() {
                        @Override
                        public void onNext(AddQuestionResponse r) {
                            // On success the new question id is tracked and passed to
                            // TopicHelper.notifyPublished, and only after the progress view is
                            // closed and the toast shown is the activity finished.
                            trackEvent("ask_sucess", r.data.id, SdkManager.getInstance().getVersionCode());
                            AskPage.this.view.dismiss();
                            ToastHelper.show("发布成功");
                            TopicHelper.notifyPublished(r.data.id);
                            finishActivity();
                        }

                        @Override
                        public void onError(Throwable errorMessage) {
                            LogUtil.a(TAG, "发帖失败，message = " + errorMessage.getMessage());
                            AskPage.this.view.dismiss();
                            // handlePublishError gets the first chance to report the failure; the
                            // generic network toast appears only when it returns false.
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
    public void exitPage() {
        super.exitPage();
        // The confirmation dialog guards exit only when the title or content holds text; an empty
        // editor closes at once.
        if (view.getTitleLength() != 0 || view.getContentLength() != 0) {
            view.showDialog("是否退出当前提问", "退出后，不保存当前的内容", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleErrorDialog(dialog, which);
                }
            });
        } else {
            closePostActivity();
        }
    }

    /**
     * Always dismisses the dialog; only a which value of 1 goes on to close the page, and any
     * other value leaves the editor open with its text.
     */
    private void handleErrorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 1:
                closePostActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        view.setSubtitle("详细说明的问题更容易被回答");
        view.setCategory("标题");
        view.setSubject("提问");
        view.showKeyboard();
        view.scrollToBottom();
        view.hideLoading();
    }
}
