/*
 * Two lifecycle middlewares drive the host's progress view, loading indicator, title and error
 * view. The start middleware restarts the progress view on page start, or, with no progress view,
 * arms a timer from the load-show policy that clears the title when progress is still below the
 * limit and the host is not loaded. Page finish and destroy both cancel that timer. The finish
 * middleware shows the error view on a failed finish and remembers it, so the next successful
 * finish shows a network-error title instead of the page title and then clears the flag.
 */
package com.android.lanrovan.webview.middleware.internal;

import android.text.TextUtils;

import com.android.lanrovan.webview.NavBar;
import com.android.lanrovan.webview.ProxyPage;
import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewConfigManager;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * WebView 加载时对UI的控制。
 */
public class WebViewHostUIController {

    /**
     * WebView开始加载时控制进度与标题，加载超时时清空标题。
     */
    public static class WebViewHostUIStartMiddleWare extends LifeCycleMiddleWareEx
            implements IOnWebViewPageFinish, IOnWebViewDestroy {

        /**
         * Latest reported progress; the timer's filter reads it on the timer thread, and
         * resetLoadTimer sets it back to 0.
         */
        private transient int lastProgress;

        /**
         * 页面开始加载后，如果超时时WebView进度仍小于阈值，
         * 且尚未加载完成，则清空标题
         */
        private Subscription timeoutSubscription;

        @Override
        public void onPageStarted(WacWebViewContext ctx, String url, Stop stop, Next next) {
            // With a progress bar, only the bar restarts; the timeout that clears the title
            // applies only when there is no bar.
            if (ctx.getHost().getProgressView() != null) {
                ctx.getHost().getProgressView().reset();
                ctx.getHost().getProgressView().start();
                next.proceed();
            } else {
                final WebViewConfigManager.LoadShowPolicy config =
                        WebViewConfigManager.getInstance().getLoadShowPolicy();

                // With no policy the title is cleared immediately and no timer is set.
                if (config == null) {
                    ctx.getHost().setTitle("");

                    next.proceed();
                } else {
                    // Cancels an earlier timer and zeroes progress first, so a restart never
                    // leaves two timers running.
                    resetLoadTimer();

                    // Example: timeout 5000 and progressLimit 30; if progress is 20 after 5000 ms,
                    // the title is cleared on the main thread unless the host is loaded, while at
                    // 40 nothing happens.
                    timeoutSubscription = Observable.timer(config.timeout, TimeUnit.MILLISECONDS)
                            .filter(new Func1<Long, Boolean>() {
                                @Override
                                public Boolean call(Long aLong) {
                                    return isProgressBelowLimit(config, aLong);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    onLoadTimeout(aLong);
                                }

                                public void onLoadTimeout(Long aLong) {
                                    if (!ctx.getHost().isLoaded()) {
                                        ctx.getHost().setTitle("");
                                    }
                                }
                            });

                    next.proceed();
                }
            }
        }

        private Boolean isProgressBelowLimit(WebViewConfigManager.LoadShowPolicy config, Long aLong) {
            return lastProgress < config.progressLimit;
        }

        @Override
        public void onProgressChanged(WacWebViewContext ctx, int progress, Stop stop, Next next) {
            lastProgress = progress;

            // Progress is still recorded for blank pages, but no progress UI is updated.
            if (ProxyPage.isBlankPage(ctx.getWebView().getStartUrl())) {
                next.proceed();
            } else {
                if (ctx.getHost().getProgressView() != null) {
                    ctx.getHost().getProgressView().onProgressChanged(progress);
                } else {
                    // Without a progress bar, showLoading is called on every update above 25, e.g.
                    // at 30, 60 and 100.
                    if (progress > 25) {
                        ctx.getHost().showLoading();
                    }
                }

                next.proceed();
            }
        }

        @Override
        public void onPageFinished(WacWebViewContext wacWebViewContext, WebError webError, Stop stop, Next next) {
            // Cancelling here keeps the timer from clearing the title of a page that already
            // finished.
            resetLoadTimer();

            next.proceed();
        }

        @Override
        public void onWebViewDestroy(WacWebViewContext wacWebViewContext, Stop stop) {
            resetLoadTimer();
        }

        private void resetLoadTimer() {
            lastProgress = 0;

            // The null check and the isUnsubscribed check skip work when there is no active timer.
            if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
                timeoutSubscription.unsubscribe();
            }

            timeoutSubscription = null;
        }

        @Override
        public void onReceivedTitle(WacWebViewContext ctx, String title, Stop stop, Next next) {
            // The blank page's name is never shown as a title; TextUtils.equals also accepts null.
            if (!TextUtils.equals(title, ProxyPage.getBlankPageName())) {
                ctx.getHost().getNavBar().setTitle(title);
            }

            next.proceed();
        }
    }

    /**
     * WebView加载结束。
     */
    public static class WebViewHostUIFinishMiddleWare extends LifeCycleMiddleWareEx implements IOnWebViewPageFinish {

        /**
         * Set by a failed finish; read and reset by the next successful finish.
         */
        private boolean hasError;

        @Override
        public void onPageFinished(WacWebViewContext ctx, WebError webError, Stop stop, Next next) {
            if (webError != null) {
                hasError = true;

                ctx.getHost().showError();

                next.proceed();
            } else {
                NavBar navBar = ctx.getHost().getNavBar();
                // Example: a failed finish shows the error view; the next clean finish sets the
                // network-error title without hiding loading; a third clean finish hides loading
                // and shows the page title.
                if (hasError) {
                    navBar.setTitle(ctx.getHost().getContext().getString(R.string.webv_txtNetworkError));
                } else {
                    ctx.getHost().hideLoading();

                    String title = ctx.getWebView().getTitle();
                    // A null title leaves the nav bar title unchanged.
                    if (title != null ) {
                        if (!TextUtils.equals(ProxyPage.getBlankPageName(), title)) {
                            navBar.setTitle(title);
                        }
                    }
                }

                hasError = false;

                next.proceed();
            }
        }
    }

}
