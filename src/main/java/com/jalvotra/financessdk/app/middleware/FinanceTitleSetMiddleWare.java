/*
 * Sets the navigation bar title from a string resource after each page load whose current URL
 * contains one of three known paths, then always passes control on.
 */
package com.jalvotra.financessdk.app.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.jalvotra.financessdk.R;

public class FinanceTitleSetMiddleWare implements IOnWebViewPageFinish {
    @Override
    public void onPageFinished(WacWebViewContext ctx, WebError webError, Stop stop, Next next) {
        String url = ctx.getWebView().getCurrentUrl();
        if (url != null) {
            // Paths are tested in order and the first match wins; a null URL or any other page
            // leaves the current title as it was.
            if (url.contains("/m/wacpay/balance/balance.htm"))
                ctx.getHost().getNavBar().setTitle(ctx.getHost().getContext().getString(R.string.fin_sdk_balance));
            else if (url.contains("/m/wacpay/sxb/index.htm"))
                ctx.getHost().getNavBar().setTitle(ctx.getHost().getContext().getString(R.string.fin_sdk_balance_product));
            else if (url.contains("/m/wacpay/hqb/holding/index.htm")) {
                ctx.getHost().getNavBar().setTitle(ctx.getHost().getContext().getString(R.string.fin_sdk_huoqibao_balance_product));
            }

        }
        next.proceed();
    }
}
