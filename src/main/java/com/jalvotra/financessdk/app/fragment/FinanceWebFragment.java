/*
 * Hosts finance H5 pages in the base web view fragment and adds SDK behaviour to it. Each URL load
 * is first checked for a relogin link on a Jalvotra host, a token_failure=1 flag and the
 * pay-result path, and only then does the base handling run. When the host activity implements
 * WebLoadCallback, it is told about login starts and pay-result loads. prepareGoBack shows a
 * non-cancelable loading dialog that finishGoBack dismisses, and the JS bridge gains a changePwd
 * call.
 */
package com.jalvotra.financessdk.app.fragment;

import de.greenrobot.event.EventBus;

import com.jalvotra.financessdk.event.ChangePwdEvent;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.lanrovan.wacwebview.WvWebViewFragment;
import com.lanrovan.wacwebview.jsbridge.handler.BaseJsCallHandler;

import org.json.JSONObject;

import com.jalvotra.financessdk.manager.FinanceLinkManager;
import unnamed.JsBridgeRequest;
import com.jalvotra.financessdk.widget.LoadingDialog;
import com.lanrovan.wacwebview.util.UrlRouter2;
import unnamed.WebLoadCallback;

public class FinanceWebFragment extends WvWebViewFragment {

    /**
     * Used only by openInNewPage here.
     */
    private UrlRouter2 urlParser = new UrlRouter2();
    /**
     * Null when the host activity does not implement WebLoadCallback, and every use checks for
     * that.
     */
    private WebLoadCallback callback;

    public static FinanceWebFragment loadUrlWithToken(final String url) {
        // Same as newInstance with the loading flag set to true.
        return FinanceWebFragment.newInstance(url, true);
    }

    public static FinanceWebFragment newInstance(final String url, final boolean isShowLoading) {
        FinanceWebFragment fragment = new FinanceWebFragment();
        Bundle args = new Bundle();
        args.putString("from_url", url);
        args.putBoolean("is_show_loading", isShowLoading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void enableDebugMode() {
        super.enableDebugMode();
        if (getWebView() != null) {
            // setWebContentsDebuggingEnabled exists from API 19 and applies to every WebView in
            // the process, so it is gated on SDK debug mode and KitKat.
            if (JalvotraFundEnv.isDebugMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public void openInNewPage(final String url) {
        Intent it = new Intent(getActivity(), WebBaseActivity.class);
        // A new page gets the URL after urlParser.encodeUrl, not the raw one.
        it.putExtra("from_url", urlParser.encodeUrl(url));
        startActivity(it);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // An empty URL returns false, which lets the WebView load it itself.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            // 截取到重新登录链接
            if (url.contains("relogin") && FinanceLinkManager.isJalvotraHost(uri)) {
                // This check runs before the token check, so a relogin link on that host starts
                // login even if it also carries token_failure=1.
                startLogin();
                return true;
            }
            // 检查Token
            String tokenFailure = uri.getQueryParameter("token_failure");
            // Only the exact value "1" counts. The load is then consumed and the SDK's finance
            // callback handles it.
            if ("1".equals(tokenFailure)) {
                JalvotraFundEnv.getFinanceCallbackWrap().onTokenFailure(getActivity());
                return true;
            }
            // 判断是否是支付成功链接
            if (url.contains("/finance/h5/pay-ret.action")) {
                // Unlike the two cases above, a pay-result URL is reported but not consumed, so it
                // still reaches the base handling below.
                if (callback != null) {
                    callback.onLoadPaySuccessUrl();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse failures are printed and fall through to the same base handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void startLogin() {
        super.startLogin();
        if (callback != null) {
            callback.onLoadLoginUrl();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for an activity without WebLoadCallback, which leaves callback null.
            callback = (WebLoadCallback) activity;
        } catch (Exception ignore) {
            /* ignore */
        }
    }

    public void reload() {
        // Loads the current URL only when the initial URL would not be intercepted by shouldOverrideUrlLoading.
        if (webView == null || shouldOverrideUrlLoading(webView, initialUrl)) {
            return;
        }
        // Because shouldOverrideUrlLoading runs on initialUrl first, an initial relogin or
        // token_failure URL triggers those actions again instead of loading.
        webView.loadUrl(getUrl(), buildHeaders());
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void prepareGoBack() {
        if (isActive()) {
            // The dialog is created once and reused. The user cannot cancel it, so finishGoBack
            // has to follow to close it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Dismisses only while active, and only when the dialog exists and is showing.
     */
    public void finishGoBack() {
        if (isActive()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected BaseJsCallHandler createJsHandler(final WebView webView) {
        return new BaseJsCallHandler(webView) {
            // ChangePwdEvent is posted only when the current page URL contains
            // "change_pwd_h5". The host activity is finished in every case.
            public void changePwd(final JSONObject jsonObject, final JsBridgeRequest.JsCallback callback) {
                if (FinanceWebFragment.this.getWebView().getUrl().contains("change_pwd_h5")) {
                    EventBus.getDefault().post(new ChangePwdEvent());
                }
                FinanceWebFragment.this.getActivity().finish();
            }
        };
    }

    /**
     * Shared by prepareGoBack and finishGoBack. It stays null until the first prepareGoBack made
     * while the fragment is active.
     */
    private LoadingDialog loadingDialog;
}
