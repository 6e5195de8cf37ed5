/*
 * Intercepts callback links recognised by FinanceLinkManager and answers them by calling a named
 * page function, sometimes after a login. shouldInterceptUrl parses the trimmed URL and returns
 * handleFinanceLink's result: false for non-callback links, true for consumed callback links. A
 * login is routed through the Neutron router when the action is forcelogin or relogin, or when it
 * is needlogin and the SDK extractor reports no login. Once the login succeeds, callJsFunction
 * runs the page's function.
 */
package com.jalvotra.financessdk.app.middleware;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.jalvotra.financessdk.manager.FinanceLinkManager;
import unnamed.DeviceUtils;
import com.jalvotra.financessdk.utils.WebViewUtil;
import com.lanrovan.android.loginregistersdk.LoginRegisterNeutronService;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * 内部回调链接协议处理
 */
public class FinanceJsCallbackMiddleWare extends SimpleUrlLoadMiddleware {
    @Override
    public boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String url) {
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        String scheme = uri.getScheme();
        return handleFinanceLink(wacWebViewContext, uri, scheme, host);
    }

    /**
     * 处理回调链接，需要登录时先拉起登录
     *
     * @return true 已处理该链接
     */
    private boolean handleFinanceLink(WacWebViewContext wacWebViewContext, Uri uri, String scheme, String host) {
        if (FinanceLinkManager.isCallbackLink(scheme, host)) {
            final String action = uri.getQueryParameter("action");
            final String function = uri.getQueryParameter("function");
            boolean willLogin = false;
            if (!TextUtils.isEmpty(action)) {
                if ("forcelogin".equalsIgnoreCase(action) || "relogin".equalsIgnoreCase(action)) {
                    willLogin = true;
                }
                // Reads as (needlogin and not logged in) or willLogin, so forcelogin and relogin
                // route to login even for a logged-in user; action names match case-insensitively.
                if ("needlogin".equalsIgnoreCase(action) && !SDKManager.getInstance().getExtractor().isLoggedIn() || willLogin) {
                    final boolean finalWillLogin = willLogin;
                    IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/login");
                    bundle.setActivity(wacWebViewContext.getHost().getActivity());
                    bundle.setCallBack(new INeutronCallBack() {
                        @Override
                        public void onDone(Object o) {
                            // Expects the router to answer with a
                            // LoginRegisterNeutronService.Status; any other result type throws
                            // ClassCastException here.
                            LoginRegisterNeutronService.Status status = (LoginRegisterNeutronService.Status) o;
                            handleLoginStatus(status);
                        }

                        public void handleLoginStatus(LoginRegisterNeutronService.Status status) {
                            if ("success".equals(status.status)) {
                                //登录成功后回调页面方法
                                callJsFunction(wacWebViewContext, function);
                                // Only the needlogin path reloads: if handleAuthFailure does not
                                // take the start URL, the original URL is loaded again, while
                                // forcelogin and relogin just call the function.
                                if (!finalWillLogin && !WebViewUtil.handleAuthFailure(wacWebViewContext, wacWebViewContext.getWebView().getStartUrl())) {
                                    wacWebViewContext.getWebView().loadUrl(wacWebViewContext.getWebView().getOriginalUrl(), null);
                                }
                            }
                        }

                        @Override
                        public void onError(Error error) {

                        }
                    });

                    NeutronManage.getInstance().route(bundle);
                    // The link is consumed at once; the function call waits for the login
                    // callback, and any status other than success does nothing.
                    return true;
                }
            }
            // Reached when there is no action or the action needs no login; a missing function
            // makes this a no-op, but the link is still consumed.
            callJsFunction(wacWebViewContext, function);
        } else {
            return false;
        }
        return true;
    }

    private void callJsFunction(WacWebViewContext wacWebViewContext, String function) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // 只接受函数名，防止拼入任意脚本
        if (!function.matches("[\\w$.]+")) {
            return;
        }
        // The function is looked up on window.top and receives the device request query as one
        // single-quoted string argument; the evaluation result is discarded.
        String redirectUrl = "javascript:{window.top." + function + "('" + DeviceUtils.getRequestQuery() + "')}";
        wacWebViewContext.getWebView().evaluateJavascript(redirectUrl, (ValueCallback) null);
    }
}
