/*
 * Drives the web screen through WebPage under Robolectric and checks what the app attaches to page
 * traffic: the SDK headers on the page load, the token and session cookies that follow the host's
 * foreground and background callbacks and its sign-in state, the host list fetched from the debug
 * server, and the routed user-info and refresh-token calls. setUp starts the app state and
 * registers a "native" callback that records each routed source and answers it from the answers
 * map. tearDown replaces that callback. The token tests reset the middleware's shared refreshing
 * flag first, because that instance outlives each test.
 */
package com.android.lanrovan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.lanrovan.webview.helper.HostWhiteListManager;
import com.android.lanrovan.webview.middleware.IMiddleWare;
import com.android.lanrovan.webview.middleware.MiddleWares;
import com.android.lanrovan.webview.middleware.internal.TokenCheckMiddleWare;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What a page sends besides its URL: default headers, the auth and session cookies on the cookie
 * hosts (downloaded list), and the token refresh before the token runs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class WebCookieTest {
    /**
     * Its host is the one single-host list that the download test restores in its finally block.
     */
    private static final String PAGE = "https://app-mobile.example/card/index.html";
    private WebPage.Host host;
    /** The user SDK's routes, answered in place of its stored user: what was asked and the answers. */
    private final List<String> routed = new ArrayList<String>();
    /**
     * Keyed by the routed source. A source with no entry is still recorded in routed, but its
     * callback's onDone is never called, so its caller is left waiting.
     */
    private final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

    @Before
    public void setUp() {
        host = WebPage.start();
        // Registered again in every test, so routed and answers belong to this test instance. The
        // lambda records before it answers, so routed keeps the order of the calls.
        NeutronManage.getInstance().registerCallBack("native", bundle -> {
            routed.add(bundle.getSource());
            Object answer = answers.get(bundle.getSource());
            if (answer != null) {
                bundle.getCallBack().onDone(answer);
            }
        });
    }

    @After
    public void tearDown() {
        // Replaces the lambda, which captures this instance's lists, so a later test's routes are
        // not recorded into them.
        NeutronManage.getInstance().registerCallBack("native", null);
    }

    private static ICookieManager cookies() {
        return WebViewSDK.getPlanckContext().getProvider().getCookieManager();
    }

    /** The page is requested with the app's headers. */
    @Test
    public void pageRequestCarriesTheAppHeaders() {
        WebPage page = WebPage.open(PAGE).load();
        // These are the headers of the last loadUrl(url, headers) call. After load() that call is
        // the target page's load, because the blank page is loaded first.
        Map<String, String> headers = shadowOf(page.webView).getLastAdditionalHttpHeaders();
        assertEquals(SDKManager.getInstance().getAppVersion(), headers.get("X-APPVER"));
        assertEquals(String.valueOf(SDKManager.getInstance().getPlatform()), headers.get("X-PLATFORM"));
        assertEquals(SDKManager.getInstance().getMarketCode(), headers.get("X-MC"));
        assertEquals(SDKManager.getInstance().getDeviceId(), headers.get("X-DEVICEID"));
    }

    /** In the foreground a signed-in user's token and the new session id are cookies of every host; in the background the token goes. */
    @Test
    public void authCookiesFollowForegroundAndBackground() {
        // Takes index 0, so the list that start leaves must not be empty.
        String hostName = HostWhiteListManager.getInstance().getHosts()[0];
        // The assertions below read the cookie without settling, so the callback's cookie writes
        // must already be done when it returns.
        WebPage.CALLBACK.onForeground();
        String cookie = cookies().getCookie(hostName);
        // The whole cookie string is the failure message, so a miss shows everything that was set.
        assertTrue(cookie, cookie.contains("wctk=token-1001"));
        assertTrue(cookie.contains("access_token=token-1001"));
        assertTrue(cookie.contains("X-Access-Token=token-1001"));
        assertTrue(cookie.contains("X-ACCESS-TOKEN=token-1001"));
        assertTrue(cookie.contains("session_id=" + PointTraceSessionManager.getInstance().getSessionId()));

        WebPage.CALLBACK.onBackground();
        // Checks for the bare token rather than a name=value pair, so all four token cookies must
        // be gone.
        assertFalse(cookies().getCookie(hostName).contains("token-1001"));

        // While signed out, a foreground no longer brings the token back: the token cookies depend
        // on isLoggedIn at the time of the callback.
        host.loggedIn = false;
        WebPage.CALLBACK.onForeground();
        assertFalse(cookies().getCookie(hostName).contains("token-1001"));
    }

    /** The downloaded host list replaces the hosts, and they get the auth cookies. */
    @Test
    public void downloadedHostListGetsTheAuthCookies() throws Exception {
        // Posts a two-host list before the download, so the result can be told apart from the
        // one-host list restored afterwards.
        postHosts("loan-z.example", "app-mobile.example");
        try {
            HostWhiteListManager.getInstance().downloadHostList();
            // The download's result is waited for rather than returned. This polls up to 200 times
            // at 20 ms each (about 4 s) and idles the main looper each round so work posted back
            // to it runs. The loop ends early once the new host appears.
            for (int i = 0; i < 200 && !Arrays.asList(HostWhiteListManager.getInstance().getHosts()).contains("loan-z.example"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly the two hosts that were posted.
            assertEquals(2, HostWhiteListManager.getInstance().getHosts().length);
            assertTrue(cookies().getCookie("loan-z.example").contains("wctk=token-1001"));
        } finally {
            // Runs even if an assertion fails, so the server is left holding the single-host list.
            postHosts("app-mobile.example");
        }
    }

    /**
     * The body is one "host=name" line per host: ("a", "b") gives "host=a\nhost=b\n". An empty
     * argument list posts an empty body.
     */
    private static void postHosts(String... hosts) throws Exception {
        StringBuilder body = new StringBuilder();
        for (String name : hosts) {
            body.append("host=").append(name).append('\n');
        }
        // The base address comes from the SDK's debug URL map, keyed by the production base, so
        // the POST reaches the place the download in the test expects to read.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                SDKManager.getInstance().getDebugUrl().get("https://dyn.cdn.example") + "/white-list.json").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for the reply. Any status other than 200
        // fails the test before the download runs.
        assertEquals(200, connection.getResponseCode());
    }

    /** An active page refreshes a token that runs out within a day (by the server's clock), and only then. */
    @Test
    public void activePageRefreshesATokenThatRunsOutWithinADay() throws Exception {
        // Clears a refreshing flag that an earlier test's page may have left set. Without this the
        // check is skipped and routed stays short.
        idleTokenCheck();
        WebPage page = openPageWithATokenRunningOutWithinAnHour();
        // Exactly these two calls, in this order: the user info first, then a refresh, because the
        // expiry is one hour away.
        assertEquals(Arrays.asList("nt://sdk-user/getuserinfo", "nt://sdk-user/refreshtoken"), routed);

        routed.clear();
        // Three days ahead (3 × 86,400,000 ms) is outside the one-day window, so the next check
        // must stop after asking for the user info.
        answers.put("nt://sdk-user/getuserinfo", "{\"tokenExpire\":" + (System.currentTimeMillis() + 3 * 86400000L) + "}");
        // A pause followed by a resume makes the active page run its check again. settle then runs
        // the work that was posted.
        page.controller.pause().resume();
        page.settle();
        assertEquals(Arrays.asList("nt://sdk-user/getuserinfo"), routed);
    }

    /** A page closed while its token check waits leaves the check to the next page. */
    @Test
    public void pageClosedDuringItsTokenCheckLeavesTheCheckToTheNextPage() throws Exception {
        idleTokenCheck();
        // This page is destroyed while its check waits: answers is still empty here, so the
        // user-info call is never completed.
        WebPage.open(PAGE).load().controller.pause().stop().destroy();
        openPageWithATokenRunningOutWithinAnHour();
        // Passes only if the destroyed page's check does not keep the shared flag set for the next
        // page.
        assertTrue(routed.toString(), routed.contains("nt://sdk-user/refreshtoken"));
    }

    /** Opens a page whose user's token runs out within an hour, and waits until it asks for a refresh. */
    private WebPage openPageWithATokenRunningOutWithinAnHour() throws InterruptedException {
        // One hour ahead (3,600,000 ms) falls inside the one-day window, so a refresh is due.
        answers.put("nt://sdk-user/getuserinfo", "{\"tokenExpire\":" + (System.currentTimeMillis() + 3600000L) + "}");
        // An empty JSON answer lets the refresh call complete.
        answers.put("nt://sdk-user/refreshtoken", "{}");
        WebPage page = WebPage.open(PAGE).load();
        // Polls up to 200 × 20 ms and settles each round so answers posted to the main looper are
        // delivered. The page is returned even if no refresh came, and the caller's assertion
        // reports the failure.
        for (int i = 0; i < 200 && !routed.contains("nt://sdk-user/refreshtoken"); i++) {
            Thread.sleep(20);
            page.settle();
        }
        return page;
    }

    /**
     * The check is one middleware for all pages, and the test sandbox keeps it between tests: a
     * check that an earlier test's page left waiting (the user SDK answers no user info while it
     * has no user, though the test host is signed in) is ended here.
     */
    private static void idleTokenCheck() throws Exception {
        // Matched by type; after WebPage.start the list holds one middleware of each kind.
        for (IMiddleWare middleWare : MiddleWares.getMiddlewares()) {
            if (middleWare instanceof TokenCheckMiddleWare) {
                // The field is private, so it is read by reflection. Renaming it in
                // TokenCheckMiddleWare makes this throw NoSuchFieldException.
                Field field = TokenCheckMiddleWare.class.getDeclaredField("refreshing");
                field.setAccessible(true);
                ((AtomicBoolean) field.get(middleWare)).set(false);
            }
        }
    }
}
