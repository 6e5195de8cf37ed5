package com.android.lanrovan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.lib.imagepicker.exhibition.PicExhibition;
import com.soltabex.share.model.NeutronShareResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx_activity_result.HolderActivity;

/**
 * The page's JS actions, each called as a page calls it (WebViewJavascriptBridge.callHandler
 * through the prompt bridge) on a loaded page, and native's calls into the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class JsBridgeTest {
    private static final String PAGE = "https://app-mobile.example/loan/index.html";
    private WebPage.Host host;
    private WebPage page;
    /** Native routes (share, user) answered in place of their SDKs' screens: what the page's actions routed, and the answer. */
    private final List<IBundle> routed = new ArrayList<IBundle>();
    private final Map<String, Object> answers = new HashMap<String, Object>();

    @Before
    public void setUp() {
        host = WebPage.start();
        NeutronManage.getInstance().registerCallBack("native", bundle -> {
            routed.add(bundle);
            if (answers.containsKey(bundle.getSource())) {
                bundle.getCallBack().onDone(answers.get(bundle.getSource()));
            }
        });
        page = WebPage.open(PAGE).load();
    }

    @After
    public void tearDown() {
        NeutronManage.getInstance().registerCallBack("native", null);
    }

    private IBundle routedTo(String source) {
        IBundle last = null;
        for (IBundle bundle : routed) {
            if (source.equals(bundle.getSource())) {
                last = bundle;
            }
        }
        return last;
    }

    /** The bridge, the action list and the pipe are injected; calls reach their handler and get the answer. */
    @Test
    public void pageCallsReachTheirHandlersAndGetTheAnswer() {
        List<String> scripts = WebPage.scripts();
        assertTrue(scripts.toString().contains("window.web.actionList=["));
        assertTrue(scripts.toString().contains("\"action\":\"getClientInfo\""));
        assertTrue(scripts.toString().contains("window.WebViewJavascriptBridge = {"));
        assertTrue(scripts.toString().contains("\"handleMessageFromJs\""));

        assertEquals("true", page.call("isLogin", "{}"));
        assertNull(page.call("noSuchAction", "{}"));
        assertEquals("{\"code\":200,\"result\":null}", page.prompt("{\"action\":\"isLogin\"}", JSONObject.NULL, JSONObject.NULL, JSONObject.NULL));
    }

    /** Native calls a page handler with a callback; the page's response comes back to it. */
    @Test
    public void nativeCallsThePageAndGetsItsResponse() throws Exception {
        final List<String> answers = new ArrayList<String>();
        page.webView.getJsBridge().callHandler("getShareInfo", "{\"from\":\"menu\"}", new JsResponseCallback() {
            @Override public void success(String data) { answers.add(data); }
            @Override public void fail(String message) { }
            @Override public void error(int code, String message) { }
        });
        page.settle();
        assertEquals("{\"from\":\"menu\"}", page.sentTo("getShareInfo").get(0));
        JSONObject message = null;
        for (String script : WebPage.scripts()) {
            JSONObject m = WebPage.message(script);
            if (m != null && "getShareInfo".equals(m.optString("handlerName"))) {
                message = m;
            }
        }
        page.prompt(JSONObject.NULL, message.getString("callbackId"), "{\"title\":\"Loans\"}", JSONObject.NULL);
        page.settle();
        assertEquals("{\"title\":\"Loans\"}", answers.get(0));
    }

    /** Account actions: isLogin, login (page reloads on resume once signed in), loginThenOpen. */
    @Test
    public void accountActionsFollowTheSignIn() {
        host.loggedIn = false;
        assertEquals("false", page.call("isLogin", "{}"));

        int loads = WebPage.loads().size();
        page.call("login", "{}");
        assertTrue(routedTo("nt://sdk-user/login") != null);
        page.controller.pause();
        host.loggedIn = true;
        page.controller.resume();
        page.settle();
        assertEquals(loads + 1, WebPage.loads().size());
        assertEquals(PAGE, page.loadedUrl());

        host.loggedIn = false;
        String next = "https://app-mobile.example/loan/apply.html";
        page.call("loginThenOpen", "{\"data\":\"" + next + "\"}");
        assertEquals(PAGE, page.loadedUrl());
        page.controller.pause();
        host.loggedIn = true;
        page.controller.resume();
        page.settle();
        assertEquals(next, page.loadedUrl());
    }

    /** popupForResult opens a page whose setResult comes back to the caller; close and transformBack2Close. */
    @Test
    public void popupForResultHandsTheChildPageResultBack() {
        String child = "https://app-mobile.example/loan/pick.html";
        final String[] response = new String[1];
        page.webView.getJsBridge().handleMessage("{\"action\":\"popupForResult\",\"params\":{\"data\":\"" + child + "\"}}", null, null, "js_cb_9", null);
        page.settle();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        Intent childIntent = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(child, childIntent.getStringExtra("from_url"));

        WebPage childPage = new WebPage(Robolectric.buildActivity(WacWebViewActivity.class, childIntent).setup()).load();
        assertEquals("", childPage.call("setResult", "{\"cardId\":\"77\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(childPage.activity).getResultCode());
        shadowOf(holder).receiveResult(childIntent, Activity.RESULT_OK, shadowOf(childPage.activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        page.settle();
        for (String script : WebPage.scripts()) {
            JSONObject m = WebPage.message(script);
            if (m != null && "js_cb_9".equals(m.optString("responseId"))) {
                response[0] = String.valueOf(m.opt("responseData"));
            }
        }
        assertEquals("{\"cardId\":\"77\"}", response[0]);

        childPage.call("transformBack2Close", "{}");
        childPage.activity.onBackPressed();
        assertTrue(childPage.activity.isFinishing());
        page.call("close", "{}");
        assertTrue(page.activity.isFinishing());
    }

    /** popupForResult: a child page the user leaves without a result still answers the caller, with an error. */
    @Test
    public void popupForResultAnswersWhenTheChildPageIsLeft() {
        String child = "https://app-mobile.example/loan/pick.html";
        page.webView.getJsBridge().handleMessage("{\"action\":\"popupForResult\",\"params\":{\"data\":\"" + child + "\"}}", null, null, "js_cb_left", null);
        page.settle();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        Intent childIntent = shadowOf(holder).getNextStartedActivityForResult().intent;
        shadowOf(holder).receiveResult(childIntent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        page.settle();
        JSONObject response = null;
        for (String script : WebPage.scripts()) {
            JSONObject m = WebPage.message(script);
            if (m != null && "js_cb_left".equals(m.optString("responseId"))) {
                response = m.optJSONObject("responseData");
            }
        }
        assertEquals("BridgeError", response.optString("name"));
    }

    /** "nt" opens a neutron source and answers with its result; "ping" tells what can be opened. */
    @Test
    public void neutronActionsOpenSourcesAndTellWhatCanBeOpened() {
        assertEquals("true", page.call("ping", "{\"data\":\"nt://sdk-user/login\"}"));
        assertEquals("false", page.call("ping", "{\"data\":\"nt://sdk-none/page\"}"));

        answers.put("nt://sdk-user/updateNickName", "{\"nickName\":\"tester\"}");
        String answer = page.call("nt", "{\"src\":\"nt://sdk-user/updateNickName\",\"params\":\"{\\\"nickName\\\":\\\"tester\\\"}\"}");
        assertEquals("{\"nickName\":\"tester\"}", answer);
        assertEquals("{\"nickName\":\"tester\"}", routedTo("nt://sdk-user/updateNickName").getParams().getJson());
    }

    /** getClientInfo and getSkylineConfig describe the client and the user. */
    @Test
    public void clientInfoAndSkylineConfigDescribeTheClient() throws Exception {
        JSONObject info = new JSONObject(page.call("getClientInfo", "{}"));
        assertEquals("0.5.5.1", info.getString("sdkVersion"));
        assertEquals(2, info.getInt("planckVersion"));
        assertEquals("android" + Build.VERSION.SDK_INT, info.getString("os"));
        assertTrue(info.has("netStat") && info.has("online") && info.has("appVersion"));

        JSONObject skyline = new JSONObject(page.call("getSkylineConfig", "{}"));
        assertEquals(0, skyline.getInt("isDebugMode"));
        assertEquals(1001L, skyline.getLong("uid"));
        assertTrue(skyline.has("deviceId"));
        assertNull(page.call("log", "{\"msg\":\"hi\"}"));
    }

    /** setNavBar sets title, subtitle and visibility of the nav bar. */
    @Test
    public void setNavBarChangesTheNavBar() {
        assertEquals("", page.call("setNavBar", "{\"title\":\"Loans\",\"subTitle\":\"today\",\"theme\":\"white\"}"));
        assertEquals("Loans", text(R.id.wv_titleMain));
        assertEquals("today", text(R.id.wv_titleSub));
        page.call("compatSetNavTitle", "{\"title\":\"Ignored\"}");
        assertEquals("Loans", text(R.id.wv_titleMain));
        page.call("setNavBar", "{\"visible\":false}");
        assertEquals(View.GONE, page.activity.findViewById(R.id.abContainer).getVisibility());
    }

    /** The bar's option keeps what setNavBar set, for the middlewares that update the bar from it. */
    @Test
    public void setNavBarIsKeptInTheBarOption() {
        page.call("setNavBar", "{\"title\":\"Loans\",\"subTitle\":\"today\",\"backButton\":{\"visible\":false}}");
        NavBarOption option = page.webView.getHost().getNavBar().getOption();
        assertEquals("Loans", option.title);
        assertEquals("today", option.subTitle);
        assertEquals(Boolean.FALSE, option.backButton.visible);
    }

    /** setNavBar with colours Color.parseColor cannot read (CSS rgb() forms) still sets the bar and answers. */
    @Test
    public void setNavBarWithUnreadableColoursStillSetsTheNavBar() {
        assertEquals("", page.call("setNavBar", "{\"title\":\"Loans\",\"backgroundColor\":\"rgb(255,255,255)\","
                + "\"highlight\":{\"foregroundColor\":\"rgb(0,0,255)\"}}"));
        assertEquals("Loans", text(R.id.wv_titleMain));
    }

    private String text(int id) {
        return ((TextView) page.activity.findViewById(id)).getText().toString();
    }

    /** The page's title bar buttons: custom buttons run the page's script, back and close buttons hide. */
    @Test
    public void customNavButtonsRunThePageScript() {
        page.call("setNavBar", "{\"customButtonList\":[{\"text\":\"Help\",\"message\":\"showHelp()\"}],"
                + "\"closeButton\":{\"visible\":false},\"backButton\":{\"visible\":false}}");
        ViewGroup buttons = (ViewGroup) page.activity.findViewById(R.id.wv_web_btn_container);
        assertEquals("Help", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        page.settle();
        assertEquals("javascript:showHelp()", WebPage.scripts().get(WebPage.scripts().size() - 1));
        assertEquals(View.GONE, page.activity.findViewById(R.id.close_container).getVisibility());
        assertEquals(View.GONE, page.activity.findViewById(R.id.back_container).getVisibility());
    }

    /** share and shareTo go to the share route with the page's content; the result goes back. */
    @Test
    public void shareRoutesThePageContentAndAnswersTheResult() throws Exception {
        answers.put("nt://sdk-share/unify-share", new NeutronShareResult(NeutronShareResult.STATUS_SUCCESS, 2));
        String answer = page.call("share", "{\"title\":\"Loans\",\"url\":\"" + PAGE + "\",\"image\":\"https://img.example/a.png\","
                + "\"description\":\"rates\",\"channelList\":[1,2,\"x\"]}");
        assertEquals("{\"status\":true,\"channel\":2}", answer);
        JSONObject sent = new JSONObject(routedTo("nt://sdk-share/unify-share").getParams().getJson());
        assertEquals("Loans", sent.getString("title"));
        assertEquals("[1,2]", sent.getJSONArray("channels").toString());

        answers.put("nt://sdk-share/unify-share", new NeutronShareResult(NeutronShareResult.STATUS_CANCEL, 3));
        assertEquals("{\"status\":false,\"channel\":-1,\"reason\":\"cancel\"}", page.call("shareTo", "{\"channel\":3}"));

        page.call("openWechatMiniProgram", "{\"userName\":\"gh_1\",\"path\":\"/pages/a\"}");
        assertEquals("gh_1", new JSONObject(routedTo("nt://sdk-share/jump-wechat-miniprogram").getParams().getJson()).getString("userName"));
    }

    /** A snapshot share sends the screenshot of the page, also in a window smaller than the display (split screen). */
    @Test
    public void snapshotShareSendsTheSavedScreenshot() throws Exception {
        page.activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        shadowOf(Looper.getMainLooper()).idle();
        answers.put("nt://sdk-share/unify-share", new NeutronShareResult(NeutronShareResult.STATUS_SUCCESS, 2));
        page.call("share", "{\"title\":\"Loans\",\"url\":\"" + PAGE + "\",\"type\":1}");
        String image = new JSONObject(routedTo("nt://sdk-share/unify-share").getParams().getJson()).getString("image");
        assertTrue(image, image.endsWith("/tmp.png") && new java.io.File(image).length() > 0);
    }

    /** tel dials; browseImage shows the pictures from the current one. */
    @Test
    public void telDialsAndBrowseImageShowsThePictures() {
        page.call("tel", "{\"data\":\"10086\"}");
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        page.call("browseImage", "{\"urlList\":[\"https://img.example/1.png\",\"https://img.example/2.png\"],\"current\":1}");
        Intent browse = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PicExhibition.class.getName(), browse.getComponent().getClassName());
        assertEquals(2, browse.getStringArrayListExtra("ExtraAllData").size());
        assertEquals(1, browse.getIntExtra("ExtraSelectIndex", 0));
        assertEquals("", page.call("browseImage", "{}"));
    }

    /** The old SDK's calls: token failure to the host, close with a message, back closes with a message. */
    @Test
    public void compatActionsReportTokenFailureAndCloseWithAMessage() {
        assertEquals("{}", page.call("compatTokenFailed", "{\"code\":\"401\",\"error\":\"expired\"}"));
        assertEquals("401:expired", host.events.get(host.events.size() - 1));

        page.call("compatTransformBackToCloseWithMessage", "{\"message\":\"later\"}");
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
        assertEquals("later", shadowOf(page.activity).getResultIntent().getStringExtra("data_js_call"));

        WebPage other = WebPage.open(PAGE).load();
        other.call("compatCloseWebViewWithMessage", "{\"message\":\"done\"}");
        assertTrue(other.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(other.activity).getResultCode());
        assertEquals("done", shadowOf(other.activity).getResultIntent().getStringExtra("data_js_call"));
    }
}
