/*
 * Gives the navigation bar the white style for webviews whose original URL is a Jalvotra host,
 * then always passes control on.
 */
package com.jalvotra.financessdk.app.middleware;

import android.net.Uri;

import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.jalvotra.financessdk.manager.FinanceLinkManager;

public class FinanceThemeMiddleWare implements IOnWebViewCreate {
    @Override
    public void onWebViewCreate(WacWebViewContext ctx, Stop stop, Next next) {
        //匹配的链接使用白色导航栏样式
        Uri uri = Uri.parse(ctx.getWebView().getOriginalUrl());
        // Only links that FinanceLinkManager treats as Jalvotra hosts get the white style. Others
        // keep the default.
        if (FinanceLinkManager.isJalvotraHost(uri)) {
            ctx.getHost().getNavBar().getHelper().setStyle(NavBarOption.Style.WHITE);
        }
        next.proceed();
    }
}
