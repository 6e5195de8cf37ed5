/*
 * Builds and drives the post-composing screen: getView inflates the layout once, sets up the rich
 * content editor, the title field and the one-time user guide, and hooks the send and back buttons
 * to the presenter. All other methods either forward to the content editor or show, hide or fill
 * views under the inflated root. So getView must run first, because rootView, contentEditor and
 * titleEdit stay null until then. The presenter supplies the Activity used for inflation, dialogs,
 * density conversion and the keyboard service. One alert dialog and one progress dialog are
 * referenced at a time, and showing a new one first dismisses the previous one.
 */
package com.lanrovan.android.bbs.lib.profession.post;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.widget.BBSBindPhoneDialog;
import com.lanrovan.android.gatlin.IGatlinEditor;
import com.lanrovan.android.gatlin.utils.GatlinDensityUtil;
import com.lanrovan.android.gatlin.utils.GatlinViewUtils;
import com.lanrovan.android.gatlin.widget.GatlinEditText;
import com.lanrovan.android.gatlin.widget.GatlinLinearLayout;

import java.io.File;
import java.util.List;

public class BBSPostViewImpl implements BBSPostContract.BBSPostView {

    private BBSPostContract.BBSPostPresenter presenter;
    private View rootView;

    private IGatlinEditor contentEditor;
    private EditText titleEdit;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private Dialog bindPhoneDialog;

    @Override
    public void setPresenter(BBSBasePresenter presenter) {
        // The cast throws ClassCastException if the presenter is not a BBSPostPresenter.
        setPostPresenter((BBSPostContract.BBSPostPresenter) presenter);
    }

