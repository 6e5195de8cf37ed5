/*
 * A FrameLayout that inflates a notice layout, with an icon and a message line, into itself and
 * keeps references to its parts. setMessage fills the text and shows the message line only when
 * the text is non-empty, and both setters return the view so that calls can be chained.
 * Construction also builds two 800 ms slide animations, one entering from a full own height above
 * and one leaving upward by the same amount.
 */
package com.jalvotra.financessdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorNoticeView extends FrameLayout {

    private View rootView;
    private LinearLayout rootLayout;
    private ImageView noticeIcon;
    private TextView messageText;

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    private Context context;

    public ErrorNoticeView(Context context) {
        this(context, null);
    }

    public ErrorNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // With this view passed as root, inflate attaches the layout to it and returns this view,
        // so rootView and getView() refer to the ErrorNoticeView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.fin_sdk_notice_view, this);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.fin_sdk_ll_root);
        noticeIcon = (ImageView) rootView.findViewById(R.id.fin_sdk_iv_notice);
        messageText = (TextView) rootView.findViewById(R.id.fin_sdk_tv_message);

        // RELATIVE_TO_SELF with -1 starts the Y offset one full view height above the final
        // position and ends at 0.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(800);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        hideAnimation.setDuration(800);
    }

    public ErrorNoticeView setMessage(String message) {
        messageText.setText(message);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the message line.
        setMessageVisible(!TextUtils.isEmpty(message));
        return this;
    }

    public ErrorNoticeView setMessageVisible(boolean isShow) {
        messageText.setVisibility(isShow ? VISIBLE : GONE);
        return this;
    }

    public View getView() {
        return rootView;
    }

}
