/*
 * Builds and runs the post editor screen, with a single-line title field and a rich body editor
 * that holds text, images and mentions. The layout is inflated lazily by getRootView, which also
 * wires each button to the presenter. setPresenter must therefore run before getRootView, and
 * getRootView before any other method, because findView, contentEditor and titleEdit are only set
 * during inflation. The presenter pushes state in through the PostView methods and reads text,
 * lengths and image files back out. It also opens confirm and progress dialogs here, and at most
 * one of each is kept showing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.gatlin.IGatlinEditor;

import java.io.File;
import java.util.List;

public class PostPage implements PostContract.PostView {

    /**
     * SharedPrefs flag that stays false until the guide is tapped, so the guide shows on every
     * open until then.
     */
    private static final String KEY_USER_GUIDE = "KEY_USER_GUIDE";
    private PostContract.PostActions presenter;
    private View rootView;
    private EditText titleEdit;
    private IGatlinEditor contentEditor;
    private ProgressDialog progressDialog;
    private AlertDialog confirmDialog;

    @Override
    public void setPresenter(PostContract.PostActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMentionListener(IGatlinEditor.AtInputListener listener) {
        contentEditor.setAtInputListener(listener);
    }

    @Override
    public View getRootView() {
        // Inflates only once; later calls return the same root. presenter.getActivity() is used
        // here, so setPresenter must already have been called.
        if (rootView == null) {
            rootView = LayoutInflater.from(presenter.getActivity())
                    .inflate(R.layout.bbs_post_activity, null);
            initEditor();
            initTitleEdit();
            initUserGuide();
            findView(R.id.bbs_post_send).setOnClickListener(v -> this.onSendClick(v));
            findView(R.id.bbs_post_tag).setOnClickListener(v -> this.onTagClick(v));
            findView(R.id.bbs_post_at).setOnClickListener(v -> this.onAtClick(v));
            findView(R.id.bbs_post_photo).setOnClickListener(v -> this.onPhotoClick(v));
            findView(R.id.bbs_post_back).setOnClickListener(v -> this.onBackClick(v));
        }
        return rootView;
    }

    final void onSendClick(View v) {
        presenter.submit();
    }

    final void onTagClick(View v) {
        presenter.openTagSelect();
    }

    final void onAtClick(View v) {
        presenter.openAtList();
    }

    private void onPhotoClick(View v) {
        // Tells the navigator first, then requests write storage permission; the callback result
        // is cast to Boolean and passed to showPhotoMenu.
        presenter.getNavigator().startPreview();
        PermissionHelper helper = new PermissionHelper(presenter.getActivity());
        helper.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .request(result -> showPhotoMenu((Boolean) result));
    }

    private void showPhotoMenu(Boolean grant) {
        // The dialog lists R.array.bbs_take_photo_menu and passes the tapped index to
        // onPhotoMenuClick; a denied permission only shows a toast.
        if (grant) {
            AlertDialog.Builder builder = new AlertDialog.Builder(presenter.getActivity());
            builder.setItems(R.array.bbs_take_photo_menu, (dialog, which) -> onPhotoMenuClick((DialogInterface) dialog, (int) which));
            builder.create().show();
        } else {
            ToastHelper.show("获取权限失败，请重试");
        }
    }

    /**
     * which is the item index in R.array.bbs_take_photo_menu: 0 opens the camera, 1 the album, and
     * other indexes are ignored.
     */
    private void onPhotoMenuClick(DialogInterface d, int which) {
        switch (which) {
            case 0:
                presenter.openCamera();
                break;
            case 1:
                presenter.openAlbum();
                break;
        }
    }

    private void onBackClick(View v) {
        presenter.showOptions();
    }

    @Override
    public void setAtUserTarget(int offset, EditText editor) {
        contentEditor.setAtUserTarget(offset, editor);
    }

    @Override
    public void addImageItems(List<File> files) {
        contentEditor.addImageItems(files);
    }

    @Override
    public String getSubject() {
        // This is the body text, not the title; getContentLength and the presenter's body checks
        // both rely on it.
        return contentEditor.getText();
    }

    @Override
    public String getTitle() {
        return titleEdit.getText().toString();
    }

    @Override
    public void setTitle(String title) {
        titleEdit.setText(title);
    }

    @Override
    public void addImageItem(File file, boolean success, View.OnClickListener listener) {
        contentEditor.setReUploadByFile(file, success, listener);
    }

    @Override
    public void setUploadProgressVisible(boolean visible) {
        // false removes the bar from layout (GONE).
        findView(R.id.bbs_post_upload_progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubject(String subject) {
        // Sets only the body editor's hint, so an empty string clears the placeholder but leaves
        // typed text untouched.
        contentEditor.setHint(subject);
    }

    @Override
    public void setContent(String content) {
        // Null or empty content is ignored, so whatever the editor already holds is kept.
        if (!TextUtils.isEmpty(content)) {
            contentEditor.setContent(content);
        }
    }

    @Override
    public void hideLoading() {
        // Focus goes to the title only when it and every ancestor are VISIBLE; when the title row
        // has been hidden the body editor gets focus.
        if (titleEdit != null && isShownOnScreen(titleEdit)) {
            // focus request for the title
            titleEdit.requestFocus();
        } else if (contentEditor != null) {
            // focus request for the content
            contentEditor.setFocuse();
        }
    }

    /**
     * Walks up the parent chain and returns false at the first view that is not VISIBLE. It
     * returns true once it reaches a parent that is not a View, or a view with no parent. For
     * example, a visible field inside a GONE row gives false.
     */
    private boolean isShownOnScreen(View view) {
        while (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (view.getParent() != null && view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public String getContent() {
        // Unlike getSubject, this reads the editor's backup form of its text through
        // getTextForBackup.
        return contentEditor.getTextForBackup();
    }

    @Override
    public void setTagLabel(String name) {
        ((TextView) findView(R.id.bbs_post_tag_name)).setText(TextUtils.isEmpty(name) ? "选择小组" : name);
    }

    @Override
    public void insertMention(String itemToInsert, String uid) {
        contentEditor.insertMention(itemToInsert, uid);
    }

    @Override
    public void hideReUploadBar() {
        findView(R.id.re_upload_bar).setVisibility(View.GONE);
    }

    @Override
    public void updateReUploadBar(int count) {
        // A positive count shows the bar with the failure message, e.g. 3 gives "网络异常，3张图片上传失败". A
        // count of zero or less hides the bar. The close listener is set again on each call and
        // replaces the previous one.
        if (count > 0) {
            findView(R.id.re_upload_bar).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.failed_text)).setText(String.format("网络异常，%s张图片上传失败", count));
            findView(R.id.close_re_upload_bar).setOnClickListener(v -> this.onCloseUploadBar(v));
        } else {
            hideReUploadBar();
        }
    }

    private void onCloseUploadBar(View v) {
        hideReUploadBar();
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        findView(R.id.re_upload_botton).setOnClickListener(listener);
    }

    @Override
    public void setFileRemoveListener(IGatlinEditor.ImageDeleteListener listener) {
        contentEditor.setImageDeleteListener(listener);
    }

    @Override
    public List<File> getImageFiles() {
        return contentEditor.getAllImageFile();
    }

    @Override
    public int getContentLength() {
        // Counts the characters of the body editor's getText string, so a body holding only images
        // may still count as non-empty, depending on that string.
        return getSubject().length();
    }

    @Override
    public int getTitleLength() {
        return getTitle().length();
    }

    @Override
    public void showDialog(String title, String message, String negativeBtn, String positiveBtn,
                           DialogInterface.OnClickListener listener) {
        // Closes any previous confirm dialog first, so only the newest one is tracked in
        // confirmDialog.
        dismissConfirmDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // the negative button reports 0, the positive button reports 1
        builder.setNegativeButton(negativeBtn, (d, i) -> listener.onClick(d, 0));
        builder.setPositiveButton(positiveBtn, (d, i) -> listener.onClick(d, 1));
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void showProgress(String title, String message) {
        // Closes the earlier progress dialog first. The dialog is created with indeterminate and
        // cancelable both false, so the back key cannot dismiss it and only dismiss() closes it.
        dismiss();
        progressDialog = ProgressDialog.show(presenter.getActivity(), title, message, false, false);
        progressDialog.show();
    }

    @Override
    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initEditor() {
        contentEditor = (IGatlinEditor) findView(R.id.bbs_gatlin);
        contentEditor.setHint("爱分享的人更富有");
        // Spacing and padding are given in dp and turned into pixels for the current screen, e.g.
        // 16dp left and right, and 12dp top and bottom.
        contentEditor.setLineSpacing(EditorUtil.dpToPx(presenter.getActivity(), 7));
        contentEditor.setCursorDrawable(R.drawable.bbs_post_content_cursor);
        contentEditor.setTextSize(16);
        contentEditor.setHintColor(Color.parseColor("#90949C"));
        contentEditor.setTextColor(Color.parseColor("#1d212a"));
        contentEditor.setOnEditFocusChangeListener((v, hasFocus) -> onEditFocusChanged(v, hasFocus));
        contentEditor.setEditorPadding(
                EditorUtil.dpToPx(presenter.getActivity(), 16),
                EditorUtil.dpToPx(presenter.getActivity(), 12),
                EditorUtil.dpToPx(presenter.getActivity(), 16),
                EditorUtil.dpToPx(presenter.getActivity(), 12));
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        // The photo and mention buttons are shown only while the body editor has focus.
        if (hasFocus) {
            this.showAttachmentButtons();
        } else {
            this.hideAttachmentButtons();
        }
    }

    final void adjustTitleHeight() {
        int height;
        // Multi-line titles get 71dp and single-line titles 54dp. Layout params are set only when
        // the height changes, because this runs from a global layout listener and each
        // setLayoutParams call causes another layout pass.
        if (titleEdit.getLineCount() > 1) {
            height = DensityUtils.dpToPx(titleEdit.getContext(), 71);
        } else {
            height = DensityUtils.dpToPx(titleEdit.getContext(), 54);
        }
        ViewGroup.LayoutParams params = titleEdit.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            titleEdit.setLayoutParams(params);
        }
    }

    private void initTitleEdit() {
        titleEdit = (EditText) findView(R.id.bbs_post_title_edit);
        CursorUtil.setCursorDrawable(titleEdit, R.drawable.bbs_post_title_cursor);
        titleEdit.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> adjustTitleHeight());
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left out of 25 and does not block input, e.g.
                // 30 characters show "-5字". Any negative value switches to the primary color.
                int maxInputSize = 25;
                int inputSize = maxInputSize - s.length();
                TextView textView = (TextView) findView(R.id.post_title_count);
                textView.setText(String.valueOf(inputSize) + "字");
                textView.setTextColor(inputSize < 0 ? presenter.getActivity().getResources().getColor(R.color.bbs_global_primary_color)
                        : presenter.getActivity().getResources().getColor(R.color.bbs_global_text_color4));
            }
        });
    }

    private void initUserGuide() {
        // Shows the guide until it has been tapped once; hideUserGuide stores the flag, so it
        // stays hidden on later opens.
        boolean hasUsed = SharedPrefs.getBoolean2(KEY_USER_GUIDE, false);
        findView(R.id.bbs_post_user_guide).setVisibility(hasUsed ? View.GONE : View.VISIBLE);
        findView(R.id.bbs_post_user_guide).setOnClickListener(v -> hideUserGuide(v));
    }

    private static void hideUserGuide(View v) {
        v.setVisibility(View.GONE);
        SharedPrefs.putBoolean2(KEY_USER_GUIDE, true);
    }

    @Override
    public void setSubtitle(String subtitle) {
        ((TextView) findView(R.id.bbs_post_page_name)).setText(subtitle);
    }

    @Override
    public void clearContent() {
        // Despite the name, this hides the title row and its divider rather than clearing any
        // text.
        findView(R.id.bbs_post_title).setVisibility(View.GONE);
        findView(R.id.bbs_post_divider_2).setVisibility(View.GONE);
    }

    @Override
    public void showKeyboard() {
        // Hides the tag button and the bottom bar divider; the keyboard itself is not touched.
        findView(R.id.bbs_post_tag).setVisibility(View.GONE);
        findView(R.id.bbs_post_bottom_bar_divider).setVisibility(View.GONE);
    }

    @Override
    public void scrollToBottom() {
        // Only hides the user guide; nothing is scrolled.
        findView(R.id.bbs_post_user_guide).setVisibility(View.GONE);
    }

    @Override
    public void setCategory(String category) {
        ((EditText) findView(R.id.bbs_post_title_edit)).setHint(category);
    }

    private void showAttachmentButtons() {
        findView(R.id.bbs_post_photo).setVisibility(View.VISIBLE);
        findView(R.id.bbs_post_at).setVisibility(View.VISIBLE);
        findView(R.id.bbs_post_bottom_bar_divider).setVisibility(View.VISIBLE);
        // Puts a 96dp right margin on the upload progress bar so it clears the photo and mention
        // buttons; hideAttachmentButtons sets it back to 10dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ProgressBar) findView(R.id.bbs_post_upload_progress)).getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin,
                DensityUtils.dpToPx(presenter.getActivity(), 96), params.bottomMargin);
    }

    private void hideAttachmentButtons() {
        findView(R.id.bbs_post_photo).setVisibility(View.GONE);
        findView(R.id.bbs_post_at).setVisibility(View.GONE);
        findView(R.id.bbs_post_bottom_bar_divider).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ProgressBar) findView(R.id.bbs_post_upload_progress)).getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin,
                DensityUtils.dpToPx(presenter.getActivity(), 10), params.bottomMargin);
    }

    private View findView(@IdRes int id) {
        // rootView is null until getRootView has inflated the layout, so this must not be called
        // before then.
        return rootView.findViewById(id);
    }
}
