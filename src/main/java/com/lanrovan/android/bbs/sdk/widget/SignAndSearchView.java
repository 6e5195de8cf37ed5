/*
 * Puts a SearchView and a text button in one row. The search bar takes all the width the button
 * leaves, and setSignStatus only swaps the button's text.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;

/**
 * The search bar with the sign-in button (签到 / 已签到) beside it.
 */
public class SignAndSearchView extends LinearLayout {

    /**
     * Preference key of the cached sign-in state, shared by the tabs' repositories.
     */
    public static final String signStatusKey = "SignAndSearchViewKEY_SIGN_STATE";

    private final SearchView searchView;
    private final TextView signView;

    public SignAndSearchView(Context context) {
        this(context, null);
    }

    public SignAndSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchView = new SearchView(context);
        // Width 0 with weight 1 lets the search bar fill whatever the wrap-content sign button
        // leaves.
        addView(searchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        signView = new TextView(context);
        signView.setTextColor(Color.parseColor("#F04A3A"));
        int padding = BBSDensityUtil.dpToPx(context, 12);
        // No left padding: the search bar's own 16dp margin already separates the two.
        signView.setPadding(0, padding, padding, padding);
        addView(signView);
        // Starts as not signed in until a caller reports the real state.
        setSignStatus(false);
    }

    public void setSearchListener(OnClickListener listener) {
        searchView.setSearchListener(listener);
    }

    public void setSignListener(OnClickListener listener) {
        signView.setOnClickListener(listener);
    }

    public void setSignStatus(boolean signed) {
        // Only the label changes; the listener stays, so taps still reach it after signing in.
        signView.setText(signed ? "已签到" : "签到");
    }
}
