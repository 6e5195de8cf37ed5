/*
 * Defines how the post editor's view, presenter and repository talk to each other, plus the
 * bottom-bar buttons and the per-kind analytics hooks. BBSBasePostPresenter drives the view
 * through BBSPostView, keeps upload URLs in BBSPostRepository and fires the PointCompat hooks. The
 * view passes its editor events to the presenter through the Gatlin editor listeners.
 */
package com.lanrovan.android.bbs.lib.profession.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseView;
import com.lanrovan.android.gatlin.IGatlinEditor;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The post editor (questions, answers, comments, threads, replies): its view, presenter and
 * repository, the buttons of its bottom bar and the analytics hooks of each kind of post.
 */
public interface BBSPostContract {

    interface BBSPostView extends BBSBaseView<BBSPostPresenter> {
        View getView();

        void setAtInputListener(IGatlinEditor.AtInputListener atInputListener);

        void setImageDeleteListener(IGatlinEditor.ImageDeleteListener listener);

        /**
         * Called before insertLink when a user is picked after typing "@", with the offset and the
         * field where "@" was typed.
         */
        void insertEditorAt(int index, EditText editText);

        void addImages(List<File> imageFiles);

        List<File> getAllImageFiles();

        String getContent();

        /**
         * The base presenter saves this as the draft and restores it through insertContent, so the
         * two must round-trip.
         */
        String getContentForBackup();

        int getContentLength();

        void setContentHint(String contentHint);

        void insertContent(String content);

        void insertLink(String display, String url);

        String getTitle();

        void setTitle(String title);

        int getTitleLength();

        void setTitleHint(String title);

        void showTitleEdit();

        void hideTitleBar();

        void setPageName(String pageName);

        void requestInputFocus();

        void hideKeyboard();

        void hideUserGuide();

        void addBottomButton(BBSPostBottomButton button);

        /**
         * Hides the left part of the bottom bar (the tag and label buttons of a new thread).
         */
        void hideTagBar();

        void showBottomBar();

        void hideBottomBar();

        /**
         * The base presenter passes true with no listener while a file uploads. It passes false
         * with none once the file is uploaded, and false with a retry listener when the upload
         * failed.
         */
        void setReUploadFile(File file, boolean isSubScript, View.OnClickListener listener);

        void setReUploadListener(View.OnClickListener reUploadListener);

        /**
         * Receives the number of editor images that have no upload URL.
         */
        void updateReUploadBar(int failedCount);

        void hideReUploadBar();

        /**
         * which is 0 for the left button, 1 for the right one.
         */
        void showConfirmDialog(String title, String content, String leftButton, String rightButton,
                               DialogInterface.OnClickListener onClickListener);

        void showAlertDialog(String title, String content, String leftButton, String rightButton,
                             DialogInterface.OnClickListener onClickListener, boolean cancelAble);

        void showBindPhoneDialog();

        void showProgress(String title, String content);

        void dismissProgress();
    }

    interface BBSPostPresenter extends BBSBasePresenter {

        /**
         * Opens the @-picker: what the @ button hands the presenter, which calls it when "@" is
         * typed.
         */
        interface InputAtListener {
            void inputAt();
        }

        Activity getActivity();

        void initView();

        void send();

        void onBackPressed();

        void onActivityDestroyed();
    }

    /**
     * The presenter removes entries through getUrlMap, so it must return the live map, not a copy.
     * Its keys are the editor's image files.
     */
    interface BBSPostRepository {
        void setIntent(Intent intent);

        Intent getIntent();

        int getUrlCount();

        void putUrl(File file, String url);

        /**
         * Looked up with the path found inside an [img] tag; a null or "" result drops that image
         * from the sent content.
         */
        String getUrlByPath(String path);

        Map<File, String> getUrlMap();
    }

    /**
     * A button of the editor's bottom bar.
     */
    interface BBSPostBottomButton {
        enum Direction {
            LEFT, RIGHT
        }

        Direction getDirection();

        View createView(ViewGroup parent, LayoutInflater inflater);
    }

    /**
     * Analytics of one kind of post; each kind overrides what it tracks.
     */
    abstract class PointCompat {
        /**
         * Every hook is a no-op by default. The base presenter calls onPageStart then onPageShow
         * in initView, onSendClick in send and onCancelClick in onBackPressed.
         */
        public void onCancelClick() {
        }

        public void onSendClick() {
        }

        public void onPageShow() {
        }

        public void onPageStart() {
        }
    }
}
