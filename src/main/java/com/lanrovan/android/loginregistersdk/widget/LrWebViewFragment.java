/*
 * Web page fragment built on WvWebViewFragment that adds JS-bridge handlers. Each handler clears
 * cached user info, may reopen login or refresh user info, and then closes the hosting Activity.
 * Arguments reach the base fragment under the "from_url" and "is_show_loading" keys.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.wacwebview.WvWebViewFragment;
import com.lanrovan.wacwebview.jsbridge.handler.BaseJsCallHandler;

import org.json.JSONObject;

import unnamed.JsBridgeRequest;

public class LrWebViewFragment extends WvWebViewFragment {


    /**
     * Same as newInstance with the flag always true.
     */
    public static LrWebViewFragment loadUrlWithToken(String url) {
        return newInstance(url, true);
    }

    public static LrWebViewFragment newInstance(String url, boolean isShowTitle) {
        LrWebViewFragment lrWebViewFragment = new LrWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_url", url);
        // The isShowTitle argument is stored under "is_show_loading"; the base fragment decides
        // what that key controls.
        bundle.putBoolean("is_show_loading", isShowTitle);
        lrWebViewFragment.setArguments(bundle);
        return lrWebViewFragment;
    }

    @Override
    public BaseJsCallHandler createExtraHandler(WebView webView) {
        // Each bridge method receives the page's JSON arguments and a callback. None of them calls
        // the callback, and each finishes the Activity last.
        return new BaseJsCallHandler(webView) {
            /**
             * 清除用户信息；在修改密码页面时重置登录平台并跳转登录界面
             */
            public void changePwd(JSONObject jsonObject, JsBridgeRequest.JsCallback jsCallback) {
                UserCenter.clearCachedInfo();
                // Login reopens with the NORMAL login type only when the current page URL contains
                // "change_pwd_h5". On any other page it just closes after clearing.
                if (LrWebViewFragment.this.getWebView().getUrl().contains("change_pwd_h5")) {
                    UserManager.getInstance().getUserInfo().setLoginType(LoginType.NORMAL);
                    UserCenter.launchLogin();
                }
                LrWebViewFragment.this.getActivity().finish();
            }

            public void jumpToLogin(JSONObject jsonObject, JsBridgeRequest.JsCallback jsCallback) {
                UserCenter.clearCachedInfo();
                UserCenter.launchLogin();
                LrWebViewFragment.this.getActivity().finish();
            }

            public void changeNum(JSONObject jsonObject, JsBridgeRequest.JsCallback jsCallback) {
                UserCenter.clearCachedInfo();
                jsonObject.optString("number");
                // User info is fetched again with the Activity as context, just before that
                // Activity is finished.
                UserCenter.fetchUserInfo(LrWebViewFragment.this.getActivity(), null, false);
                LrWebViewFragment.this.getActivity().finish();
            }
        };
    }
}
