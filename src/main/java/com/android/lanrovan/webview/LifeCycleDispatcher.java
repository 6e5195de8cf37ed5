/*
 * Fans each WebView lifecycle and page event out to the middleware held by the MiddlewareManager
 * singleton, through a lambda that checks whether each middleware implements the matching
 * interface. Chain-style events go through run or execute with a (middleware, ctx, stop, next)
 * callback, and a middleware that lacks the interface calls next.proceed() instead of handling the
 * event. Query-style events go through runUntilStop with a (middleware, stop) callback that
 * returns a value, which the boolean callers cast. Activation, URL load, page start, progress,
 * page finish and deactivation events are dropped once the host reports isDestroyed, while the
 * others are dispatched regardless.
 */
package com.android.lanrovan.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IMiddleWare;
import com.android.lanrovan.webview.middleware.IOnBeforeWebViewCreate;
import com.android.lanrovan.webview.middleware.IOnWebViewActive;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.IOnWebViewDeActive;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.IOnWebViewUrlLoad;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.lanrovan.lib.common.assist.Log;

import rx.Observable;

/**
 * Class Note:
 * 用于把WebView生命周期回调地分发给所有注册的{@link IMiddleWare}
 */

public class LifeCycleDispatcher {
    private static final String TAG = "LifeCycleDispatcher";

    /**
     * Hands the caller the Observable from run rather than a result, so the outcome of the
     * pre-creation chain is observed by whoever subscribes to it.
     */
    public static Observable beforeWebViewCreate(final WacWebViewContext context) {
        return MiddlewareManager.getInstance().run(context, (middleWare, ctx, stop, next) -> {
            if (middleWare instanceof IOnBeforeWebViewCreate) {
                ((IOnBeforeWebViewCreate) middleWare).onBeforeWebViewCreate(ctx, stop, next);
            } else {
                // Middleware that does not implement the interface hands the event on through next
                // instead of handling it.
                next.proceed();
            }
            return null;
        });
    }

    /**
     * Same chain pattern as beforeWebViewCreate, but the handler receives the outer context
     * argument rather than the ctx supplied by run.
     */
    public static Observable onWebViewCreate(final WacWebViewContext context) {
        if (Log.debugEnabled) {
            Log.d(TAG, "onWebViewCreate:" + context);
        }
        return MiddlewareManager.getInstance().run(context, (middleWare, ctx, stop, next) -> {
            if (middleWare instanceof IOnWebViewCreate) {
                if (Log.debugEnabled) {
                    Log.d(TAG, String.format("run onWebViewCreate in %s", middleWare.getClass().getName()));
                }
                ((IOnWebViewCreate) middleWare).onWebViewCreate(context, stop, next);
            } else {
                next.proceed();
            }
            return null;
        });
    }


    /**
     * Uses execute and returns nothing, and a destroyed host skips dispatch entirely so no
     * middleware is activated for a torn-down page.
     */
    public static void onActive(WacWebViewContext context) {
        if (Log.debugEnabled) {
            Log.d(TAG, "onActive");
        }
        if (!context.getHost().isDestroyed()) {
            MiddlewareManager.getInstance().execute(context, (middleWare, ctx, stop, next) -> {
                if (middleWare instanceof IOnWebViewActive) {
                    if (Log.debugEnabled) {
                        Log.d(TAG, String.format("run onActive in %s ", middleWare.getClass().getName()));
                    }
                    ((IOnWebViewActive) middleWare).onActive(context, stop, next);
                } else {
                    next.proceed();
                }
                return null;
            });
        }
    }

    /**
     * Decides whether a URL load is taken over. A destroyed host short-circuits to true without
     * consulting any middleware. Otherwise each IOnWebViewUrlLoad returns its own verdict, and the
     * result of runUntilStop is unboxed by the cast, so it must be a non-null Boolean here.
     */
    public static boolean onUrlLoad(final WacWebViewContext context, final String url) {
        if (Log.debugEnabled) {
            Log.d(TAG, "onUrlLoad:" + url);
        }
        if (context.getHost().isDestroyed()) {
            return true;
        } else {
            return (boolean) MiddlewareManager.getInstance().runUntilStop((middleWare, stop) -> {
                // Defaults to false, so middleware without IOnWebViewUrlLoad reports that it does
                // not take the load.
                boolean value = false;
                if (middleWare instanceof IOnWebViewUrlLoad) {
                    value = ((IOnWebViewUrlLoad) middleWare).onUrlLoad(context, url, stop);
                    if (Log.debugEnabled) {
                        Log.d(TAG, String.format("run onUrlLoad in %s with value %s", middleWare.getClass().getName(), value));
                    }
                }
                return value;
            });
        }
    }

