/*
 * Resets the owning progress bar when a view leaves its window; owner must be assigned before that
 * happens.
 */
package com.android.lanrovan.webview.widget;

import android.view.View;

class ProgressViewDetachListener implements View.OnAttachStateChangeListener {
    WebViewLoadingProgressBar owner;

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        owner.reset();
    }
}
