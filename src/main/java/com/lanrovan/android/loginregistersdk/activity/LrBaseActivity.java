/*
 * Base screen for the SDK's activities: it hides the platform action bar. Unless useCustomLayout
 * is overridden to false, it wraps each layout given to setContentView in lr_lay_base, a frame
 * with its own bar row (back text, optional menu text, underline) above a content area. Subclasses
 * shape that frame through the protected get/is hooks, which createBaseLayout reads on each
 * setContentView call, and react to the menu through onMenuClicked. findViewById is redirected
 * into the content area, so bar views need findActionViewById. It also owns one lazily made
 * loading dialog, dismissed in onDestroy, and hides the keyboard on back.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.R;

import com.lanrovan.android.loginregistersdk.widget.LrLoadingDialog;

public class LrBaseActivity extends FragmentActivity implements View.OnClickListener {

    private int flags = 0;
    private View actionLayout;
    private ViewGroup rootLayout;
    private ViewGroup contentLayout;
    private TextView backText;
    private TextView menuText;

    private LrLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();

    }

    /**
     * getActionBar is null for themes without a platform bar, so the hide is skipped then.
     */
    protected void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected boolean useCustomLayout() {
        return true;
    }

    /**
     * createBaseLayout must run first because it sets contentLayout, which the subclass layout is
     * inflated into. The frame is then installed through setContentView(View), which this class
     * does not override, so there is no recursion. The window background is cleared in both
     * branches.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (useCustomLayout()) {
            View contentView = createBaseLayout();
            getLayoutInflater().inflate(layoutResID, contentLayout, true);
            setContentView(contentView);
        } else {
            super.setContentView(layoutResID);
        }
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Until setContentView builds the frame, contentLayout is null and lookup falls back to the
     * window. Afterwards, views in the bar row are not found here.
     */
    @Override
    public View findViewById(int id) {
        if (useCustomLayout() && contentLayout != null) {
            return contentLayout.findViewById(id);
        } else {
            return super.findViewById(id);
        }
    }

    /**
     * Works only after setContentView has built the frame, since actionLayout is null before that.
     */
    public View findActionViewById(int id) {
        return actionLayout.findViewById(id);
    }

    private View createBaseLayout() {
        final View contentView = getLayoutInflater().inflate(R.layout.lr_lay_base, null);
        final Resources resources = getResources();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.tool_bar_background, typedValue, true);
        // If tool_bar_background is absent from the theme, data stays 0 and actionbarDefaultBg is
        // used; a resolved value of 0 also takes that default. Any other value is used directly as
        // the color.
        if (typedValue.data == 0) {
            contentView.findViewById(R.id.actionLayout).setBackgroundColor(getResources().getColor(R.color.actionbarDefaultBg));
        } else {
            contentView.findViewById(R.id.actionLayout).setBackgroundColor(typedValue.data);
        }
        actionLayout = contentView.findViewById(R.id.actionLayout);
        rootLayout = (ViewGroup) contentView;
        contentLayout = (ViewGroup) contentView.findViewById(R.id.contentLayout);

        // -1 means the hook has no value. A base color paints the whole frame and makes the bar
        // and content area transparent. Otherwise only the content area takes
        // getContentBackgroundRes, unless that also returns -1.
        int bgColor = getBaseBackgroundColor();
        if (bgColor != -1) {
            contentView.setBackgroundColor(resources.getColor(bgColor));
            actionLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
            contentLayout.setBackgroundColor(resources.getColor(android.R.color.transparent));
        } else {
            int bgColorRes = getContentBackgroundRes();
            if (bgColorRes != -1) {
                contentLayout.setBackgroundColor(resources.getColor(bgColorRes));
            }
        }

        backText = (TextView) contentView.findViewById(R.id.tvActionBack);
        backText.setOnClickListener(this);
        CharSequence title = getTitle();
        // A null title, or one equal to the activity's class name, is shown as empty text.
        if (title == null || getClass().getName().equals(title)) {
            title = "";
        }
        backText.setText(title);

        // A back drawable resource wins over the icon choice and removes the title text. Otherwise
        // isWhiteBackIcon picks white text with the white indicator, or black text with the black
        // one.
        if (getBackDrawableRes() > 0) {
            backText.setText("");
            backText.setCompoundDrawablesWithIntrinsicBounds(getBackDrawableRes(), 0, 0, 0);
            backText.setTextColor(resources.getColor(R.color.lr_blue));
        } else if (isWhiteBackIcon()) {
            backText.setTextColor(resources.getColor(R.color.lr_white));
            backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lr_white_back_indicator, 0, 0, 0);
        } else {
            backText.setTextColor(resources.getColor(R.color.lr_txt_black));
            backText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lr_black_back_indicator, 0, 0, 0);

        }

        menuText = (TextView) contentView.findViewById(R.id.tvActionMenu);
        // The menu item is shown only when getMenuText is non-empty. Its id from getMenuId is
        // stored as the view tag for onClick to read back. A menu text color is applied only when
        // positive, so the -1 default keeps the layout's color.
        String menu = getMenuText();
        if (TextUtils.isEmpty(menu)) {
            menuText.setVisibility(View.GONE);
        } else {
            menuText.setVisibility(View.VISIBLE);
            menuText.setText(menu);
            menuText.setTag(getMenuId());
            menuText.setOnClickListener(this);
            int menuTextColor = getMenuTextColor();
            if (menuTextColor > 0) {
                menuText.setTextColor(getResources().getColor(menuTextColor));
            }
        }
        contentView.findViewById(R.id.vActionUnderLine).setVisibility(isActionUnderLineVisible() ? View.VISIBLE : View.GONE);

        return contentView;
    }

    protected int getBaseBackgroundColor() {
        return -1;
    }

    protected int getMenuTextColor() {
        return -1;
    }

    protected int getBackDrawableRes() {
        return -1;
    }

    protected int getContentBackgroundRes() {
        return R.color.lr_main_bg;
    }

    protected boolean isWhiteBackIcon() {
        return true;
    }

    protected boolean isActionUnderLineVisible() {
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (backText != null) {
            backText.setText(title);
        }
    }

    protected String getMenuText() {
        return "";
    }

    protected int getMenuId() {
        return R.id.menu_normal;
    }

    protected void onMenuClicked(int id) {

    }


    /**
     * The menu tag holds the getMenuId value, and a tag of -1 suppresses onMenuClicked. Subclasses
     * that override onClick call super to keep the back item working.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.tvActionBack == id) {
            onBackPressed();
        } else if (R.id.tvActionMenu == id) {
            if ((int) v.getTag() != -1) {
                onMenuClicked((int) v.getTag());
            }
        }

    }

    /**
     * One dialog per activity is created on first use. A call while it is showing changes nothing,
     * including the message, and an empty message keeps the dialog's own text.
     */
    protected void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LrLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setMessage(message);
            }
        }
    }

    protected void showDefaultLoading() {
        showLoadingDialog("");
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // Dropping the reference makes the next showLoadingDialog build a fresh dialog.
        loadingDialog = null;
    }

    /**
     * 强制隐藏输入法键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        /*隐藏软键盘*/
        if (imm != null && imm.isActive()) {
            // Uses the focused view's window token; with nothing focused, the keyboard is left as
            // it is.
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    protected boolean isFindPassword() {
        return getIntent().getBooleanExtra("extra-key-isFindPwd", false);
    }

}
