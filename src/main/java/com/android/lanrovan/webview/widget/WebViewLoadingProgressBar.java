/*
 * Drives a ProgressBar with a ValueAnimator rather than with the reported page progress. start()
 * animates from the current value to 100 over two seconds, and a report of 100 swaps in a 200 ms
 * finish. Reaching 100 in either animation calls reset(), which hides the bar and zeroes the
 * state.
 */
package com.android.lanrovan.webview.widget;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

import com.android.lanrovan.webview.IProgressView;
import unnamed.ViewUtils2;

/**
 * 默认的Progress ProgressBar实现，无需请隐藏
 */
public class WebViewLoadingProgressBar implements IProgressView {

    private int progress;
    private ProgressBar progressBar;

    private ValueAnimator animator;

    public WebViewLoadingProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void start() {
        ViewUtils2.show(progressBar);
        // A running animation is left alone, so repeated start() calls do not restart it.
        if (animator == null || !animator.isRunning()) {
            animator = ValueAnimator.ofInt(progress, 100).setDuration(2000L);
            animator.addUpdateListener(animation -> onProgressUpdate(animation));
            animator.start();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Values below 100 are ignored. For example, a report of 100 while the bar shows 40
        // animates from 40 to 100 in 200 ms.
        if (progress >= 100 && animator != null && animator.isRunning()) {
            animator.cancel();
            animator = ValueAnimator.ofInt(this.progress, 100).setDuration(200L);
            animator.addUpdateListener(this::applyAnimatedProgress);
            animator.start();
        }
    }

    final void applyAnimatedProgress(ValueAnimator animation) {
        this.progress = (Integer) animation.getAnimatedValue();
        progressBar.setProgress(progress);
        if (progress == 100) {
            reset();
        }
    }

    private void onProgressUpdate(ValueAnimator animation) {
        this.progress = (Integer) animation.getAnimatedValue();
        progressBar.setProgress(this.progress);
        if (progress == 100) {
            reset();
        }
    }

    /**
     * Also runs on view detach; after it, the next start() begins again from 0.
     */
    public void reset() {
        progress = 0;
        ViewUtils2.hide(progressBar);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
