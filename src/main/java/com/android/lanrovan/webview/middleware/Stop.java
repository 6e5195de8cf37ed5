/*
 * Every hook receives a Stop; destroy and URL load receive only Stop.
 */
package com.android.lanrovan.webview.middleware;

/**
 * Ends the chain: the middlewares after the current one do not see the event.
 */
public interface Stop {
    void stop();
}