    /**
     * error may be null for a successful load. It is only dereferenced inside the null check used
     * for logging and is otherwise passed unchanged to each IOnWebViewPageFinish.
     */
    public static void onPageFinished(WacWebViewContext context, String url, final WebError error) {
        if (Log.debugEnabled) {
            Log.d(TAG, "onPageFinished:" + url);
            if (error != null) {
                Log.d(TAG, "WebError:" + error.getDescription());
            }
        }
        if (!context.getHost().isDestroyed()) {
            MiddlewareManager.getInstance().execute(context, (middleWare, ctx, stop, next) -> {
                if (middleWare instanceof IOnWebViewPageFinish) {
                    if (Log.debugEnabled) {
                        Log.d(TAG, String.format("run onPageFinished in %s ", middleWare.getClass().getName()));
                    }
                    ((IOnWebViewPageFinish) middleWare).onPageFinished(ctx, error, stop, next);
                } else {
                    next.proceed();
                }
                return null;
            });
        }
    }

    public static void onDeActive(WacWebViewContext context) {
        if (Log.debugEnabled) {
            Log.d(TAG, "onDeActive");
        }
        if (!context.getHost().isDestroyed()) {
            MiddlewareManager.getInstance().execute(context, (middleWare, ctx, stop, next) -> {
                if (middleWare instanceof IOnWebViewDeActive) {
                    if (Log.debugEnabled) {
                        Log.d(TAG, String.format("run onDeActive in %s ", middleWare.getClass().getName()));
                    }
                    ((IOnWebViewDeActive) middleWare).onDeActive(ctx, stop, next);
                } else {
                    next.proceed();
                }
                return null;
            });
        }
    }

    /**
     * Dispatched even when the host is already destroyed. Each IOnWebViewDestroy receives only
     * stop, with no next, and the lambda's null return is not used.
     */
    public static void onWebViewDestroyed(WacWebViewContext context) {
        if (Log.debugEnabled) {
            Log.d(TAG, "onWebViewDestroyed:" + context);
        }
        MiddlewareManager.getInstance().runUntilStop((middleWare, stop) -> {
            if (middleWare instanceof IOnWebViewDestroy) {
                if (Log.debugEnabled) {
                    Log.d(TAG, String.format("run onWebViewDestroy in %s", middleWare.getClass().getName()));
                }
                ((IOnWebViewDestroy) middleWare).onWebViewDestroy(context, stop);
            }
            return null;
        });
    }

    /**
     * Only LifeCycleMiddleWareEx instances see page starts, and all other middleware is passed
     * over via next.
     */
    public static void onPageStarted(WacWebViewContext wvCtx, String url) {
        if (!wvCtx.getHost().isDestroyed()) {
            MiddlewareManager.getInstance().execute(wvCtx, (middlewareEx, ctx, stop, next) -> {
                if (middlewareEx instanceof LifeCycleMiddleWareEx) {
                    LifeCycleMiddleWareEx middleWareEx = (LifeCycleMiddleWareEx) middlewareEx;
                    middleWareEx.onPageStarted(ctx, url, stop, next);
                } else {
                    next.proceed();
                }
                return null;
            });
        }
    }

    /**
     * Progress updates use runUntilStop, which supplies no next, so LifeCycleMiddleWareEx receives
     * the noop method reference as its continuation and calling it does nothing.
     */
    public static void onProgressChanged(WacWebViewContext wvCtx, int newProgress) {
        if (!wvCtx.getHost().isDestroyed()) {
            MiddlewareManager.getInstance().runUntilStop((middlewareEx, stop) -> {
                if (middlewareEx instanceof LifeCycleMiddleWareEx) {
                    ((LifeCycleMiddleWareEx) middlewareEx).onProgressChanged(wvCtx, newProgress, stop, LifeCycleDispatcher::noop);
                }
                return null;
            });
        }
    }

