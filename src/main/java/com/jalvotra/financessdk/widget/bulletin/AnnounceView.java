/*
 * A notice bar built entirely in code, with children added left to right: a notice icon, a
 * single-line text that scrolls as a marquee, and a close button. bindAnnounce sets the text and
 * the close button's visibility, picks background and text colours by level, and routes clicks to
 * a listener. A click on the bar calls onContentClick, and a click on the close button calls
 * onCloseClick. bindAnnounce returns this so calls can be chained.
 */
package com.jalvotra.financessdk.widget.bulletin;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

import unnamed.ViewUtils2;

public class AnnounceView extends LinearLayout {

    private String text;
    private boolean canClose;
    /**
     * Colour scheme selector: 0 is yellow and 1 is blue. Other values keep the previous background
     * and text colour.
     */
    private int level;

    private TextView contentText;
    private ImageButton closeButton;
    private ImageView iconView;

    private OnAnnounceClickListener listener;

    public AnnounceView(Context context) {
        super(context);
        init();
    }

    public AnnounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public AnnounceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Left padding only. The icon's own right margin and the text's right margin space the
        // children.
        setPadding(ViewUtils2.dp2px(getContext(), 10f), 0, 0, 0);
        setGravity(Gravity.CENTER);
        addIconView();
        addContentView();
        addCloseButton();
    }

    private void addCloseButton() {
        closeButton = new ImageButton(getContext());
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setImageResource(R.drawable.fin_sdk_icon_close_2);
        // Removes the default button background so only the icon image shows.
        closeButton.setBackgroundDrawable(null);
        // A 10dp padding inside a 35dp square leaves a 15dp image area, the same size as the
        // notice icon.
        int p = ViewUtils2.dp2px(getContext(), 10);
        closeButton.setPadding(p, p, p, p);
        int width = ViewUtils2.dp2px(getContext(), 35);
        int height = ViewUtils2.dp2px(getContext(), 35);
        LayoutParams params = new LayoutParams(width, height);
        addView(closeButton, params);
    }

    private void addContentView() {
        contentText = new TextView(getContext());
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setHorizontallyScrolling(true);
        // Selection lets the marquee run without the text holding focus. Horizontal scrolling and
        // MARQUEE ellipsizing are both needed for scrolling text.
        contentText.setSelected(true);
        contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat forever.
        contentText.setMarqueeRepeatLimit(-1);
        contentText.setFocusableInTouchMode(true);
        // Weight 1 gives the text all width left between the icon and the close button.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(0, 0, ViewUtils2.dp2px(getContext(), 10), 0);
        addView(contentText, params);
    }

    private void addIconView() {
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageResource(R.drawable.fin_sdk_icon_notice_2);
        int width = ViewUtils2.dp2px(getContext(), 15);
        int height = ViewUtils2.dp2px(getContext(), 15);
        int margin = ViewUtils2.dp2px(getContext(), 8);
        LayoutParams params = new LayoutParams(width, height);
        // 8dp top and bottom margins around the 15dp icon make that child 31dp tall. The 8dp right
        // margin separates it from the text.
        params.setMargins(0, margin, margin, margin);
        addView(iconView, params);
    }

    public AnnounceView bindAnnounce(String text, boolean canClose, final int level, final OnAnnounceClickListener listener) {
        this.text = text;
        this.canClose = canClose;
        this.level = level;
        this.listener = listener;
        // GONE removes the button's 35dp slot, so the weighted text widens into it.
        closeButton.setVisibility(canClose ? View.VISIBLE : View.GONE);
        // Each bind replaces both click listeners. With a null listener, clicks are ignored.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick();
                }
            }
        });
        // Levels other than 0 and 1 skip both setters.
        switch (level) {
            case 0:
                setBackgroundResource(R.drawable.fin_sdk_notice_yellow_bg);
                contentText.setTextColor(Color.parseColor("#57442c"));
                break;
            case 1:
                setBackgroundResource(R.drawable.fin_sdk_notice_blue_bg);
                contentText.setTextColor(Color.parseColor("#37383d"));
                break;
        }
        contentText.setText(text);
        return this;
    }

    /**
     * Only stores the flag. The close button's visibility changes only in bindAnnounce.
     */
    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public interface OnAnnounceClickListener {
        void onCloseClick();

        void onContentClick();
    }

    public int getLevel() {
        return level;
    }

    /**
     * Only stores the level. Colours are applied only in bindAnnounce.
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
