/*
 * Keeps per-context page-load flags in the context's data store and decides how SSL errors are
 * answered. A blank proxy page seen a second time in the same context triggers a host reload and
 * stops the page-start chain. Page-finish events pass on only while the loading flag is set. SSL
 * errors are cancelled when there is back history and proceed for whitelisted or previously
 * accepted hosts; otherwise one confirmation dialog is shown. sslDialogShowing and lastError
 * belong to the instance, while the accepted-host set is static and shared by every instance for
 * the life of the process.
 */
package com.android.lanrovan.webview.middleware.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.WebViewClient;

import com.android.lanrovan.webview.LifeCycleDispatcher;
import com.android.lanrovan.webview.ProxyPage;
import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.SSlErrorWhiteListManager;
import com.android.lanrovan.webview.WacSslErrorHandler;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.android.lanrovan.webview.widget.WacCustomDialog;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLException;

public class PageLoadMiddleWare extends LifeCycleMiddleWareEx implements IOnWebViewPageFinish {
    private final String proxyLoadedKey = "IS_PROXY_URL_LOADED";
    private final String loadingKey = "is_loading";
    /**
     * Only one SSL dialog is shown at a time, so an error arriving while one is open is cancelled
     * without asking.
     */
    private boolean sslDialogShowing;
    // once the user chose to continue for a host, later ssl errors on that host are accepted without asking again
    private static final Set<String> sslIgnoredHosts = Collections.synchronizedSet(new HashSet<>());
    private WebError lastError;

    @Override
    public void onPageStarted(WacWebViewContext context, String url, Stop stop, Next next) {
        context.getDataStore().put(loadingKey, true);
        lastError = null;
        // For example, the first blank proxy page stores true under proxyLoadedKey and proceeds.
        // Any later one in the same context finds true, reloads the host and stops instead of
        // proceeding.
        if (ProxyPage.isBlankPage(url)) {
            boolean proxyUrlLoaded = context.getDataStore().getBoolean(proxyLoadedKey, false);
            if (proxyUrlLoaded) {
                context.getHost().reload();
                stop.stop();
                return;
            } else {
                context.getDataStore().put(proxyLoadedKey, true);
            }
        }
        next.proceed();
    }

    @Override
    public void onPageFinished(WacWebViewContext context, WebError error, Stop stop, Next next) {
        // A finish with no loading flag recorded in this context is stopped here.
        boolean isLoading = context.getDataStore().getBoolean(loadingKey, false);
        if (!isLoading) {
            stop.stop();
            return;
        }
        context.getDataStore().put(loadingKey, true);
        next.proceed();
    }

    @Override
    public boolean onReceivedSslError(WacWebViewContext context, WacSslErrorHandler handler, SslError error, Stop stop) {
        // Having back history, or no error or URL, cancels without asking, so the dialog can only
        // appear while the host cannot go back.
        if (context.getHost().canGoBack() || error == null || error.getUrl() == null) {
            handler.cancel();
            stop.stop();
        } else if (SSlErrorWhiteListManager.getInstance().isWhiteListed(error.getUrl())) {
            handler.proceed();
            stop.stop();
        } else {
            // Logging comes before the accepted-host check, so every non-whitelisted error is
            // logged, including ones later accepted silently.
            SDKManager.getInstance().getUpdater().logError(new SSLException(error.toString()));
            Uri uri = Uri.parse(error.getUrl());
            String errorHost = uri.getHost();
            // A URL without a host never matches and is never added, so such URLs are asked about
            // every time.
            if (errorHost != null && sslIgnoredHosts.contains(errorHost)) {
                handler.proceed();
                stop.stop();
                return true;
            }
            if (sslDialogShowing) {
                handler.cancel();
                stop.stop();
                return true;
            }
            Context hostContext = context.getHost().getActivity();
            WacCustomDialog dialog = new WacCustomDialog(hostContext, hostContext.getString(R.string.webv_dig_repay_title), uri.getHost() + hostContext.getString(R.string.webv_ssl_error_message), false);
            // The dialog cannot be cancelled, so the user must pick a button; the dismiss listener
            // clears sslDialogShowing whichever way it closes.
            dialog.setCancelable(false);
            dialog.setConfirmText(hostContext.getString(R.string.webv_confirm_goon));
            dialog.setOnDismissListener(this::onDialogDismiss);
            dialog.setDialogClickListener(new WacCustomDialog.DialogClick() {
                @Override
                public void onCancel() {
                    handler.cancel();
                    sslDialogShowing = false;
                    // Cancelling builds an SSL-handshake WebError and dispatches page-finished
                    // manually, so the finish chain sees the failure for this URL.
                    lastError = new WebError(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
                    LifeCycleDispatcher.onPageFinished(context, lastError.getUrl(), lastError);
                }

                @Override
                public void onConfirm() {
                    if (errorHost != null) {
                        sslIgnoredHosts.add(errorHost);
                    }
                    sslDialogShowing = false;
                    handler.proceed();
                }
            });
            dialog.show();
            // The flag is set after show(), and the button handlers and the dismiss listener clear
            // it.
            sslDialogShowing = true;
            stop.stop();
        }
        return true;
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        sslDialogShowing = false;
    }

}
