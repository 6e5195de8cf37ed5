/*
 * Handles the order bridge call. It takes the page's "value" object and stores its returnUrl in
 * PaySDK for the later payment redirect. It then sets platform and dt cookies for the pay host and
 * POSTs the object's fields as a form body to the pay page in the same web view. buildQueryString
 * builds that body and appends the app ids held by PaySDK. No reply is sent through the response
 * callback.
 */
package com.lanrovan.android.sdkpay.middleware.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.helper.WacCookieManager;
import com.lanrovan.android.sdkpay.middleware.PaySDK;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class OrderJsHandler implements JsCallHandler {

    public static String baseUrl = "http://pay.example";

    public static String payPath = "/m/union/pay";

    @Override
    public void handle(final WacWebViewContext context, final JSONObject param, JsResponseCallback jsResponseCallback) {
        context.getWebView().getHost().getActivity();
        JSONObject valueJson = param.optJSONObject("value");
        if (valueJson == null) {
            return;
        }

        // optString gives "" for a missing key, so an absent returnUrl sets an empty one. An empty
        // return URL makes redirectWithResult skip the redirect.
        PaySDK.setReturnUrl(TextUtils.isEmpty(valueJson.optString("returnUrl")) ? "" : valueJson.optString("returnUrl"));
        setCookies(baseUrl + payPath);
        byte[] postData = buildQueryString(valueJson).getBytes();
        context.getWebView().postUrl(baseUrl + payPath + "?lanrovanClientNav=0", postData);
    }

    private void setCookies(String orderSdkUrl) {
        Uri orderSdkUri = Uri.parse(orderSdkUrl);
        if (orderSdkUri != null) {
            // Both cookies are set on the host of the pay URL only, and they are flushed before
            // postUrl runs.
            WacCookieManager.getInstance().setCookie(orderSdkUri.getHost(), String.format("%s=%s", "platform", "" + SDKManager.getInstance().getPlatform()));
            WacCookieManager.getInstance().setCookie(orderSdkUri.getHost(), String.format("%s=%s", "dt", "j"));
            WacCookieManager.getInstance().flushCookies();
        }
    }

    /**
     * Only values are URL-encoded; keys and app ids are not. Each pair ends in & and the last & is
     * removed. Example: {"a":"x y"} with only a WeChat id w gives a=x+y&wxAppId=w. handle already
     * returns on a null object, so the null branch is not reached from there.
     */
    private static String buildQueryString(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObj.optString(key);
                value = URLEncoder.encode(value, "UTF-8");
                sb.append(String.format("%s=%s&", key, value));
            }
            if (!TextUtils.isEmpty(PaySDK.getWxAppId())) {
                sb.append(String.format("%s=%s&", "wxAppId", PaySDK.getWxAppId()));
            }

            if (!TextUtils.isEmpty(PaySDK.getAliPayAppId())) {
                sb.append(String.format("%s=%s&", "aliPayAppId", PaySDK.getAliPayAppId()));
            }
            sb.deleteCharAt(sb.lastIndexOf("&"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
