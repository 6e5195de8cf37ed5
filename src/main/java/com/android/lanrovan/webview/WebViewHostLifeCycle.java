/*
 * The two host moments a queued task can wait for: resume or destroy.
 */
package com.android.lanrovan.webview;

/**
 * Host events that PendingTaskManager runs tasks on.
 */
public enum WebViewHostLifeCycle {
    RESUME, DESTROY
}
