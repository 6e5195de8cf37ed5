/*
 * Pull-to-refresh header view that reacts to the frame's UI callbacks by switching between an
 * arrow, a progress bar and a hint text. initView builds the two arrow rotations, inflates the
 * layout into this frame and looks up the three child views, then hides the arrow and progress
 * bar. Prepare shows the arrow with the pull hint, begin swaps them for the progress bar, and
 * complete and reset hide the arrow and progress again. onUIPositionChange switches the hint and
 * rotates the arrow only on the move that crosses the frame's refresh offset, and only when the
 * gesture is under touch with status 2.
 */
package com.jalvotra.financessdk.widget;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import in.srain.cube.views.ptr.PtrUIHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

import in.srain.cube.views.ptr.PtrFrameLayout;


/**
 * The HeaderView implements {@link PtrUIHandler} for {@link PtrFrameLayout}.
 */
public class PullToRefreshHeader extends FrameLayout implements PtrUIHandler {

    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView tipText;


    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    /**
     * Shared by both rotations; it must be set before initAnimations runs, which the field
     * initialiser ensures.
     */
    private long animationDuration = 150L;

    public PullToRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        // Built before inflation so the animations exist before any callback can start them.
        initAnimations();

        // Passing this as root attaches the inflated layout to this view and returns this view, so
        // the lookups search the attached layout.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_pull_to_refresh_header_vertical, this);
        arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        tipText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        resetViews();
    }

    /**
     * 初使化动画
     */
    private void initAnimations() {
        // Turns the arrow half a turn about its own centre; fillAfter keeps it at -180 degrees
        // after the 150 ms run instead of snapping back.
        rotateUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(animationDuration);
        rotateUpAnimation.setFillAfter(true);
        // The reverse turn, from -180 back to 0, used when the drag falls back below the refresh
        // offset.
        rotateDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(animationDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 重置视图，进度隐藏，箭头隐藏
     */
    private void resetViews(){
        hideArrow();
        // The tip text keeps whatever visibility and text it had.
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        resetViews();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        progressBar.setVisibility(INVISIBLE);
        arrowImage.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        tipText.setText(R.string.fin_sdk_pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        hideArrow();
        progressBar.setVisibility(VISIBLE);
        // GONE also removes the text's space, unlike the INVISIBLE used for the arrow.
        tipText.setVisibility(GONE);
    }

    private void hideArrow() {
        // Clearing the animation first drops the fillAfter rotation, so the arrow is upright the
        // next time it is shown.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        hideArrow();
        // The tip text is left as onUIRefreshBegin set it.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // the hint only switches while the user drags across the refresh offset
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullHint(frame);
                if (arrowImage != null) {
                    arrowImage.clearAnimation();
                    // The running rotation is cleared first so the new one starts from its own
                    // start angle.
                    arrowImage.startAnimation(rotateDownAnimation);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseHint(frame);
                if (arrowImage != null) {
                    arrowImage.clearAnimation();
                    // The arrow turns up even when showReleaseHint leaves the text unchanged.
                    arrowImage.startAnimation(rotateUpAnimation);
                }
            }
        }
    }

    private void showReleaseHint(PtrFrameLayout frame){
        // The release hint is not shown when frame.isPullToRefresh() is true.
        if (!frame.isPullToRefresh()) {
            tipText.setVisibility(VISIBLE);
            tipText.setText(R.string.fin_sdk_release_to_refresh);
        }
    }

    private void showPullHint(PtrFrameLayout frame){
        // The frame argument is not used here.
        tipText.setVisibility(VISIBLE);
        tipText.setText(R.string.fin_sdk_pull_to_refresh);
    }
}
