/*
 * Adapts a caller's error view factory into a page-finish middleware. A failed load only sets a
 * lambda as the web view host's view factory, so the view is built when the host asks for it. The
 * event always moves on to the next middleware.
 */
package com.android.lanrovan.webview.middleware.creator;

import android.view.View;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IMiddleWare;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

import rx.functions.Func1;

/**
 * Creates the middleware that shows an error view, made by the given factory, when a page fails.
 */
public class ErrorViewMidCreator {

    public static IMiddleWare create(Func1<WacWebViewContext, View> errorViewFactory) {
        return new ErrorViewMiddleWare(errorViewFactory);
    }

    static final class ErrorViewMiddleWare implements IOnWebViewPageFinish {

        /**
         * Kept raw. createErrorView casts the result, so a factory returning a non-View throws
         * ClassCastException when the view is built.
         */
        final Func1 func;

        ErrorViewMiddleWare(Func1 func) {
            this.func = func;
        }

        @Override
        public void onPageFinished(WacWebViewContext ctx, WebError webError, Stop stop, Next next) {
            // A finishing host gets no factory, so no error view is prepared for a closing screen.
            if (ctx.getHost().isFinishing()) {
                next.proceed();
            } else {
                if (webError != null) {
                    // A successful finish leaves any earlier factory in place.
                    ctx.getWebView().getHost().setViewFactory(() -> createErrorView(func, ctx));
                }
                next.proceed();
            }

        }

        static View createErrorView(Func1 func, WacWebViewContext ctx) {
            return (View) func.call(ctx);
        }
    }
}
