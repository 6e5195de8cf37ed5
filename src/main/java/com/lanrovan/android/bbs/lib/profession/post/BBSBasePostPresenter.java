package com.lanrovan.android.bbs.lib.profession.post;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.pigeon.BBSLibPigeonListenerUtils;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForAtUser;
import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What every kind of post shares: the editor's images and their uploads (the upload URL replaces
 * the local path when the post is sent), the @-mentions that come back from the RN picker, the
 * draft (kept per user under getBackupKey() unless cleaned when the page finishes), analytics, back
 * and error handling.
 */
public abstract class BBSBasePostPresenter implements BBSPostContract.BBSPostPresenter,
        BBSLibPigeonListenerUtils.AtUserListenerForPost {

    /**
     * How the photo button reports the images it takes: processing, each upload's progress and
     * the end of all uploads.
     */
    public interface ChooseImgListener {
        interface OnAddFilesListener {
            void onAddFiles(List<File> files);
        }

        void setOnAddFilesListener(OnAddFilesListener listener);

        void onProcessStart();

        void onProcessEnd();

        void onImagesChosen(List<File> files);

        void onImageUploading(File file);

        void onImageUploaded(File file, String url);

        void onImageUploadFailed(File file);

        void onAllUploadsFinished();
    }

    private final Activity activity;
    protected final BBSPostContract.BBSPostView mView;
    protected final BBSPostContract.BBSPostRepository mRepository;
    private InputAtListener inputAtListener;
    private ChooseImgListener.OnAddFilesListener addFilesListener;
    private int atIndex = -1;
    private boolean needCleanWhenFinish;
    private EditText atEditText;

    public BBSBasePostPresenter(Activity activity, BBSPostContract.BBSPostView view, BBSPostContract.BBSPostRepository repository) {
        this.activity = activity;
        this.mView = view;
        this.mRepository = repository;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void finish() {
        activity.finish();
    }

    /**
     * Closes the editor as the system back would.
     */
    public void invokeActivityOnBackPressed() {
        activity.finish();
    }

    /**
     * The key the draft of this kind of post is kept under; null: no draft is kept.
     */
    public String getBackupKey() {
        return null;
    }

    /**
     * Whether the draft is dropped (sent, or the user chose not to keep it) or kept when the page
     * finishes.
     */
    public void setNeedCleanWhenFinish(boolean needCleanWhenFinish) {
        this.needCleanWhenFinish = needCleanWhenFinish;
    }

    private String draftFile() {
        return BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
    }

    public BBSPostContract.PointCompat getPointCompat() {
        return new BBSPostContract.PointCompat() {
        };
    }

    @Override
    public void initView() {
        BBSLibPigeonListenerUtils.addAtUserListener(this);
        mView.setAtInputListener(this::onAtInput);
        mView.setImageDeleteListener(this::onImageDeleted);
        mView.setReUploadListener(v -> reUploadFailedImages());
        getPointCompat().onPageStart();
        getPointCompat().onPageShow();
        if (getBackupKey() != null) {
            mView.setTitle(BBSSharedPreferencesUtils.getString(draftFile(), getBackupKey() + "_title", ""));
            mView.insertContent(BBSSharedPreferencesUtils.getString(draftFile(), getBackupKey() + "_content", ""));
        }
    }

    @Override
    public void send() {
        getPointCompat().onSendClick();
        mView.hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        getPointCompat().onCancelClick();
    }

    @Override
    public void onActivityDestroyed() {
        BBSLibPigeonListenerUtils.removeAtUserListener(this);
        if (getBackupKey() != null) {
            BBSSharedPreferencesUtils.putString(draftFile(), getBackupKey() + "_title", needCleanWhenFinish ? "" : mView.getTitle());
            BBSSharedPreferencesUtils.putString(draftFile(), getBackupKey() + "_content",
                    needCleanWhenFinish ? "" : mView.getContentForBackup());
        }
        mView.dismissProgress();
    }

    /**
     * The @ button hands over how it opens the picker; typing "@" in the editor opens it too.
     */
    public void onAtFriendSelected(InputAtListener listener) {
        this.inputAtListener = listener;
    }

    private void onAtInput(int start, EditText editText) {
        atIndex = start;
        atEditText = editText;
        if (inputAtListener != null) {
            inputAtListener.inputAt();
        }
    }

    /**
     * The user chosen in the picker goes in as a link to the user (nickname, home page), where "@"
     * was typed; authName and authUrl are the verification title and badge, not the user.
     */
    @Override
    public void onAtUser(BBSParamsForAtUser user) {
        if (atEditText != null) {
            mView.insertEditorAt(atIndex, atEditText);
            atEditText = null;
        }
        mView.insertLink("@" + user.nickName, "nt://sdk-bbs2/personal-home-page?uid=" + user.uid);
    }

    public ChooseImgListener getDefaultChooseImgListener() {
        return new ChooseImgListener() {
            @Override
            public void setOnAddFilesListener(OnAddFilesListener listener) {
                addFilesListener = listener;
            }

            @Override
            public void onProcessStart() {
                mView.showProgress("请稍等", "正在处理图片...");
            }

            @Override
            public void onProcessEnd() {
                mView.dismissProgress();
            }

            @Override
            public void onImagesChosen(List<File> files) {
                mView.addImages(files);
            }

            @Override
            public void onImageUploading(File file) {
                mView.setReUploadFile(file, true, null);
            }

            @Override
            public void onImageUploaded(File file, String url) {
                mRepository.putUrl(file, url);
                mView.setReUploadFile(file, false, null);
            }

            @Override
            public void onImageUploadFailed(File file) {
                mView.setReUploadFile(file, false, v -> reUpload(file));
            }

            @Override
            public void onAllUploadsFinished() {
                mView.updateReUploadBar(getFailedImages().size());
            }
        };
    }

    private void onImageDeleted(File file) {
        mRepository.getUrlMap().remove(file);
        mView.updateReUploadBar(getFailedImages().size());
    }

    private void reUpload(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        if (addFilesListener != null) {
            addFilesListener.onAddFiles(files);
        }
    }

    private void reUploadFailedImages() {
        mView.hideReUploadBar();
        if (addFilesListener != null) {
            addFilesListener.onAddFiles(getFailedImages());
        }
    }

    /**
     * The images of the editor that have no upload URL.
     */
    private List<File> getFailedImages() {
        List<File> failed = new ArrayList<>();
        for (File file : mView.getAllImageFiles()) {
            if (!mRepository.getUrlMap().containsKey(file)) {
                failed.add(file);
            }
        }
        return failed;
    }

    /**
     * The length a reader sees: a link counts its label only, an image on its own line counts
     * nothing.
     */
    public int getRealContentLength(String content) {
        int length = 0;
        for (String plain : content.split("\\[url=.+?\\].+?\\[/url\\]")) {
            length += plain.length();
        }
        Matcher linkLabel = Pattern.compile("(?<=\\[url=.{1,2048}?\\]).+?(?=\\[/url\\])").matcher(content);
        while (linkLabel.find()) {
            length += linkLabel.group().length();
        }
        Matcher image = Pattern.compile("\\n\\[img\\].+?\\[/img\\]\\n").matcher(content);
        while (image.find()) {
            length -= image.group().length();
        }
        return length;
    }

    /**
     * Each [img] of a local file gets the file's upload URL; an image without one is left out.
     */
    public String replaceContentImageUrl(String content) {
        Matcher image = Pattern.compile("\\[img\\](.+?)\\[/img\\]").matcher(content);
        StringBuffer result = new StringBuffer();
        while (image.find()) {
            String url = mRepository.getUrlByPath(image.group(1));
            image.appendReplacement(result, TextUtils.isEmpty(url) ? "" : Matcher.quoteReplacement("[img]" + url + "[/img]"));
        }
        image.appendTail(result);
        return result.toString();
    }

    /**
     * The server refuses posts of an account without a bound phone (codes 4021, 4034): the user
     * is asked to bind one. Other errors are shown as a toast.
     */
    public void onPostError(Throwable e) {
        if (e instanceof BBSBaseRemoteClient.BBSRemoteCodeError
                && (((BBSBaseRemoteClient.BBSRemoteCodeError) e).getCode() == 4021
                || ((BBSBaseRemoteClient.BBSRemoteCodeError) e).getCode() == 4034)) {
            mView.showBindPhoneDialog();
        } else {
            String message = BBSBaseRemoteClient.getErrorMessage(getActivity(), e);
            BBSToastGenerator.showToast(TextUtils.isEmpty(message) ? "发布失败，请稍后再试" : message);
        }
    }
}
