/*
 * Builds the bar in code from one 8dp unit: a single rounded TextView with fixed text, inset
 * inside a FrameLayout.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;

/**
 * The search bar of the forum tabs: a rounded box that opens the search page when tapped.
 */
public class SearchView extends FrameLayout {

    private final TextView searchBox;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every size below is a multiple of this: 16dp side padding and margins, 8dp vertical,
        // 16dp corners.
        int padding = BBSDensityUtil.dpToPx(context, 8);
        searchBox = new TextView(context);
        searchBox.setText("搜索");
        searchBox.setTextColor(Color.parseColor("#999999"));
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(padding * 2);
        searchBox.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        // Only the box takes taps; the margin band around it belongs to the FrameLayout and has no
        // listener.
        params.setMargins(padding * 2, padding, padding * 2, padding);
        addView(searchBox, params);
    }

    public void setSearchListener(OnClickListener listener) {
        // A later call replaces the earlier listener.
        searchBox.setOnClickListener(listener);
    }
}