    /**
     * Empty continuation handed to onProgressChanged handlers.
     */
    private static void noop() {}

    /**
     * Returns whatever runUntilStop yields, unboxed. Middleware that is not a
     * LifeCycleMiddleWareEx contributes false, meaning it does not claim the alert.
     */
    public static boolean onJsAlert(final WacWebViewContext webContext, final String url, final String message, final WacJsResult result) {
        return (boolean) MiddlewareManager.getInstance().runUntilStop((middleware, stop) -> {
            if (middleware instanceof LifeCycleMiddleWareEx) {
                return ((LifeCycleMiddleWareEx) middleware).onJsAlert(webContext, url, message, result, stop);
            }
            return false;
        });
    }

    /**
     * Same dispatch as onJsAlert, for confirm dialogs.
     */
    public static boolean onJsConfirm(final WacWebViewContext webContext, final String url, final String message, final WacJsResult result) {
        return (boolean) MiddlewareManager.getInstance().runUntilStop((middleware, stop) -> {
            if (middleware instanceof LifeCycleMiddleWareEx) {
                return ((LifeCycleMiddleWareEx) middleware).onJsConfirm(webContext, url, message, result, stop);
            }
            return false;
        });
    }

    /**
     * Same dispatch as onJsAlert, with defaultValue forwarded unchanged alongside message.
     */
    public static boolean onJsPrompt(final WacWebViewContext webContext, final String url, final String message, final String defaultValue, final WacJsResult result) {
        return (boolean) MiddlewareManager.getInstance().runUntilStop((middleware, stop) -> {
            if (middleware instanceof LifeCycleMiddleWareEx) {
                return ((LifeCycleMiddleWareEx) middleware).onJsPrompt(webContext, url, message, defaultValue, result, stop);
            }
            return false;
        });
    }

    /**
     * Unlike the page-load events, this has no isDestroyed guard, so a title arriving after
     * teardown still reaches middleware.
     */
    public static void onReceivedTitle(WacWebViewContext webContext, String title) {
        MiddlewareManager.getInstance().execute(webContext, (middlewareEx, ctx, stop, next) -> {
            if (middlewareEx instanceof LifeCycleMiddleWareEx) {
                ((LifeCycleMiddleWareEx) middlewareEx).onReceivedTitle(ctx, title, stop, next);
            } else {
                next.proceed();
            }
            return null;
        });
    }

    /**
     * Passes the raw requestCode, resultCode and data through to each LifeCycleMiddleWareEx, which
     * continues or ends the chain via stop or next.
     */
    public static void onActivityResult(WacWebViewContext webContext, int requestCode, int resultCode, Intent data) {
        MiddlewareManager.getInstance().execute(webContext, (middlewareEx, ctx, stop, next) -> {
            if (middlewareEx instanceof LifeCycleMiddleWareEx) {
                ((LifeCycleMiddleWareEx) middlewareEx).onActivityResult(webContext, requestCode, resultCode, data, stop, next);
            } else {
                next.proceed();
            }
            return null;
        });
    }

    /**
     * The value runUntilStop returns is not used, so the outcome can only reach the WebView
     * through handler.
     */
    public static void onReceivedSslError(WacWebViewContext webContext, WacSslErrorHandler handler, SslError error) {
        MiddlewareManager.getInstance().runUntilStop((middlewareEx, stop) -> {
            if (middlewareEx instanceof LifeCycleMiddleWareEx) {
                return ((LifeCycleMiddleWareEx) middlewareEx).onReceivedSslError(webContext, handler, error, stop);
            } else {
                return false;
            }
        });
    }

    /**
     * Same chain pattern for the file chooser, with callback passed through unchanged to each
     * LifeCycleMiddleWareEx.
     */
    public static void onShowFileChooser(WacWebViewContext webContext, ValueCallback<Uri> callback) {
        MiddlewareManager.getInstance().execute(webContext, (middlewareEx, ctx, stop, next) -> {
            if (middlewareEx instanceof LifeCycleMiddleWareEx) {
                ((LifeCycleMiddleWareEx) middlewareEx).onShowFileChooser(webContext, callback, stop, next);
            } else {
                next.proceed();
            }
            return null;
        });
    }


}
