/*
 * Makes the webview opened just before a payment result page step back one page once that result
 * page has loaded. Every created webview is appended to webViewRefs in creation order as a weak
 * reference, so the list does not keep it alive. On destroy, that webview's entry and any cleared
 * ones are dropped. onPageFinished finds the finishing webview's position and calls goBack on the
 * entry just before it.
 */
package com.jalvotra.financessdk.app.middleware;

import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支付结果页返回逻辑
 */
public class FinancePaySuccessMiddleWare implements IOnWebViewCreate, IOnWebViewDestroy, IOnWebViewPageFinish {
    /**
     * Per instance, not static: only webviews whose creation this instance saw are ordered here.
     */
    private List<WeakReference<IWacWebView>> webViewRefs = new ArrayList<>();

    @Override
    public void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        WeakReference<IWacWebView> webView = new WeakReference<>(wacWebViewContext.getWebView());
        webViewRefs.add(webView);
        next.proceed();
    }

    @Override
    public void onWebViewDestroy(WacWebViewContext wacWebViewContext, Stop stop) {
        Iterator<WeakReference<IWacWebView>> iterator = webViewRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<IWacWebView> next = iterator.next();
            if (next.get() == null || next.get() == wacWebViewContext.getWebView()) {
                iterator.remove();
            }
        }
    }

    /**
     * 支付结果页加载完成时,让前一个 WebView 回退一页
     */
    @Override
    public void onPageFinished(WacWebViewContext wacWebViewContext, WebError webError, Stop stop, Next next) {
        String url = wacWebViewContext.getWebView().getCurrentUrl();
        if (url != null && url.contains("/finance/h5/pay-ret.action")) {
            // Example: with refs [A, B], B shows the result page at index 1, so A at index 0 goes
            // back; if the finishing view is first or absent, -1 skips the step.
            int previousIndex = -1;
            for (int i = 0; i < webViewRefs.size(); i++) {
                if (webViewRefs.get(i).get() == wacWebViewContext.getWebView()) {
                    previousIndex = i - 1;
                }
            }
            if (previousIndex >= 0 && previousIndex < webViewRefs.size()) {
                if (webViewRefs.get(previousIndex).get() != null) {
                    webViewRefs.get(previousIndex).get().goBack();
                }

            }
        }
        next.proceed();
    }
}
