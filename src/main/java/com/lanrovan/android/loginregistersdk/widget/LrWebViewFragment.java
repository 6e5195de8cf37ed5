package com.lanrovan.android.loginregistersdk.widget;

import android.os.Bundle;
import android.webkit.WebView;

import com.lanrovan.wacwebview.WvWebViewFragment;
import com.lanrovan.wacwebview.jsbridge.handler.BaseJsCallHandler;

import org.json.JSONObject;

import unnamed.JsBridgeRequest;
import unnamed.LoginLauncher;
import unnamed.SharePlatform;
import unnamed.UserManager;

public class LrWebViewFragment extends WvWebViewFragment {


    public static LrWebViewFragment loadUrlWithToken(String url) {
        return newInstance(url, true);
    }

    public static LrWebViewFragment newInstance(String url, boolean isShowTitle) {
        LrWebViewFragment lrWebViewFragment = new LrWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_url", url);
        bundle.putBoolean("is_show_loading", isShowTitle);
        lrWebViewFragment.setArguments(bundle);
        return lrWebViewFragment;
    }

    @Override
    protected BaseJsCallHandler createExtraHandler(WebView webView) {
        return new BaseJsCallHandler(webView) {
            /**
             * 清除用户信息；在修改密码页面时重置登录平台并跳转登录界面
             */
            public void changePwd(JSONObject jsonObject, JsBridgeRequest.JsCallback jsCallback) {
                LoginLauncher.clearUserInfo();
                if (LrWebViewFragment.this.getWebView().getUrl().contains("change_pwd_h5")) {
                    UserManager.getInstance().getUserInfo().setPlatform(SharePlatform.NORMAL);
                    LoginLauncher.startLoginActivity(LrWebViewFragment.this.getActivity(), null);
                }
                LrWebViewFragment.this.getActivity().finish();
            }

            public void jumpToLogin(JSONObject jsonObject, JsBridgeRequest.JsCallback jsCallback) {
                LoginLauncher.clearUserInfo();
                LoginLauncher.startLoginActivity(LrWebViewFragment.this.getActivity(), null);
                LrWebViewFragment.this.getActivity().finish();
            }

            public void changeNum(JSONObject jsonObject, JsBridgeRequest.JsCallback jsCallback) {
                LoginLauncher.clearUserInfo();
                jsonObject.optString("number");
                LoginLauncher.fetchUserInfo(LrWebViewFragment.this.getActivity(), null, false);
                LrWebViewFragment.this.getActivity().finish();
            }
        };
    }
}
