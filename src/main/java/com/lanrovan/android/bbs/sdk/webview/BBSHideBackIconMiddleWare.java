/*
 * At web view creation, if the original URL carries the hide-back-icon parameter as judged by
 * BBSUrlUtils, hides the back button on the host's navigation bar and applies the change; in every
 * case it then passes control on.
 */
package com.lanrovan.android.bbs.sdk.webview;

import com.android.lanrovan.webview.NavBar;
import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

/**
 * 隐藏返回按钮
 */
public class BBSHideBackIconMiddleWare implements IOnWebViewCreate {

    @Override
    public void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        if (BBSUrlUtils.hasHideBackIconParam(wacWebViewContext.getWebView().getOriginalUrl())) {
            NavBar navBar = wacWebViewContext.getHost().getNavBar();
            NavBarOption option = navBar.getOption();
            // The option may have no back button entry yet, so one is created before its
            // visibility can be set.
            if (option.backButton == null) {
                option.backButton = new NavBarOption.ActionBtn();
            }

            option.backButton.visible = false;
            navBar.update(wacWebViewContext, option);
        }

        // Runs whether or not the button was hidden, so the chain never stops here.
        next.proceed();
    }
}
