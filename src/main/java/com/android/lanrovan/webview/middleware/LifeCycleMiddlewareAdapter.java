/*
 * Default no-op implementation of `LifeCycleMiddleware`. Destroy does nothing and `onUrlLoad`
 * never intercepts. Each remaining hook only calls `next.proceed()`.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;

/**
 * 生命周期中间件的默认空实现
 *
 */

public class LifeCycleMiddlewareAdapter implements LifeCycleMiddleware {
    /**
     * Destroy receives no `Next`, so there is no chain to continue here, and the default leaves
     * `stop` uncalled.
     */
    @Override
    public void onWebViewDestroy(WacWebViewContext wacWebViewContext, Stop stop) {

    }

    /**
     * 返回 true 的话，表示拦截
     */
    @Override
    public boolean onUrlLoad(WacWebViewContext wacWebViewContext, String url,Stop stop) {
        // Without a call to `stop`, a run through `runUntilStop` moves on to the next middleware.
        return false;
    }

    @Override
    public void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        next.proceed();
    }

    @Override
    public void onActive(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        next.proceed();
    }

    @Override
    public void onDeActive(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        next.proceed();
    }

    @Override
    public void onPageFinished(WacWebViewContext wacWebViewContext, WebError webError, Stop stop, Next next) {
        next.proceed();
    }
}
