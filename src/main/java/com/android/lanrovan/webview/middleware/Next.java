/*
 * ErrorViewMidCreator's middleware calls proceed on every path after its own work.
 */
package com.android.lanrovan.webview.middleware;

/**
 * Hands the event on to the next middleware.
 */
public interface Next {
    void proceed();
}
