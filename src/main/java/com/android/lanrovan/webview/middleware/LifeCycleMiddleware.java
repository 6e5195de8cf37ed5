package com.android.lanrovan.webview.middleware;

/**
 * Every page lifecycle event in one middleware.
 */
public interface LifeCycleMiddleware extends IOnWebViewCreate, IOnWebViewActive, IOnWebViewDeActive,
        IOnWebViewUrlLoad, IOnWebViewPageFinish, IOnWebViewDestroy {
}
