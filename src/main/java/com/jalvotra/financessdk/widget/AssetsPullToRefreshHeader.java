/*
 * Header that a pull-to-refresh frame drives through PtrUIHandler callbacks, switching between a
 * prompt title with subtitle and a progress bar. initViews inflates the layout into this view and
 * caches its children. The frame then calls the lifecycle methods around each refresh, while
 * onUIPositionChange swaps the title text when the pull distance crosses the frame's refresh
 * offset. Each position change also forwards the current offset to an optional
 * OnSizeChangeListener.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

import in.srain.cube.views.ptr.PtrFrameLayout;


public class AssetsPullToRefreshHeader extends FrameLayout implements PtrUIHandler {

    private ProgressBar progressBar;
    private TextView titleText;
    private TextView subText;
    private RotateAnimation flipDownAnimation;
    private RotateAnimation flipUpAnimation;
    /**
     * Field initializers run after super() returns and before the constructor body calls
     * initViews, so both rotations are built with 150 ms; changing this field later does not
     * affect rotations already built.
     */
    private long animDuration = 150;

    private OnSizeChangeListener sizeChangeListener;

    public AssetsPullToRefreshHeader(Context context) {
        super(context);
        initViews();
    }

    public AssetsPullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AssetsPullToRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setSubText(String subText) {
        this.subText.setText(subText);
    }

    public interface OnSizeChangeListener {
        /**
         * Receives the indicator's current Y position on every position change, whether or not the
         * title text changed.
         */
        void onOffsetChanged(int offset);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.sizeChangeListener = onSizeChangeListener;
    }

    protected void initViews() {
        initAnimations();
        // Passing this as the root attaches the inflated layout to this FrameLayout and returns
        // this, so the lookups below search the header itself.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_assets_pull_to_refresh_header_vertical, this);
        progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        titleText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        subText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
        // The progress bar starts INVISIBLE, keeping its space, until a refresh begins.
        hideProgressBar();
    }

    private void initAnimations() {
        // Rotates from 0 to -180 degrees around the view's centre, and fillAfter keeps the end
        // angle once it finishes; the second rotation runs the reverse range.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(animDuration);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(animDuration);
        flipDownAnimation.setFillAfter(true);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        hideProgressBar();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        // Restores the texts that onUIRefreshBegin set to GONE during the previous refresh.
        progressBar.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
        subText.setVisibility(View.VISIBLE);

        titleText.setText(R.string.fin_sdk_pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // While refreshing, only the progress bar shows, and GONE removes both texts from the
        // layout.
        progressBar.setVisibility(View.VISIBLE);
        subText.setVisibility(GONE);
        titleText.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        // The bar becomes GONE here, while onUIReset uses INVISIBLE, and onUIRefreshPrepare sets
        // it INVISIBLE again before the texts return.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator propertySet) {
        // The text changes only when the previous and current positions lie on opposite sides of
        // the refresh offset, not on every move. For example, with an offset of 120, a move from
        // 125 to 118 shows the pull text, and a move from 110 to 130 shows the release text. Both
        // cases also require a finger on the screen and a status of 2.
        final int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        final int currentPos = propertySet.getCurrentPosY();
        final int lastPos = propertySet.getLastPosY();
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullToRefreshText(ptrFrameLayout);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseToRefreshText(ptrFrameLayout);
            }
        }

        // The listener is notified on every call, including moves that cross nothing.
        if (sizeChangeListener != null) {
            sizeChangeListener.onOffsetChanged(currentPos);
        }
    }


    private void showReleaseToRefreshText(PtrFrameLayout ptrFrameLayout) {
        // When the frame reports isPullToRefresh(), the release prompt is not shown and the title
        // keeps its current text.
        if (!ptrFrameLayout.isPullToRefresh()) {
            titleText.setVisibility(View.VISIBLE);
            subText.setVisibility(VISIBLE);
            titleText.setText(R.string.fin_sdk_release_to_refresh);
        }
    }

    private void showPullToRefreshText(PtrFrameLayout ptrFrameLayout) {
        titleText.setVisibility(View.VISIBLE);
        subText.setVisibility(VISIBLE);
        titleText.setText(R.string.fin_sdk_pull_to_refresh);
    }
}
