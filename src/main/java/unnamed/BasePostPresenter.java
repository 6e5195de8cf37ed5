/*
 * Drives a post editor screen: it restores and saves drafts, opens the at-user, tag, camera and
 * album pickers, uploads picked images and converts editor text for publishing. Picked files flow
 * from the image callback into the view and then into uploadImages, which runs an ImageUploadTask
 * for each file. Upload results reach the model's image map through handleUploadResponse, and
 * failures come back through UploadFailureHandler, which marks the item and offers a retry. The
 * image map is the shared state: a view image with no map entry counts as not uploaded, which
 * drives the re-upload bar, the draft backup and resolveImageTags. start registers this presenter
 * for at-user and tag results and unregisterCallbacks removes it, so the two calls should be
 * paired.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanrovan.android.bbs.sdk.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForAtUser;
import com.lanrovan.android.bbs.sdk.vo.BBSParamsForSelectTag;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses provide getNavigator and, to enable drafts, a non-empty getBackupPrefix; the rest of
 * the editor flow is shared here.
 */
abstract class BasePostPresenter implements BbsBridgeRegistry.AtUserListener,
        BbsBridgeRegistry.SelectTagListener, PostContract.PostPresenter{

    private Activity activity;
    protected PostContract.PostModel model;
    protected PostContract.PostView view;

    /**
     * Chooses what saveOrClearDraft does; it is false by default, so the draft is saved unless
     * setClearDraft(true) was called.
     */
    private boolean clearDraft;
    List<Runnable> pendingTasks;


    BasePostPresenter(Activity activity, PostContract.PostView view, PostContract.PostModel model) {
        this.activity = activity;
        this.view = view;
        this.model = model;

        // Holds the uploads that are still running. Each ImageUploadTask removes itself when it
        // finishes, and the last one to finish refreshes the upload state.
        pendingTasks = new ArrayList<>();
        // Shared by openCamera and openAlbum, and created here before any picker can be opened, so
        // both always pass a non-null callback.
        imageCallback = new ImagePicker.PickCallback() {
            @Override
            public void onStart() {
                BasePostPresenter.this.view.showProgress("请稍等", "正在处理图片...");
            }

            @Override
            public void onImagesPicked(List<String> imagePaths) {
                // Closes the progress shown in onStart, even when the picked list is null.
                BasePostPresenter.this.view.dismiss();
                if (imagePaths != null) {
                    List<File> imageFiles = new ArrayList<>();
                    for (String imagePath : imagePaths) {
                        // Blank paths and files that do not exist on disk are dropped, so the view
                        // and the uploads only get existing files.
                        if (!TextUtils.isEmpty(imagePath)) {
                            File f = new File(imagePath);
                            if (f.exists()) {
                                imageFiles.add(f);
                            }
                        }
                    }
                    // The view gets the items first; uploadImages then marks each one as uploading
                    // and starts its task.
                    BasePostPresenter.this.view.addImageItems(imageFiles);
                    uploadImages(imageFiles);
                }
            }
        };
    }


    /**
     * Sends the event id with the type under "tid" and the location under "platform", both as
     * decimal strings; e.g. type 3 and location 1 give {tid=3, platform=1}.
     */
    protected void trackEvent(String id, int type, int location) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", String.valueOf(type));
        params.put("platform", String.valueOf(location));
        PointSDK.track(id, params);
    }

    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Opens the at-user list. The chosen user comes back through onAtUser.
     */
    @Override
    public void openAtList() {
        NtRouter.openAtList(getActivity());
        // Each opener starts its screen first and then tells the navigator.
        getNavigator().onAtListOpened();
    }

    @Override
    public void openTagSelect() {
        // Passes the current tag so the selector can show it; the result comes back through
        // onSelectTag.
        NtRouter.openTagSelect(getActivity(), model.getTagName(), model.getTagId());
        getNavigator().onTagSelectOpened();
    }


    private ImagePicker.PickCallback imageCallback;

    @Override
    public void openCamera() {
        ImagePicker.openCamera(getActivity(), imageCallback);
        getNavigator().onCameraOpened();
    }

    @Override
    public void openAlbum() {
        ImagePicker.openAlbum(getActivity(), imageCallback);
        getNavigator().onAlbumOpened();
    }

    @Override
    public void submit() {
        getNavigator().onSubmit();
    }

    @Override
    public void start() {
        initView();
        // Registration comes after initView, so the restored draft and the view's listeners are in
        // place before any at-user or tag result is handled.
        BbsBridgeRegistry.addAtUserListener(this);
        BbsBridgeRegistry.addSelectTagListener(this);
    }

    /**
     * Returns true only when it handled the error, which is an HttpApi.ApiException with code 4021
     * or 4034 shown in a dialog with the server message; any other error returns false and is left
     * for the caller to report.
     */
    public boolean handlePublishError(Throwable error) {
        if (error instanceof HttpApi.ApiException) {
            HttpApi.ApiException bbsError = (HttpApi.ApiException) error;
            if (bbsError.getCode() == 4021 || bbsError.getCode() == 4034) {
                view.showDialog("发布失败", bbsError.getMessage(), "联系堂妹",
                        "取消", (dialog, which) -> {
                            // Button 0 opens the inbox and closes this screen; every other value
                            // only dismisses the dialog.
                            switch (which) {
                                case 0:
                                    BBSNavigator.openInbox(getActivity());
                                    finishActivity();
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    break;
                                default:
                                    dialog.dismiss();
                                    break;
                            }
                        });
                return true;
            }
        }
        return false;
    }

    public void initView() {
        // Draft restore comes first, so the title, content and images are in the view before the
        // listeners are attached.
        restoreDraft();

        view.setTagLabel(model.getTagName());
        view.setFileRemoveListener(this::removeImageFile);
        view.setMentionListener(this::setAtUserTarget);
    }

    /**
     * Called by the editor when an image is deleted: it drops the image's upload result and
     * refreshes the re-upload count, which only counts files still in the view.
     */
    private void removeImageFile(File file) {
        if (model.getImageMap().containsKey(file)) {
            model.getImageMap().remove(file);
        }
        updateUploadState();
    }

    private int atTargetIndex;
    private EditText contentEditText;

    /**
     * Remembers which field and position asked for a mention and then opens the at-user list;
     * onAtUser hands both back to the view.
     */
    private void setAtUserTarget(int atTargetIndex, EditText contentEditText) {
        this.atTargetIndex = atTargetIndex;
        this.contentEditText = contentEditText;

        openAtList();
    }

    @Override
    public void onAtUser(BBSParamsForAtUser entity) {
        // Restores the remembered target, if there is one, so the mention goes into the field that
        // asked for it; after clearAtTarget the view keeps its current target.
        if (contentEditText != null) {
            view.setAtUserTarget(atTargetIndex, contentEditText);
        }

        // Example: uid 42 and nickname Ann give a profile link ending in uid=42 and the label
        // @Ann.
        String userUrl = "nt://sdk-bbs2/personal-home-page?uid=" + entity.uid;
        String userName = "@" + entity.nickName;

        view.insertMention(userUrl, userName);
    }


    @Override
    public void onSelectTag(BBSParamsForSelectTag entity) {
        // Stores the tag in the model before refreshing the label; the numeric id is kept as a
        // string, so 7 becomes "7".
        model.setTagName(entity.name);
        model.setTagId(String.valueOf(entity.id));
        view.setTagLabel(model.getTagName());
    }

    @Override
    public void clearAtTarget() {
        contentEditText = null;
        atTargetIndex = 0;
    }

    @Override
    public void showOptions() {
        getNavigator().onOptionsShown();
    }

    public void closePostActivity() {
        // Only a BBSPostActivity can go back this way; under any other activity the call does
        // nothing.
        if (getActivity() instanceof BBSPostActivity) {
            ((BBSPostActivity) getActivity()).goBack();
        }
    }

    @Override
    public void unregisterCallbacks() {
        BbsBridgeRegistry.removeAtUserListener(this);
        BbsBridgeRegistry.removeSelectTagListener(this);
    }

    @Override
    public void saveOrClearDraft() {
        if (isClearDraft()) {
            clearDraftBackup();
        } else {
            saveDraftBackup();
        }
    }

    /**
     * Returning null here makes every draft method a no-op, because both backup keys become null;
     * a subclass enables drafts by returning a non-empty prefix.
     */
    public String getBackupPrefix() {
        return null;
    }

    public void setClearDraft(boolean clearDraft) {
        this.clearDraft = clearDraft;
    }

    public boolean isClearDraft() {
        return clearDraft;
    }

    // Replaces local image paths in [img] tags with their uploaded content; drops tags without one.
    protected String resolveImageTags(String text) {
        // All tags are collected first and replaced afterwards, so editing text never disturbs the
        // running matcher.
        List<String> imgTags = new ArrayList<>();

        Pattern imgPattern = Pattern.compile("\\[img\\].+?\\[/img\\]");
        Matcher imgMatcher = imgPattern.matcher(text);
        while (imgMatcher.find()) {
            imgTags.add(imgMatcher.group());
        }
        for (String imgTag : imgTags) {
            String imgPath = null;
            Pattern imgSrcPattern = Pattern.compile("(?<=\\[img\\]).+?(?=\\[/img\\])");
            Matcher imgMatcher2 = imgSrcPattern.matcher(imgTag);
            if (imgMatcher2.find()) {
                imgPath = imgMatcher2.group();
            }
            // findImageContent returns an empty string when no uploaded file has this absolute
            // path, so images that are not yet uploaded are removed. Example:
            // [img]/sdcard/a.jpg[/img] with content X becomes [img]X[/img], and with no upload it
            // becomes empty. String.replace changes every copy of the tag, so a repeated tag is
            // fully handled on its first pass.
            if (TextUtils.isEmpty(imgPath)
                    || TextUtils.isEmpty(model.findImageContent(imgPath))) {
                text = text.replace(imgTag, "");
            } else {
                text = text.replace(imgTag, String.format("[img]%s[/img]", model.findImageContent(imgPath)));
            }
        }

        return text;
    }

    // Counts the visible text: link markup counts only its label, line-wrapped image tags are subtracted.
    public int getContentLength(String message) {
        // Example: ab[url=u]cd[/url]e splits into ab and e (3 characters) and adds the label cd
        // (2), giving 5.
        int length = 0;

        List<String> qMessages = new ArrayList<>();
        List<String> qImages = new ArrayList<>();

        Pattern qPattern = Pattern.compile("\\[url=.+?\\].+?\\[/url\\]");
        Matcher qMatcher = qPattern.matcher(message);
        // Split removes each whole link, and the loop below adds back only its label, so the link
        // target is not counted.
        String[] pureMessages = message.split("\\[url=.+?\\].+?\\[/url\\]");
        while (qMatcher.find()) {
            String s = qMatcher.group();
            Pattern qNamePattern = Pattern.compile("(?<=\\]).+?(?=\\[/url\\])");
            Matcher qNameMatcher = qNamePattern.matcher(s);
            if (qNameMatcher.find()) {
                qMessages.add(qNameMatcher.group());
            }
        }

        // An image tag with a newline on each side stays in the split pieces, so subtracting it
        // cancels it out. Example: hi, newline, [img]a.jpg[/img], newline has 20 characters, and
        // subtracting the 18-character image part leaves 2. Image tags without both newlines are
        // counted in full.
        Pattern imgPattern = Pattern.compile("\\n\\[img\\].+?\\[/img\\]\\n");
        Matcher imgMatcher = imgPattern.matcher(message);
        while (imgMatcher.find()) {
            qImages.add(imgMatcher.group());
        }

        for (String s : pureMessages) {
            length += s.length();
        }

        for (String s : qMessages) {
            length += s.length();
        }

        for (String s : qImages) {
            length -= s.length();
        }

        return length;
    }

    // Restores the saved title and content and re-uploads images without a stored upload result.
    public void restoreDraft() {
        // Both keys are null unless getBackupPrefix is non-empty, so otherwise nothing is
        // restored; the text backups are stored per user id.
        if (!TextUtils.isEmpty(getTitleBackupKey()) && !TextUtils.isEmpty(getContentBackupKey())) {
            String backupName = String.valueOf(SdkManager.getInstance().getConfig().getUserId());
            String titleBackup = SharedPrefs.getString2(backupName, getTitleBackupKey(), "");
            String contentBackup = SharedPrefs.getString2(backupName, getContentBackupKey(), "");
            view.setTitle(titleBackup);
            // An empty content backup leaves the view's content unchanged, while the title is
            // always set, possibly to an empty string.
            if (!TextUtils.isEmpty(contentBackup)) {
                view.setContent(contentBackup);
            }
            Map<File, String> uploadedMap = new HashMap<>();
            List<File> unuploadedFiles = new ArrayList<>();
            for (File file : view.getImageFiles()) {
                // Each image's upload result is stored under the hash of its absolute path; an
                // empty value means the image must be uploaded again.
                String contentBackup2 = SharedPrefs.getString3(String.valueOf(file.getAbsolutePath().hashCode()), "");
                if (TextUtils.isEmpty(contentBackup2)) {
                    unuploadedFiles.add(file);
                } else {
                    uploadedMap.put(file, contentBackup2);
                }
            }
            model.getImageMap().putAll(uploadedMap);
            uploadImages(unuploadedFiles);
        }
    }

    public void clearDraftBackup() {
        if (!TextUtils.isEmpty(getTitleBackupKey()) && !TextUtils.isEmpty(getContentBackupKey())) {
            String backupName = String.valueOf(SdkManager.getInstance().getConfig().getUserId());

            // Writes empty strings over the title and content; the per-image upload entries are
            // left in place.
            SharedPrefs.putString2(backupName, getTitleBackupKey(), "");
            SharedPrefs.putString2(backupName, getContentBackupKey(), "");
        }
    }

    public void saveDraftBackup() {
        if (!TextUtils.isEmpty(getTitleBackupKey()) && !TextUtils.isEmpty(getContentBackupKey())) {
            String backupName = String.valueOf(SdkManager.getInstance().getConfig().getUserId());
            SharedPrefs.putString2(backupName, getTitleBackupKey(), view.getTitle());
            SharedPrefs.putString2(backupName, getContentBackupKey(), view.getContent());

            // Stores each image's upload result from the model; an image without one passes null.
            for (File imageFile : view.getImageFiles()) {
                SharedPrefs.putString3(String.valueOf(imageFile.getAbsolutePath().hashCode()),
                        model.getImageMap().get(imageFile));
            }
        }
    }

    private String getTitleBackupKey() {
        // Example: the prefix "bbs_" gives "bbs_KEY_BACKUP_TITLE_NEW_POST"; an empty or null
        // prefix gives null, which disables drafts.
        return TextUtils.isEmpty(getBackupPrefix()) ? null
                : getBackupPrefix() + "KEY_BACKUP_TITLE_NEW_POST";
    }

    private String getContentBackupKey() {
        return TextUtils.isEmpty(getBackupPrefix()) ? null
                : getBackupPrefix() + "KEY_BACKUP_CONTENT_NEW_POST";
    }

    /**
     * Hides the upload progress, shows how many images still lack an upload result, and sets the
     * retry action to upload those images again.
     */
    protected void updateUploadState() {
        view.setUploadProgressVisible(false);
        view.updateReUploadBar(getPendingCount());
        view.setRetryListener(this::retryUploads);
    }

    /**
     * Re-uploads every file in the view that still has no upload result, not just the one that was
     * tapped.
     */
    private void retryUploads(View retryView) {
        view.hideReUploadBar();
        uploadImages(getUnuploadedFiles());
    }

    protected int getPendingCount() {
        return getUnuploadedFiles().size();
    }

    /**
     * A file counts as not uploaded while the view shows it and the model map has no key for it; a
     * map entry with any value counts as uploaded.
     */
    protected List<File> getUnuploadedFiles() {
        List<File> unupdloadedFiles = new ArrayList<>();
        for (File file : view.getImageFiles()) {
            if (!model.getImageMap().containsKey(file)) {
                unupdloadedFiles.add(file);
            }
        }

        return unupdloadedFiles;
    }

    /**
     * Used by the retry action of a failed item; it goes through uploadImages so the progress
     * indicator and the pending list are updated too.
     */
    protected void uploadImage(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        uploadImages(files);
    }

    protected void uploadImages(List<File> imageFiles) {
        // The progress shows only when there is something to upload; an empty list hides it.
        view.setUploadProgressVisible(imageFiles.size() != 0);
        for (File file : imageFiles) {
            // Redraws the item as not failed, which clears any earlier failure mark and retry
            // action.
            view.addImageItem(file, false, null);
            Runnable task = new ImageUploadTask(this, file);
            // The task joins pendingTasks before run is called on this thread, so it is already
            // listed if it finishes and removes itself right away.
            pendingTasks.add(task);
            task.run();
        }
    }

    /**
     * Uploads the file as it is; one handler receives both network errors and empty responses, so
     * either case marks the item as failed with a retry.
     */
    protected void compressAndUpload(File file, ImagePicker.DoneCallback callback) {
        UploadFailureHandler errorListener = new UploadFailureHandler(this, file, callback);
        BbsApi.uploadPicture(file,
                response -> handleUploadResponse(errorListener, file, callback, (String) response),
                errorListener);
    }

    /**
     * Empty content counts as a failure and goes to the error listener. Otherwise the content
     * becomes the file's upload result, the item is redrawn without a failure mark and the
     * callback is told the upload is done.
     */
    final void handleUploadResponse(ErrorListener errorListener, File file,ImagePicker.DoneCallback callback, String content) {
        if (TextUtils.isEmpty(content)) {
            errorListener.onErrorResponse(new RequestError(new VolleyError("Empty Response")));
        } else {
            model.putImageContent(file, content);
            view.addImageItem(file, false, null);
            if (callback != null) {
                callback.onDone();
            }
        }
    }
}
