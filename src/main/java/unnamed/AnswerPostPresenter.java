/*
 * Drives the answer editor: it sets up the shared post page for answering, checks and sends the
 * answer, and handles leaving the editor. submit checks the body length and the model's image
 * count, then posts through BbsApi.addAnswer. On success the thread id and new answer id go back
 * to the caller; on failure the error is reported. The static navigator only reports tracking
 * events.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 回答编辑器MVP Presenter
 */
public class AnswerPostPresenter extends PostEditorPresenter {

    private static final String LOG_TAG = AnswerPostPresenter.class.getSimpleName();

    /**
     * Static, so all presenters share one navigator; startGallery and startPreview are empty and
     * the other callbacks only send a PointSDK event.
     */
    private static PostContract.PostNavigator ACTIONS = new PostContract.PostNavigator() {

        @Override
        public void startCamera() {
            PointSDK.track("answer_atfriend");
        }

        @Override
        public void startGallery() {

        }

        @Override
        public void startPreview() {

        }

        @Override
        public void stopImagePicker() {
            PointSDK.track("answer_picture");
        }

        @Override
        public void startImagePicker() {
            PointSDK.track("answer_picture");
        }

        @Override
        public void showOptionsMenu() {
            PointSDK.track("answer_cancel");
        }

        @Override
        public void startTagSelect() {
            PointSDK.track("answer_send");
        }
    };

    public AnswerPostPresenter(Activity activity, PostContract.PostView view, PostContract.PostModel model) {
        super(activity, view, model);
    }

    @Override
    public void submit() {
        super.submit();
        // A content length of 0 means no body. The 50 limit is checked against the model's count.
        if (view.getContentLength() == 0) {
            ToastHelper.show("请输入正文");
        } else if (model.getImageCount() > 50) {
            ToastHelper.show(String.format("最多上传%d张图片", 50));
        } else {
            view.showProgress("请稍等", "正在发送...");
            // The progress dialog shown above is closed in both onSuccess and onError through
            // view.dismiss.
            BbsApi.addAnswer(model.getTid(), resolveImageTags(view.getSubject())).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    onSuccess((AddAnswerResponse) o);
                }

                public void onSuccess(AddAnswerResponse response) {
                    trackEvent("answer_sucess", response.data.answerId, SdkManager.getInstance().getVersionCode());
                    ToastHelper.show("回答成功");
                    view.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("tid", model.getTid());
                    intent.putExtra("pid", String.valueOf(response.data.answerId));
                    // The caller gets RESULT_OK with tid and the answer id as the string pid, e.g.
                    // answerId 123 becomes "123".
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.error(LOG_TAG, "发帖失败，message = " + throwable.getMessage());
                    view.dismiss();
                    // A false return means handlePublishError did not deal with the error, so the
                    // generic network toast is shown.
                    if (!handlePublishError(throwable)) {
                        ToastHelper.show("由于网络原因，发布失败");
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        // With PostPage as the view, these calls clear the body hint and hide the title row, tag
        // button and user guide, so hideLoading focuses the body.
        view.setSubject("");
        view.setSubtitle("回答");
        view.clearContent();
        view.showKeyboard();
        view.scrollToBottom();
        view.hideLoading();
    }

    @Override
    public PostContract.PostNavigator getNavigator() {
        return ACTIONS;
    }

    @Override
    public void showOptions() {
        super.showOptions();
        // Closes at once when both fields are empty; otherwise the user must confirm discarding
        // the text.
        if (view.getTitleLength() == 0 && view.getContentLength() == 0) {
            closePostActivity();
        } else {
            view.showDialog("是否退出当前回答", "退出后，不保存当前的内容", "否", "是", (d, i) ->
                    handleErrorDialog(d, (int) i));
        }
    }

    /**
     * Only 1, the positive button's index in PostPage's dialog, closes the editor; any other index
     * just dismisses the dialog.
     */
    private void handleErrorDialog(DialogInterface d, int which) {
        d.dismiss();
        switch (which) {
            case 1:
                closePostActivity();
                break;
        }
    }
}
