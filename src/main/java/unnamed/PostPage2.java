/*
 * Presenter for the new-post editor, built on the shared post editor presenter and its draft
 * handling. submit() checks the title, the content, the selected tag and the image count in that
 * order. When all checks pass, it sends the post through BbsApi.addPost with the model's tag id.
 * On exit with text present, the dialog answer decides through setClearDraft whether the draft is
 * kept or cleared before the page closes.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

public class PostPage2 extends PostEditorPresenter {

    private static final String TAG = PostPage2.class.getSimpleName();

    /**
     * Static, stateless listener shared by all instances; each callback only records a tracking
     * event.
     */
    private static PostContract.PostActions editorListener = new PostContract.PostActions() {
        @Override
        public void startTagSelect() {
            PointSDK.track("post_send");
        }

        @Override
        public void showOptionsMenu() {
            PointSDK.track("post_cancel");
        }

        @Override
        public void startImagePicker() {
            PointSDK.track("post_picture_camera");
        }

        @Override
        public void stopImagePicker() {
            PointSDK.track("post_picture_album");
        }

        @Override
        public void startPreview() {
            PointSDK.track("post_picture");
        }

        @Override
        public void startCamera() {
            PointSDK.track("post_atfriend");
        }

        @Override
        public void startGallery() {
            PointSDK.track("post_select_group");
        }
    };

    public PostPage2(Activity activity, PostContract.PostView view, PostContract.PostModel model) {
        super(activity, view, model);
    }

    @Override
    public void exitPage() {
        super.exitPage();
        if (view.getTitleLength() != 0 || view.getContentLength() != 0) {
            view.showDialog(null, "是否保存本次编辑", "是", "否", new DialogInterface.OnClickListener() {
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
     * Always dismisses the dialog first. A which value of 0 keeps the draft and 1 clears it, and
     * both then close the page; any other value leaves the editor open.
     */
    private void handleErrorDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                setClearDraft(false);
                closePostActivity();
                break;
            case 1:
                setClearDraft(true);
                closePostActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        view.hideLoading();
    }

    @Override
    public void submit() {
        super.submit();
        if (view.getTitleLength() == 0) {
            ToastHelper.show("请填写标题");
        } else if (view.getTitleLength() > 25) {
            ToastHelper.show(String.format("标题不能超过%d个字", 25));
        } else if (view.getContentLength() == 0) {
            ToastHelper.show("请输入正文");
        } else if (TextUtils.isEmpty(model.getTagId())) {
            requestTagSelection();
        } else if (model.getImageCount() > 50) {
            ToastHelper.show(String.format("最多上传%d张图片", 50));
        } else {
            view.showProgress("请稍等", "正在发送...");
            BbsApi.addPost(view.getTitle(), resolveImageTags(view.getSubject()), model.getTagId())
                    .b(new ApiSubscriber<AddPostResponse>() {
                        @Override
                        public void onNext(AddPostResponse r) {
                            // The draft is marked to be cleared before finishing, so the sent text
                            // is not kept. The new post id is opened through NtRouter before the
                            // editor is dismissed and the activity finished.
                            trackEvent("post_sucess", r.data.id, SdkManager.getInstance().getVersionCode());
                            setClearDraft(true);
                            NtRouter.openPostReplyTo(getActivity(), r.data.id);
                            PostPage2.this.view.dismiss();
                            ToastHelper.show("发送成功");
                            finishActivity();
                        }

                        @Override
                        public void onError(Throwable errorMessage) {
                            LogUtil.a(TAG, "发帖失败，message = " + errorMessage.getMessage());
                            PostPage2.this.view.dismiss();
                            // The generic network toast is shown only when handlePublishError
                            // returns false.
                            if (!handlePublishError(errorMessage)) {
                                ToastHelper.show("由于网络原因，发布失败");
                            }
                        }
                    });
        }
    }

    @Override
    public String getBackupPrefix() {
        return "PostPage";
    }

    @Override
    public PostContract.PostActions getNavigator() {
        return editorListener;
    }
}
