package com.lanrovan.android.loginregistersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.android.volley.Response;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The SDK's own web pages and the copyright page. */
@RunWith(RobolectricTestRunner.class)
public class LrWebPagesTest {

    @Test
    public void qqWebLoginSavesTheUserThePageHandsToTheBridge() throws Exception {
        // The account the web login page reports, as the account server gives it.
        UserManager.getInstance().logout();
        final List<LrAccountResp> accounts = new ArrayList<LrAccountResp>();
        LrRemoteClient.loginByUsername("tester", LrMD5Utls.md5("test123"), null, null, new Response.Listener<LrLoginResp>() {
            @Override
            public void onResponse(LrLoginResp response) {
                accounts.addAll(response.accounts);
            }
        }, null);
        LoginTests.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !accounts.isEmpty();
            }
        });
        LrAccountResp user = accounts.get(0);
        JSONObject page = new JSONObject()
                .put("token", new JSONObject().put("t", user.token).put("r", user.refreshToken))
                .put("user", new JSONObject().put("en", user.account).put("cz", user.mobNum)
                        .put("fk", new JSONObject().put("fd", true).put("fc", true)).put("em", user.email)
                        .put("ff", user.uid).put("eo", user.userId));

        Activity activity = Robolectric.buildActivity(LrThirdLoginWebActivity.class,
                new Intent().putExtra("extra_type", 1)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl()
                .startsWith("https://www.mainsite.example:443/thirdpart/login!doLogin.action?source=qq&phone=1"));
        String call = new JSONObject().put("method", "saveInformation")
                .put("args", new org.json.JSONArray().put(page.toString())).toString();
        shadow.getWebChromeClient().onJsPrompt(webView, shadow.getLastLoadedUrl(), call, "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        assertEquals(user.token, UserManager.getInstance().getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqWebLoginKeepsOtherSitesOutOfItsPage() {
        Activity activity = Robolectric.buildActivity(LrThirdLoginWebActivity.class,
                new Intent().putExtra("extra_type", 1)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        String start = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page");
        assertEquals(start, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(webView, 10);
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://graph.qq.com/oauth2.0/authorize");
        assertEquals("https://graph.qq.com/oauth2.0/authorize", shadow.getLastLoadedUrl());
        // QQ's pages are followed but get no bridge, nor answers from it.
        shadow.getWebChromeClient().onProgressChanged(webView, 10);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("https://graph.qq.com/oauth2.0/authorize", shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onJsPrompt(webView, "https://graph.qq.com/oauth2.0/authorize",
                "{\"method\":\"saveInformation\",\"args\":[\"{}\"]}", "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void browserPageLoadsItsUrlAndClosesOnTheCloseLink() {
        Activity activity = Robolectric.buildActivity(LrBrowserActivity.class, new Intent()
                .putExtra(LrBaseWebActivity.EXTRA_START_URL, "https://user.example/agreement")
                .putExtra("extra-key-title", "协议")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("https://user.example/agreement", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyrightPageShowsTheNotice() {
        Activity activity = Robolectric.buildActivity(LrCopyRight.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.contentLayout);
        ViewGroup page = (ViewGroup) content.getChildAt(0);
        assertEquals("版权所有", ((TextView) page.getChildAt(0)).getText().toString());
    }
}
