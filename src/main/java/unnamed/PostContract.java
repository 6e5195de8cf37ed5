/*
 * Declares the contracts of the post editor. The view renders the editor and reports its text and
 * image files, and the presenter turns user actions into view and model updates. The navigator is
 * told when the presenter opens a screen or submits. The model holds the post type, the tag and
 * the map from image files to their uploaded content, and BasePostPresenter implements the
 * presenter side against the other three.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrovan.android.gatlin.IGatlinEditor;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface PostContract {
    interface PostView extends BaseView<PostPresenter> {
        int getTitleMaxLength();

        int getContentMaxLength();

        void setFileRemoveListener(IGatlinEditor.ImageDeleteListener listener);

        void setMentionListener(IGatlinEditor.AtInputListener listener);

        /**
         * size is the number of images without an upload result; BasePostPresenter passes
         * getPendingCount.
         */
        void updateReUploadBar(int size);

        void setAtUserTarget(int atTargetIndex, EditText contentEditText);

        void setContent(String content);

        void showProgress(String title, String message);

        void insertMention(String url, String text);

        void hideReUploadBar();

        void addImageItems(List<File> imageFiles);

        /**
         * isFailure marks an item whose upload failed, and action runs when that item is tapped;
         * items that uploaded or are still uploading pass false and null.
         */
        void addImageItem(File file, boolean isFailure, View.OnClickListener action);

        void setUploadProgressVisible(boolean visible);

        String getContent();

        String getPlainContent();

        String getTitle();

        void showSoftInput();

        void hideSoftInput();

        void setTagLabel(String message);

        void dismiss();

        void showToast(String s);

        void hideTitle();

        void setTitle(String title);

        View getEditorView();

        /**
         * The images currently in the editor; the presenter compares them with the model's image
         * map to find those still to upload.
         */
        List<File> getImageFiles();

        void initEditor();

        void setTitleHint(String title);

        void setRetryListener(View.OnClickListener listener);

        void setContentHint(String hint);

        void showDialog(String title, String message, String negativeBtn, String positiveBtn, DialogInterface.OnClickListener listener);
    }

    /**
     * The navigator is told each time the presenter opens a picker or the options, and on submit.
     */
    interface PostPresenter extends BaseHost {
        void clearAtTarget();

        Activity getActivity();

        PostNavigator getNavigator();

        void openTagSelect();

        void openCamera();

        void openAlbum();

        void unregisterCallbacks();

        void saveOrClearDraft();

        void showOptions();

        void openAtList();

        void submit();

    }

    interface PostNavigator {
        void onAtListOpened();

        void onTagSelectOpened();

        void onAlbumOpened();

        void onCameraOpened();

        void onOtherOpened();

        void onOptionsShown();

        void onSubmit();
    }

    interface PostModel {

        void parseIntent(Intent intent);

        PostType getPostType();

        String getTagId();

        String getTagName();

        String getTid();

        String getReplyId();

        /**
         * Takes an absolute path string, not a File; PostModelImpl returns an empty string when no
         * image matches.
         */
        String findImageContent(String file);

        int getImageCount();

        void setTagId(String s);

        void setTagName(String name);

        /**
         * Keys are image files and values their uploaded content; a file present as a key counts
         * as uploaded.
         */
        Map<File, String> getImageMap();

        void putImageContent(File file, String content);

        /**
         * Serializable so it can travel as an Intent extra, which parseIntent reads back.
         */
        enum PostType implements Serializable {
            POST, REPLY, NEW_QUESTION, NEW_ANSWER
        }
    }
}
