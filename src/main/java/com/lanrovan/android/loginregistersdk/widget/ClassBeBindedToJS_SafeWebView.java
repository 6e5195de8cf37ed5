/*
 * Takes a user JSON string handed over from web content, turns it into an LrAccountResp, stores it
 * as a login result and reports the outcome to the hosting Activity. saveInformation drives the
 * sequence: saveUserinfo parses and stores, then authorizedResult sets the Activity result and
 * fires the callback. Nothing happens unless the WebView's Activity also implements
 * AuthorizeCallback.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import org.json.JSONObject;

import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.UserManager;

public class ClassBeBindedToJS_SafeWebView {

    /**
     * 授权结束回调
     */
    public interface AuthorizeCallback {
        void onAuthorizeFinished();
    }

    /**
     * 保存JS传来的用户信息并返回授权结果
     */
    @JavascriptInterface
    public static void saveInformation(WebView webView, String aim) {
        // Acts only when the WebView's context is an Activity that implements AuthorizeCallback
        // and the string is not blank. In any other case the call is silently dropped, so no
        // result is set and no callback runs.
        Context context = webView.getContext();
        if (context != null && context instanceof Activity && context instanceof AuthorizeCallback) {
            if (aim != null && aim.trim().length() > 0) {
                boolean todoor = saveUserinfo(webView, aim.trim());
                authorizedResult((Activity) context, (AuthorizeCallback) context, todoor);
            }
        }
    }

    /**
     * 收集登录信息
     */
    @JavascriptInterface
    public static boolean saveUserinfo(WebView webView, String infon) {
        // Returns false for null input, for text that is not valid JSON, when parseUserResp
        // throws, or when saveLoginResult reports failure. Exceptions are printed and never
        // rethrown. The result is always recorded with LoginType.TECENT_WEIBO.
        boolean im = false;
        if (infon != null) {
            try {
                LrAccountResp miandermian = LrAccountResp.parseUserResp(new JSONObject(infon));
                im = LrLoginActivity.saveLoginResult(miandermian, LoginType.TECENT_WEIBO);
                return im;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return im;
    }

    //设置 activity result，失败时提示
    @JavascriptInterface
    public static void authorizedResult(Activity context, AuthorizeCallback callback, boolean result) {
        // On success the Activity's own intent goes back with RESULT_OK. On failure
        // RESULT_CANCELED is set, and the toast text depends on whether UserManager already holds
        // a token. The callback runs in both cases, after the result has been set.
        if (result) {
            context.setResult(Activity.RESULT_OK, context.getIntent());
        } else {
            context.setResult(Activity.RESULT_CANCELED,
                    context.getIntent());
            if (UserManager.getInstance().hasToken()) {
                Toast.makeText(context,
                        context.getString(R.string.lr_userUnmatched),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context,
                        context.getString(R.string.lr_txtAppAuthorizeError),
                        Toast.LENGTH_SHORT).show();
            }
        }
        callback.onAuthorizeFinished();
    }

}
