/*
 * Dismissable notice bar that shows a message, can pass a link to a listener when the message is
 * tapped, and slides vertically when its visibility changes. setBulletinContent fills in the
 * message and wires the close area and the message taps. close hides the bar and then notifies the
 * close listener. setVisibility is overridden so that each actual change plays one of the two
 * slide animations built once in initAnimations.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class BulletinView extends LinearLayout {
    private ImageView iconButton;
    private TextView messageView;
    private View clickArea;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private OnBulletinCloseListener closeListener;
    private OnBulletinUrlClickListener urlClickListener;

    public BulletinView(Context context, AttributeSet attrs) {
        // Delegates so that inflation happens in one place, initView.
        this(context, attrs, 0);
    }

    public BulletinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fin_sdk_bulletin_view, this);
        iconButton = (ImageView) findViewById(R.id.fin_sdk_iv_bulletin_img_button);
        messageView = (TextView) findViewById(R.id.fin_sdk_tv_bulletin_message);
        clickArea = findViewById(R.id.fin_sdk_iv_bulletin_img_button_click_area);
        initAnimations();
    }

    private void initAnimations() {
        // The slide-in moves from one full own height above to the resting place, with X fixed;
        // the slide-out is the reverse. Each takes 800 ms.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(800);
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutAnimation.setDuration(800);
    }

    public void setBulletinContent(String message, final String url) {
        messageView.setText(message);
        // The url is also kept as the message view's tag.
        messageView.setTag(url);
        // Captured at call time; when url is null or empty, message taps do nothing.
        final boolean clickable = !TextUtils.isEmpty(url);
        iconButton.setImageResource(R.drawable.fin_sdk_icon_bulletin_close);
        // Each call replaces the previous click listeners, so the latest url is the one reported.
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    notifyUrlClick(url);
                }
            }
        });
    }

    public void setOnBulletinViewCloseListener(OnBulletinCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnBulletinUrlClickListener(OnBulletinUrlClickListener listener) {
        this.urlClickListener = listener;
    }

    /**
     * The close listener is notified even when the bar is already GONE; setVisibility returns
     * early in that case, so only the animation is skipped.
     */
    public void close() {
        setVisibility(GONE);
        notifyClose();
    }

    private void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void notifyUrlClick(String url) {
        if (urlClickListener != null) {
            urlClickListener.onUrlClick(url);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // An unchanged visibility returns before any animation, so repeated calls do not replay
        // the slide.
        if (getVisibility() == visibility) {
            return;
        }

        // Stops a slide that is still running before the next one starts.
        clearAnimation();
        boolean shouldShow = visibility == VISIBLE;
        // Any value other than VISIBLE, whether INVISIBLE or GONE, plays the slide-out.
        startAnimation(shouldShow ? slideInAnimation : slideOutAnimation);
        super.setVisibility(visibility);
    }

    public interface OnBulletinCloseListener {
        void onClose();
    }

    public interface OnBulletinUrlClickListener {
        void onUrlClick(String url);
    }
}
