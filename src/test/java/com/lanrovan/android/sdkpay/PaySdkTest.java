/*
 * Runs the pay SDK's JS bridges inside a simulated web page (WebPage). A WebView shadow records
 * postUrl calls instead of loading them. Before each test, the page harness is started, the
 * recorded posts are cleared and PAGE is loaded. Tests then call bridges by name with JSON
 * arguments and inspect the returned JSON, the recorded posts, cookies, the scripts run in the
 * page and the activities started. The payment test makes an alipays: view intent resolve, then
 * polls until the payment's answer shows up in the page's scripts.
 */
package com.lanrovan.android.sdkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.android.lanrovan.webview.WebPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The pay SDK's bridges, as a web page of the app calls them once the app's start has registered them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaySdkTest.ShadowPayWebView.class)
public class PaySdkTest {
    private static final String PAGE = "https://app-mobile.example/pay/index.html";

    /** The web page's view, which also records the forms it posts. */
    @Implements(WebView.class)
    public static class ShadowPayWebView extends WebPage.ShadowPageWebView {
        /**
         * The list is static and shared by every test; openPage clears it, so index 0 is the
         * current test's first post.
         */
        static final List<String> POSTS = new ArrayList<String>();

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Each entry is the URL and the post body joined by one space. The body is decoded
            // with the platform's default charset.
            POSTS.add(url + " " + new String(postData));
        }
    }

    private WebPage page;

    @Before
    public void openPage() {
        WebPage.start();
        ShadowPayWebView.POSTS.clear();
        page = WebPage.open(PAGE).load();
    }

    /** The start registers the pay bridges; the page reads the device and its SE pay mode. */
    @Test
    public void startRegistersThePayBridgesAndThePageReadsTheDevice() throws Exception {
        JSONObject info = new JSONObject(page.call("paySystemInfo", "{}"));
        assertEquals("Android" + Build.VERSION.RELEASE, info.getString("systemVersion"));
        assertEquals(Build.MODEL, info.getString("phoneModel"));
        assertEquals(Build.BRAND, info.getString("phoneBrand"));
        // On this device the pay mode comes back as an empty string.
        assertEquals("", info.getString("payMode"));
    }

    /**
     * The page's order is posted to the pay page with the pay cookies; Alipay's answer
     * (unpaid) goes back to the page and opens the order's return page with it.
     */
    @Test
    public void orderIsPostedAndAlipaysAnswerReachesThePageAndItsReturnPage() throws Exception {
        String done = "https://app-mobile.example/pay/done";
        page.call("order", "{\"value\":{\"orderNo\":\"A 1\",\"returnUrl\":\"" + done + "\"}}");
        // The body is form-encoded: the space in "A 1" becomes "+", and the return URL is
        // percent-encoded exactly as Uri.encode does it.
        assertEquals("http://pay.example/m/union/pay?lanrovanClientNav=0 orderNo=A+1&returnUrl="
                + Uri.encode(done), ShadowPayWebView.POSTS.get(0));
        String cookies = CookieManager.getInstance().getCookie("pay.example");
        // On failure, the assertion message shows the whole cookie string.
        assertTrue(cookies, cookies.contains("dt=j") && cookies.contains("platform="));

        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "alipay.app";
        alipay.activityInfo.name = "alipay.app.Pay";
        // Without an activity for this intent, an alipays: view intent would resolve to nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        page.call("pay", "{\"type\":1,\"payId\":\"P1\",\"value\":\"order-info-1\"}");
        // The payment answers asynchronously, so the loop idles the looper and sleeps 10 ms per
        // round. It gives up after 20000 rounds, at least 200 s.
        for (int round = 0; !WebPage.scripts().toString().contains("6001"); round++) {
            assertTrue("no answer from the payment", round < 20000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("order-info-1", PayTask.lastOrderInfo);
        String answer = WebPage.scripts().toString();
        // The answer JSON is embedded in the script as a string literal, so its quotes appear
        // escaped.
        assertTrue(answer, answer.contains("\\\"a\\\":\\\"6001\\\"") && answer.contains("\\\"type\\\":\\\"1\\\""));
        Intent returned = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The return URL gets type, result and payId appended as a query, for example
        // done?type=1&result=6001&payId=P1. The activity it opens receives it as "from_url".
        assertEquals(done + "?type=1&result=6001&payId=P1", returned.getStringExtra("from_url"));
    }
}
