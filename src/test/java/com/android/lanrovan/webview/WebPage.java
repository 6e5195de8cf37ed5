/*
 * A test harness that opens the app's web activity under Robolectric and plays the page's half of
 * the JavaScript bridge. start resets the SDK, the launcher and the middleware list, and clears
 * the recorded scripts and loads. open builds the activity and finds its web view. load and
 * finishPage fire the client callbacks a real engine would fire, and settle idles the main looper
 * and answers bridge probes until no new ones arrive. Messages from native to the page are parsed
 * back out of the recorded evaluateJavascript strings, and calls from the page go in through
 * onJsPrompt. The script and load lists are static and shared by every WebPage, so start must run
 * before any page is opened.
 */
package com.android.lanrovan.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.middleware.IMiddleWare;
import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.android.lanrovan.webview.webview.SystemWebViewImpl;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.TestHost;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A web screen opened as the app opens it, with the page's side of the bridge: no JavaScript runs
 * under Robolectric, so the page's calls go in as raw/bridge.js sends them (prompt messages for
 * window.web.handleMessageFromJs) and native's messages are read from the scripts the view ran.
 */
public class WebPage {

    /** Records every script a web view runs and every URL it loads. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        /**
         * Static, so every web view in the process appends here, including those of recreated or
         * second screens. WebPage.checked indexes into SCRIPTS, so clear it only before pages are
         * opened.
         */
        static final List<String> SCRIPTS = new ArrayList<String>();
        static final List<String> LOADS = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            LOADS.add(url);
            // Calls through so the shadow's last loaded URL and headers, which the tests read,
            // still update.
            super.loadUrl(url, headers);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before the shadow handles the script. This list is the only record that
            // settle and messages parse.
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * The system engine's cookie store, new in each test as Robolectric's, and locked as the
     * device's: the app sets cookies from other threads too (a token refresh, whose end no test
     * can wait on, syncs them from its own), and Robolectric's store, a plain list, loses or
     * throws on what two threads do at once. Every test has it (robolectric.properties).
     */
    @Implements(CookieManager.class)
    public static class ShadowLockedCookieManager extends ShadowCookieManager {
        /**
         * Compared by identity on each call. When ShadowCookieManager hands out a different
         * instance, locked is replaced with an empty wrapper, so no cookies carry over.
         */
        private static CookieManager robolectrics;
        private static CookieManager locked;

        @Implementation
        protected static synchronized CookieManager getInstance() {
            if (robolectrics != ShadowCookieManager.getInstance()) {
                robolectrics = ShadowCookieManager.getInstance();
                locked = new LockedCookieManager();
            }
            return locked;
        }
    }

    /**
     * Each override locks on the manager itself, so a setCookie from another thread cannot run
     * inside a getCookie. Methods not overridden here take no lock.
     */
    static class LockedCookieManager extends RoboCookieManager {
        @Override public synchronized void setCookie(String url, String value) { super.setCookie(url, value); }
        @Override public synchronized String getCookie(String url) { return super.getCookie(url); }
        @Override public synchronized void removeAllCookie() { super.removeAllCookie(); }
        @Override public synchronized void removeAllCookies(ValueCallback<Boolean> callback) { super.removeAllCookies(callback); }
    }

    /** A host whose sign-in the test sets. */
    public static class Host extends TestHost {
        /**
         * Public and mutable: tests change it between callbacks, and isLoggedIn reads it on every
         * call.
         */
        public boolean loggedIn = true;
        public final List<String> events = new ArrayList<String>();

        @Override public boolean isLoggedIn() { return loggedIn; }
        /**
         * Each event is stored as "type:message", so type 3 with "x" gives "3:x".
         */
        @Override public void onEvent(int eventType, String message) { events.add(eventType + ":" + message); }
    }

    public final ActivityController<WacWebViewActivity> controller;
    public final WacWebViewActivity activity;
    public final SystemWebViewImpl webView;
    /**
     * Index of the first script in SCRIPTS that settle has not yet checked for a probe. It only
     * grows, so each probe is answered once.
     */
    private int checked;
    /**
     * Counter for callback ids; the first call uses js_cb_1.
     */
    private int calls;

    /**
     * The web launcher's callback as the start runs it with a host (the tests give a host whose
     * sign-in they set, and run it again; SDKManager would call its onForeground and onBackground).
     */
    public static final HostLifecycleCallback CALLBACK = new WebViewSDKLauncher().getHostLifecycleCallback();

    /**
     * The app's state for a web test: the host, the web launcher's start, and the middleware list as one start of the app
     * leaves it (the test sandbox keeps statics, so each test's Application start adds the
     * middlewares again: one of each kind stays).
     */
    public static Host start() {
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        SDKManager.getInstance().init(app, host, host);
        CALLBACK.init(app, host, host);
        CALLBACK.onInit(app);
        try {
            // The list is private, so it is read by reflection and edited in place, and the
            // manager keeps the same list object.
            Field field = MiddlewareManager.class.getDeclaredField("middlewares");
            field.setAccessible(true);
            List<IMiddleWare> list = (List<IMiddleWare>) field.get(MiddlewareManager.getInstance());
            Set<Class<?>> seen = new HashSet<Class<?>>();
            List<IMiddleWare> once = new ArrayList<IMiddleWare>();
            for (IMiddleWare middleWare : list) {
                // Set.add returns false for a class already seen, so the first instance of each
                // class is kept in its original order: [A1, B1, A2] becomes [A1, B1].
                if (seen.add(middleWare.getClass())) {
                    once.add(middleWare);
                }
            }
            // Cleared and refilled rather than replaced, so anything already holding this list
            // sees the change.
            list.clear();
            list.addAll(once);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Cleared here so the lists hold only what the test's pages record; open must come after
        // start.
        ShadowPageWebView.SCRIPTS.clear();
        ShadowPageWebView.LOADS.clear();
        return host;
    }

    /** Opens the url in the web screen, as WebViewSDK.openUrl does; the page is not loaded yet. */
    public static WebPage open(String url) {
        // setup() runs create, start, postCreate, resume and visible, so the web view is attached
        // before the constructor searches the window for it.
        return new WebPage(Robolectric.buildActivity(WacWebViewActivity.class,
                WebViewHelper.createWebViewIntent(RuntimeEnvironment.getApplication(), url)).setup());
    }

    public WebPage(ActivityController<WacWebViewActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // If the layout has no SystemWebViewImpl this is null, and every later shadowOf(webView)
        // call then fails.
        this.webView = find(activity.getWindow().getDecorView());
        // Answers any probe the bridge sent during setup, before the test sends anything.
        settle();
    }

    /**
     * A depth-first search that returns the first match in child order. The view itself is checked
     * before its children.
     */
    static SystemWebViewImpl find(View view) {
        if (view instanceof SystemWebViewImpl) {
            return (SystemWebViewImpl) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SystemWebViewImpl found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The blank page loads, the bridge answers, then the target page loads. */
    public WebPage load() {
        // Each call reads the last loaded URL again. The first call finishes the blank page;
        // finishing it loads the target page, which the second call finishes.
        finishPage();
        finishPage();
        return this;
    }

    /** The web view finishes the page it was last asked to load. */
    public void finishPage() {
        // Read before the callbacks, because finishing a page may load another URL and change the
        // last loaded one.
        String url = loadedUrl();
        // Progress 10 comes before the start and 100 before the finish, so code that waits for 100
        // sees the page reach its end.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        settle();
    }

    public String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Runs the main looper until the page's bridge has answered every readiness probe. */
    public void settle() {
        // At most 50 rounds, so a bridge that keeps probing cannot hang the test. A round with no
        // new probe ends the loop early.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean answered = false;
            // Only scripts added since the last round are parsed, because checked keeps its value
            // across calls.
            for (; checked < ShadowPageWebView.SCRIPTS.size(); checked++) {
                JSONObject message = message(ShadowPageWebView.SCRIPTS.get(checked));
                if (message != null && "testBridge".equals(message.optString("handlerName"))) {
                    // Answers the probe as the page would: a response to its callbackId with the
                    // data "true", no new message and no callback of its own.
                    prompt(JSONObject.NULL, message.optString("callbackId"), "true", JSONObject.NULL);
                    answered = true;
                }
            }
            // An answer may make native run more scripts, so another round follows. A round that
            // answered nothing means no probes are pending.
            if (!answered) {
                return;
            }
        }
    }

    /**
     * The page calls WebViewJavascriptBridge.callHandler(action, params, callback).
     *
     * @return the response native sent to the callback, or null
     */
    public String call(String action, String params) {
        // Ids are unique for each page, so the response found below cannot belong to an earlier
        // call.
        String callbackId = "js_cb_" + (++calls);
        // The action and params are spliced in as raw text, so params must already be JSON, such
        // as "{}" or "{\"a\":1}", and the action must contain no quote.
        prompt("{\"action\":\"" + action + "\",\"params\":" + params + "}", JSONObject.NULL, JSONObject.NULL, callbackId);
        settle();
        // Scans every recorded script, not only the new ones, and takes the first message whose
        // responseId matches.
        for (JSONObject message : messages()) {
            if (callbackId.equals(message.optString("responseId"))) {
                // String.valueOf keeps a JSON object as its text and turns JSONObject.NULL or a
                // missing key into "null".
                return String.valueOf(message.opt("responseData"));
            }
        }
        return null;
    }

    /** What native sent to the page's handler of this name, in order. */
    public List<String> sentTo(String handlerName) {
        List<String> data = new ArrayList<String>();
        for (JSONObject message : messages()) {
            if (handlerName.equals(message.optString("handlerName"))) {
                // optString gives "" for a message without data, so such messages still take their
                // place in the order.
                data.add(message.optString("data"));
            }
        }
        return data;
    }

    public static List<String> scripts() {
        return ShadowPageWebView.SCRIPTS;
    }

    /** Every URL the web views loaded, in order. */
    public static List<String> loads() {
        return ShadowPageWebView.LOADS;
    }

    /** The page's prompt(JSON.stringify({method, args})) of window.web. */
    public String prompt(Object message, Object responseId, Object responseData, Object callbackId) {
        String json;
        try {
            // The args array fills the bridge's five positions in order: message, responseId,
            // responseData, callbackId and a trailing null. JSONObject.NULL keeps the empty
            // positions present.
            json = new JSONObject().put("method", "handleMessageFromJs").put("args",
                    new JSONArray().put(message).put(responseId).put(responseData).put(callbackId).put(JSONObject.NULL)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The listener does nothing; the value is read back from the result directly.
        JsPromptResult result = new JsPromptResult(r -> { });
        // Goes to the chrome client's onJsPrompt with empty default text, the same channel the
        // page's prompt uses.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), json, "", result);
        // What native put into the prompt result, or null if it set nothing.
        return result.getStringResult();
    }

    private static List<JSONObject> messages() {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (String script : ShadowPageWebView.SCRIPTS) {
            JSONObject message = message(script);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** The message of WebViewJavascriptBridge._handleMessageFromJava('...') in a script. */
    static JSONObject message(String script) {
        String start = "_handleMessageFromJava('";
        int from = script.indexOf(start);
        // The message starts after the quote of "_handleMessageFromJava('" and ends at the last
        // "');}catch". A script that is not in this try/catch form yields null.
        int to = script.lastIndexOf("');}catch");
        if (from < 0 || to < 0) {
            return null;
        }
        StringBuilder json = new StringBuilder();
        for (int i = from + start.length(); i < to; i++) {
            char c = script.charAt(i);
            // Undoes single-character escapes: \n, \r and \f become control characters, and any
            // other escaped character stands for itself, so \' becomes ' and \\ becomes \.
            if (c == '\\') {
                c = script.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 'f' ? '\f' : c;
            }
            json.append(c);
        }
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
