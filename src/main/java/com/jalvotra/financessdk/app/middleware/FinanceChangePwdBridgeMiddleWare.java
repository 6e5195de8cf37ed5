/*
 * Serves the page's changePwd bridge call. When the current page URL contains change_pwd_h5, it
 * opens the app's home link with a ClearUserInfoEvent that carries the password-out-of-date
 * message. It then closes the hosting web view.
 */
package com.jalvotra.financessdk.app.middleware;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.middleware.BridgeMiddleWare;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.event.ClearUserInfoEvent;
import com.lanrovan.lib.link.UrlDistributorHelper;

import org.json.JSONObject;

public class FinanceChangePwdBridgeMiddleWare extends BridgeMiddleWare {
    @Override
    public JsCallHandler getHandler() {
        return new JsCallHandler() {

            @Override
            public void handle(WacWebViewContext wacWebViewContext, JSONObject jsonObject, JsResponseCallback jsResponseCallback) {
                String url = wacWebViewContext.getWebView().getCurrentUrl();
                if (url != null && url.contains("change_pwd_h5")) {
                    UrlDistributorHelper.openLink(wacWebViewContext.getWebView().getContext(), "wacaifinance://home?index=3", new ClearUserInfoEvent(wacWebViewContext.getWebView().getContext().getString(R.string.fin_sdk_pwd_outOfDate)));
                }
                // Runs whether the URL matched or not, and also when it is null, so any changePwd
                // call ends the page; the response callback is never invoked.
                wacWebViewContext.getHost().close();
            }
        };
    }

    @Override
    public String getBridgeName() {
        return "changePwd";
    }

    @Override
    public boolean isDelayed() {
        return false;
    }
}
