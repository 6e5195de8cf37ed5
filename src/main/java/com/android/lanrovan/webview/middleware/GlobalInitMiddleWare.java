/*
 * Runs `init` only on the first `onBeforeWebViewCreate` of each instance; every later call just
 * passes control on through `next`.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public abstract class GlobalInitMiddleWare implements IOnBeforeWebViewCreate {
    private boolean initialized = false;

    @Override
    public void onBeforeWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        if (!initialized) {
            // The flag is set before `init` runs, so `init` is never retried, even if it throws.
            initialized = true;
            init(wacWebViewContext, stop, next);
        } else {
            next.proceed();
        }
    }

    public abstract void init(WacWebViewContext wacWebViewContext, Stop stop, Next next);
}
