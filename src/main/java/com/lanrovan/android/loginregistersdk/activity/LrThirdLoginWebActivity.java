/*
 * Runs a third-party QQ login inside a WebView and closes itself when the site reaches its
 * post-login entry page or the JavaScript bridge reports that authorization finished. initViews
 * reads the intent type into loginType, and getStartUrl turns that type into a login URL built
 * from SDK and user data. Until initViews runs, getStartUrl returns null. configureWebView
 * installs a chrome client that exposes the bridge class to page scripts, and a web client that
 * limits navigation to the login host and QQ hosts. After each other page finishes loading, a
 * handler injects script that sends the text of element c back through the bridge.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.widget.ClassBeBindedToJS_SafeWebView;

import java.lang.ref.WeakReference;

import com.lanrovan.android.loginregistersdk.LrApplication;
import unnamed.ActivityWebChromeClient;
import com.lanrovan.android.loginregistersdk.LrConfig;
import com.lanrovan.lib.common.assist.Log;
import com.jalvotra.point.page.PageName;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.android.loginregistersdk.UserManager;

/**
 * 第三方登录
 */
@PageName(value = "LrThirdLoginWebActivity")
public class LrThirdLoginWebActivity extends LrBaseWebActivity implements ClassBeBindedToJS_SafeWebView.AuthorizeCallback {

    /**
     * Stays -1 unless the intent asks for a supported type; getStartUrl returns null for -1.
     */
    private int loginType = -1;

    /**
     * Keeps only a weak reference to the WebView, so a message that is still pending does not keep
     * the view alive after the activity is gone.
     */
    static class JsInfoHandler extends Handler {
        private WeakReference<WebView> viewRef;

        public JsInfoHandler(WebView view) {
            viewRef = new WeakReference<WebView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent can be cleared between posting and handling the message, so the script
            // is skipped once the view is gone.
            if (viewRef != null && viewRef.get() != null) {
                // 执行JS,并回传Java层
                viewRef.get().loadUrl("javascript:window.classNameBeExposedInJs.saveInformation(document.getElementById('c').innerText);");
            }
        }
    }

    /**
     * Set in configureWebView; the background thread in onPageFinished posts to it.
     */
    private JsInfoHandler jsHandler;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        initViews();
    }

    private void initViews() {
        // A missing extra defaults to 1, so QQ is used when no type is given.
        int type = getIntent().getIntExtra("extra_type", 1);
        if (type == 1) {
            setTitle(R.string.lr_third_tencent);
            loginType = type;
        } else {
            // An unsupported type only shows a toast, and loginType stays -1.
            LrApplication.showToastRes(R.string.lr_third_nonsupport);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void configureWebView(WebView view) {

        // The handler is bound to the looper of the thread that runs configureWebView, so the
        // injected script runs on that thread.
        jsHandler = new JsInfoHandler(view);

        // 导入类ClassBeBindedToJS_SafeWebView，这样Html页面JS就能引用此类
        view.setWebChromeClient(new ActivityWebChromeClient("classNameBeExposedInJs",
                ClassBeBindedToJS_SafeWebView.class, this));
        view.setWebViewClient(new LoginWebViewClient());

        // Removes the platform's built-in script interfaces, so that page scripts reach only the
        // exposed bridge object.
        if (Build.VERSION.SDK_INT >= 11) {
            view.removeJavascriptInterface("accessibility");
            view.removeJavascriptInterface("accessibilityTraversal");
            view.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    protected String getStartUrl() {
        switch (loginType) {
            case 1:
                return this.buildLoginUrl("qq");
            default:
                return null;
        }
    }

    class LoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.debug("shouldOverrideUrlLoading", "url = " + url);
            // 只在登录站点和 QQ 授权页内跳转，其他站点不进这个带 JS 桥的 WebView
            String host = Uri.parse(url).getHost();
            // A host passes if it equals the host of the start URL or ends with .qq.com. For
            // example, graph.qq.com loads, while any other site is dropped.
            if (host != null && (host.equals(Uri.parse(getStartUrl()).getHost()) || host.endsWith(".qq.com"))) {
                view.loadUrl(url);
            }
            // Returning true means the WebView never follows a link on its own. Only the loadUrl
            // call above navigates.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // 登录成功后进入的入口页
            if ("http://www.mainsite.example/user/user.action".equals(url)) {
                // This is an exact string match, so the same page with another scheme or with a
                // query string does not close the activity.
                LrThirdLoginWebActivity.this.finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (view == null || "http://www.mainsite.example/user/user.action".equals(url)) {
                LrThirdLoginWebActivity.this.finish();// 登录成功后进入的入口页
                return;
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is handled about 100 ms later on the handler's thread, which
                        // gives the page time to render element c.
                        jsHandler.sendEmptyMessageDelayed(0, 100);
                    }
                }).start();
            }
        }
    }

    private static String buildLoginUrl(String accntType) {
        SDKManager si = SDKManager.getInstance();
        StringBuilder sb = new StringBuilder();
        // A base URL whose host ends in testsite.example sends the login to the test site; any
        // other host uses the main site over HTTPS.
        if (Uri.parse(LrConfig.getBaseUrl()).getHost().endsWith("testsite.example")) {
            sb.append("http://www.testsite.example:80");
        } else {
            sb.append("https://www.mainsite.example:443");
        }
        // For "qq" this gives /thirdpart/login!doLogin.action?source=qq&phone=1, followed by the
        // platform, app version, device and market parameters.
        sb.append("/thirdpart/login!doLogin.action?source=").append(accntType).append("&phone=1");
        sb.append("&p=").append(si.getPlatform());
        sb.append("&a=").append(si.getAppVersion());
        String deviceId = si.getDeviceId();
        // A null or empty device id leaves the i parameter out completely.
        if (deviceId != null && deviceId.length() > 0) {
            sb.append("&i=").append(deviceId);
        }
        sb.append("&m=").append(si.getMarketCode());
        sb.append("&skipBinding=1");
        sb.append("&u=").append(UserManager.getInstance().getUserInfo().getUuid());
        String result = sb.toString();
        return result;
    }

    @Override
    public void onAuthorizeFinished() {
        // Called through the bridge when the page reports that authorization is done, and it
        // closes the activity just as the entry page does.
        finish();
    }
}