    public void setPostPresenter(BBSPostContract.BBSPostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAtInputListener(IGatlinEditor.AtInputListener atInputListener) {
        contentEditor.setAtInputListener(atInputListener);
    }

    @Override
    public View getView() {
        // Inflates only once, so repeated calls return the same view and install listeners and
        // text watchers only once.
        if (null == rootView) {
            rootView = LayoutInflater.from(presenter.getActivity()).inflate(R.layout.bbs_post_activity, null);

            // These setup steps look up children of rootView, so they must follow inflation.
            initContentEditor();
            initTitleEdit();
            initUserGuide();

            findViewById(R.id.bbs_post_send).setOnClickListener(v -> onSendClick(v));
            findViewById(R.id.bbs_post_back).setOnClickListener(v -> onBackClick(v));
        }
        return rootView;
    }

    private void onSendClick(View v) {
        presenter.send();
    }

    private void onBackClick(View v) {
        presenter.onBackPressed();
    }

    @Override
    public void insertEditorAt(int index, EditText editText) {
        contentEditor.insertEditText(index, editText);
    }

    @Override
    public void addImages(List<File> imageFiles) {
        contentEditor.insertImages(imageFiles);
    }

    @Override
    public String getContent() {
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
    public void setReUploadFile(File file, boolean isSubScript, View.OnClickListener listener) {
        contentEditor.setReUploadByFile(file, isSubScript, listener);
    }

    @Override
    public void setContentHint(String contentHint) {
        contentEditor.setHint(contentHint);
    }

    @Override
    public void insertContent(String content) {
        // TextUtils.isEmpty treats null and "" alike, so both are ignored rather than forwarded to
        // the editor.
        if (!TextUtils.isEmpty(content)) {
            contentEditor.insertText(content);
        }
    }

    @Override
    public void requestInputFocus() {
        // The title takes focus only if it and every ancestor are VISIBLE; if any is hidden, focus
        // falls back to the content editor.
        if (titleEdit != null && isVisibleChain(titleEdit)) {
            titleEdit.requestFocus();
        } else if (contentEditor != null) {
            contentEditor.setFocuse();
        }
    }

    private boolean isVisibleChain(View view) {
        boolean isVisible = true;
        // Walks from the view up through its parents and stops at the first one that is not
        // VISIBLE (INVISIBLE and GONE both count). It also stops when the parent is not a View,
        // such as the view root, and then returns true.
        while (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                isVisible = false;
                break;
            }

            if (view.getParent() != null && view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                break;
            }
        }
        return isVisible;
    }

    @Override
    public String getContentForBackup() {
        return contentEditor.getTextForBackup();
    }

    @Override
    public void insertLink(String display, String url) {
        contentEditor.insertLink(display, url);
    }

    @Override
    public void hideReUploadBar() {
        findViewById(R.id.re_upload_bar).setVisibility(View.GONE);
    }

    @Override
    public void updateReUploadBar(int failedCount) {
        // Zero or negative counts just hide the bar; for example, 3 shows the bar with a message
        // reporting 3 failed image uploads.
        if (failedCount > 0) {
            findViewById(R.id.re_upload_bar).setVisibility(View.VISIBLE);
            TextView failedText = (TextView) findViewById(R.id.failed_text);
            failedText.setText(String.format("网络异常，%s张图片上传失败", failedCount));
            // The close listener is reassigned on every update, which has the same effect each
            // time.
            findViewById(R.id.close_re_upload_bar).setOnClickListener(v -> onReUploadCloseClick(v));
        } else {
            hideReUploadBar();
        }
    }

    private void onReUploadCloseClick(View v) {
        hideReUploadBar();
    }

    @Override
    public void setReUploadListener(View.OnClickListener reUploadListener) {
        findViewById(R.id.re_upload_botton).setOnClickListener(reUploadListener);
    }

    @Override
    public void setImageDeleteListener(IGatlinEditor.ImageDeleteListener listener) {
        contentEditor.setImageDeleteListener(listener);
    }

    @Override
    public List<File> getAllImageFiles() {
        return contentEditor.getAllImageFile();
    }

    @Override
    public int getContentLength() {
        // Measures the editor text as getText returns it, not the backup form from
        // getContentForBackup.
        return getContent().length();
    }

    @Override
    public int getTitleLength() {
        return getTitle().length();
    }

    @Override
    public void addBottomButton(BBSPostContract.BBSPostBottomButton button) {
        LinearLayout parent;
        // LEFT buttons go in the left container and make the divider visible. All other directions
        // go in the right container, whose visibility follows the content editor's focus.
        if (button.getDirection() == BBSPostContract.BBSPostBottomButton.Direction.LEFT) {
            parent = (LinearLayout) findViewById(R.id.bbs_post_bottom_bar_left);
            findViewById(R.id.bbs_post_bottom_bar_divider).setVisibility(View.VISIBLE);
        } else {
            parent = (LinearLayout) findViewById(R.id.bbs_post_bottom_bar_right);
        }
        // Each button builds its own view from the parent and an inflater for the parent's
        // context; views are appended in call order.
        View view = button.createView(parent, LayoutInflater.from(parent.getContext()));
        parent.addView(view);
    }

    @Override
    public void showConfirmDialog(String title, String content, String leftButton, String rightButton, DialogInterface.OnClickListener onClickListener) {
        showAlertDialog(title, content, leftButton, rightButton, onClickListener, true);
    }

    @Override
    public void showAlertDialog(
        String title,
        String content,
        String leftButton,
        String rightButton,
        DialogInterface.OnClickListener onClickListener,
        boolean cancelAble) {
        // Closing any previous dialog first keeps alertDialog pointing at the one on screen, so
        // dismissAlertDialog reaches it.
        dismissAlertDialog();

        AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(presenter.getActivity());

        builder.setTitle(title);
        builder.setMessage(content);

        // The left (negative) button reports which = 0 and the right (positive) button
        // which = 1, not the platform's BUTTON_NEGATIVE/BUTTON_POSITIVE values, so callers
        // branch on 0 and 1.
        builder.setNegativeButton(leftButton, (dialog, which) -> onClickListener.onClick(dialog, 0));
        builder.setPositiveButton(rightButton, (dialog, which) -> onClickListener.onClick(dialog, 1));
        // With cancelAble false, back and outside touches do not close the dialog, so one of the
        // two buttons must be chosen; showConfirmDialog always passes true.
        builder.setCancelable(cancelAble);

        alertDialog = builder.create();
        alertDialog.show();
    }

    public void dismissAlertDialog() {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void showBindPhoneDialog() {
        // Prevents stacking a second bind-phone dialog while one is visible; otherwise a fresh
        // instance is created each time.
        if (!isBindPhoneDialogShowing()) {
            bindPhoneDialog = new BBSBindPhoneDialog(presenter.getActivity());
            bindPhoneDialog.show();
        }
    }

    @Override
    public void showProgress(String title, String content) {
        dismissProgress();

        // Arguments are indeterminate = false and cancelable = false, so the user cannot dismiss
        // it; it stays until dismissProgress or the next showProgress.
        progressDialog = ProgressDialog.show(presenter.getActivity(), title, content, false, false);
        progressDialog.show();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initContentEditor() {
        contentEditor = (IGatlinEditor) findViewById(R.id.bbs_gatlin);
        contentEditor.setHint("爱分享的人更富有");

        // Line spacing is 7dp converted to pixels for the current screen density.
        contentEditor.setLineSpacing(GatlinDensityUtil.dip2px(presenter.getActivity(), 7));

        contentEditor.setCursorDrawable(R.drawable.bbs_post_content_cursor);

        contentEditor.setTextSize(16);
        contentEditor.setHintColor(Color.parseColor("#90949C"));
        contentEditor.setTextColor(Color.parseColor("#1d212a"));

        contentEditor.setOnEditFocusChangeListener((v, hasFocus) -> onContentFocusChanged(v, hasFocus));
        // Padding is 16dp left and right and 12dp top and bottom, each converted to pixels.
        contentEditor.setEditorPadding(
            GatlinDensityUtil.dip2px(presenter.getActivity(), 16), //left
            GatlinDensityUtil.dip2px(presenter.getActivity(), 12), //top
            GatlinDensityUtil.dip2px(presenter.getActivity(), 16), //right
            GatlinDensityUtil.dip2px(presenter.getActivity(), 12)  //bottom
        );
    }
    private void onContentFocusChanged(View v, boolean hasFocus) {
        // The right-hand bottom bar is shown only while the content editor has focus.
        if (hasFocus) {
            showBottomBar();
        } else {
            hideBottomBar();
        }
    }

    private void updateTitleHeight() {
        int height;
        // Two or more lines get a 71dp field, otherwise 54dp.
        if (titleEdit.getLineCount() > 1) {
            height = BBSDensityUtil.dip2px(titleEdit.getContext(), 71);
        } else {
            height = BBSDensityUtil.dip2px(titleEdit.getContext(), 54);
        }
        ViewGroup.LayoutParams layoutParams = titleEdit.getLayoutParams();
        // Writes only on change: this runs from a global layout listener, and setting layout
        // params every time would request another layout on each pass.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            titleEdit.setLayoutParams(layoutParams);
        }
    }

    private void initTitleEdit() {
        titleEdit = (EditText) findViewById(R.id.bbs_post_title_edit);

        GatlinViewUtils.setCursorDrawable(titleEdit, R.drawable.bbs_post_title_cursor);

        // Re-runs after every layout pass, so the field grows or shrinks as the title wraps or
        // unwraps.
        titleEdit.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTitleHeight);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count shows how many of 25 characters remain. For example, a 30-character
                // title gives -5, shown as "-5字" in the primary color. Input is not blocked, only
                // flagged.
                int titleLimit = 25 - s.length();
                TextView titleCount = (TextView) findViewById(R.id.post_title_count);
                titleCount.setText(String.valueOf(titleLimit) + "字");
                titleCount.setTextColor(titleLimit < 0 ? presenter.getActivity().getResources().getColor(R.color.bbs_global_primary_color) : presenter.getActivity().getResources().getColor(R.color.bbs_global_text_color4));
            }
        };
        titleEdit.addTextChangedListener(textWatcher);
    }

    private void initUserGuide() {
        //showUserGuide
        boolean isShowed = BBSSharedPreferencesUtils.getBoolean("KEY_USER_GUIDE", false);
        findViewById(R.id.bbs_post_user_guide).setVisibility(isShowed ? View.GONE : View.VISIBLE);
        findViewById(R.id.bbs_post_user_guide).setOnClickListener(v -> dismissUserGuide(v));
    }

    /**
     * Static because it touches only the clicked view and the preference. Storing true makes later
     * getView calls start with the guide hidden.
     */
    private static void dismissUserGuide(View v) {
        v.setVisibility(View.GONE);
        BBSSharedPreferencesUtils.putBoolean3("KEY_USER_GUIDE", true);
    }

    @Override
    public void setPageName(String pageName) {
        TextView nameView = (TextView) findViewById(R.id.bbs_post_page_name);
        nameView.setText(pageName);
    }

    @Override
    public void hideTitleBar() {
        findViewById(R.id.bbs_post_title).setVisibility(View.GONE);
        findViewById(R.id.bbs_post_divider_2).setVisibility(View.GONE);
    }

    @Override
    public void hideTagBar() {
        findViewById(R.id.bbs_post_bottom_bar_left).setVisibility(View.GONE);
        findViewById(R.id.bbs_post_bottom_bar_divider).setVisibility(View.GONE);
    }

    @Override
    public void showTitleEdit() {
        findViewById(R.id.bbs_post_title).setVisibility(View.VISIBLE);
        findViewById(R.id.bbs_post_divider_2).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUserGuide() {
        findViewById(R.id.bbs_post_user_guide).setVisibility(View.GONE);
    }

    @Override
    public void setTitleHint(String title) {
        ((EditText) findViewById(R.id.bbs_post_title_edit)).setHint(title);
    }

    public boolean isBindPhoneDialogShowing() {
        return null != bindPhoneDialog && bindPhoneDialog.isShowing();
    }

    @Override
    public void showBottomBar() {
        View bar = findViewById(R.id.bbs_post_bottom_bar_right);
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomBar() {
        View bar = findViewById(R.id.bbs_post_bottom_bar_right);
        bar.setVisibility(View.GONE);
    }

    /**
     * Every lookup goes through rootView, so calling any view-touching method before getView
     * throws NullPointerException.
     */
    private View findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) presenter.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a focused GatlinEditText directly inside the editor's layout is considered. If none
        // has focus, the keyboard is left as it is.
        if (findFocusedEditText() != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was originally shown with
            // SHOW_FORCED.
            imm.hideSoftInputFromWindow(findFocusedEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private EditText findFocusedEditText() {
        GatlinLinearLayout gatlinLinearLayout = findGatlinLayout((ViewGroup) rootView);
        if (gatlinLinearLayout != null) {
            // Checks only direct children of the found layout, not views nested deeper inside
            // them.
            for (int i = 0; i < gatlinLinearLayout.getChildCount(); i++) {
                View view = gatlinLinearLayout.getChildAt(i);
                if (view instanceof GatlinEditText && view.isFocused()) {
                    return (EditText) view;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first GatlinLinearLayout found, or null when
     * the tree has none.
     */
    private GatlinLinearLayout findGatlinLayout(ViewGroup viewGroup) {
        if (viewGroup == null) return null;
        GatlinLinearLayout linearLayout = null;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof GatlinLinearLayout) {
                linearLayout = (GatlinLinearLayout) view;
                break;
            } else if (view instanceof ViewGroup) {
                linearLayout = findGatlinLayout((ViewGroup) view);
                if (linearLayout != null) break;
            }
        }

        return linearLayout;
    }

}
