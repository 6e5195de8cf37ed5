/*
 * On activation and on destroy, unsubscribes the held subscription when one is set; activation
 * then lets the chain proceed, while destroy also clears the field.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewActive;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

import rx.Subscription;

/**
 * WebView激活时，如果之前订阅了某些observable，取消这些订阅
 */
public class WebViewActiveMiddleWare implements IOnWebViewActive, IOnWebViewDestroy {

    private Subscription subscription;

    @Override
    public void onActive(WacWebViewContext context, Stop stop, Next next) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The chain proceeds whether or not there was something to cancel.
        next.proceed();
    }

    @Override
    public void onWebViewDestroy(WacWebViewContext wacWebViewContext, Stop stop) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // Cleared so a later activation or destroy skips unsubscribing again.
        subscription = null;
    }
}
