/*
 * A custom tab-bar button that inflates its own layout with an icon, a title and a count badge.
 * Clicks on the inner layout go through a timing check that picks the single-click or the
 * double-click listener. The badge shows a positive count, capped at "99+", and after layout its
 * width is raised to at least its height. The owner sets the title, colour, icon, badge and
 * listeners through the public setters.
 */
package com.lanrovan.android.bbs.sdk.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;

public class BBSMainTabButton extends FrameLayout {

    private RelativeLayout tabButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView badgeView;
    /**
     * Time of the last click that was reported as a single click; it is reset to 0 after a double
     * click, so the next click starts a new pair.
     */
    private long lastClickTime;
    private OnClickListener clickListener;
    private OnClickListener doubleClickListener;

    public BBSMainTabButton(@NonNull Context context) {
        this(context, null);
    }

    public BBSMainTabButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSMainTabButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.bbs_main_tab_button, this);
        tabButton = (RelativeLayout) findViewById(R.id.tab_button);
        iconView = (ImageView) findViewById(R.id.tab_button_icon);
        titleView = (TextView) findViewById(R.id.tab_button_text);
        badgeView = (TextView) findViewById(R.id.tab_button_badge);
        // The badge background is a rounded red rectangle, built in code rather than taken from a
        // resource.
        badgeView.setBackground(getRoundTextDrawable());

        // The listener sits on the inner layout, not on this FrameLayout, so callers must use
        // setOnClickTabListener; a plain setOnClickListener on this view would not receive these
        // clicks.
        tabButton.setOnClickListener(v -> handleTabClick(v));
    }

    // A second click within 500 ms counts as a double click.
    final void handleTabClick(View v) {
        // The first click of a pair still fires clickListener. For clicks at 1000 and 1300 ms, the
        // first fires single and the second fires double; a third at 1400 sees lastClickTime 0 and
        // fires single again.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < 500) {
            lastClickTime = 0;
            if (doubleClickListener != null) {
                doubleClickListener.onClick(v);
            }
        } else {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            lastClickTime = nowTime;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBadge(int messageCount) {
        // Zero or a negative count hides the badge and leaves its old text in place.
        if (messageCount <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
            if (messageCount > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(messageCount));
            }
            // The badge's size is only known after layout, so a one-shot listener removes itself
            // first and then reads the measured width and height.
            badgeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    badgeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int w = badgeView.getWidth();
                    int h = badgeView.getHeight();
                    // With short text such as "5" the badge is taller than wide; widening it to
                    // its height keeps it from becoming a narrow sliver.
                    if (h > w) {
                        badgeView.setMinWidth(h);
                    }
                }
            });
        }
    }

    private GradientDrawable getRoundTextDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#FE5E68"));
        // The 10 dp corner radius is converted to pixels for the current screen density.
        drawable.setCornerRadius(BBSDensityUtil.dip2px(getContext(), 10.0F));
        return drawable;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setOnClickTabListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDoubleClickTabListener(OnClickListener listener) {
        this.doubleClickListener = listener;
    }
}
