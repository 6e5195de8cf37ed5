/*
 * Robolectric tests of the SDK's web screens. Each test builds an activity from an intent carrying
 * the page address in the "from_url" extra and finds its WebView with webViewOf. It then checks
 * what the shadow WebView loaded, how the page's clients answer prompts and links, and which
 * activity was started next. The trading tests open FundTradingActivity through openPurchase. The
 * authorisation test also signs in and reads back the token the stub FinanceBackend stored.
 */
package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalvotra.financessdk.app.activity.AdDialogActivity;
import com.jalvotra.financessdk.app.activity.FundTradingActivity;
import com.jalvotra.financessdk.app.activity.PushPathErrorActivity;
import com.jalvotra.financessdk.app.activity.SingleImageAdActivity;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.data.FundData;
import com.jalvotra.financessdk.data.ProfileUser;
import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.fragment.SeltadexSdkFundTradingFragment;
import com.seltadex.sdk.javascript.SeltadexSdkHtmlProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.FinanceBackend;

/** The SDK's web pages: its web container, the ad pages and the trading screen. */
@RunWith(RobolectricTestRunner.class)
public class FinanceWebTest {

    /**
     * Runs before each test, so every screen's requests see a connected Wi-Fi network.
     */
    @Before
    public void setUp() {
        FinanceTests.prepare();
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * "from_url" is the extra these screens read their page address from.
     */
    private static Intent page(Class<? extends Activity> type, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("from_url", url);
    }

    /** The container loads the page and runs the page function a local broadcast names; a failed fund purchase closes it. */
    @Test
    public void webContainerLoadsThePageAndRunsPageFunctions() {
        WebBaseActivity activity = Robolectric.buildActivity(WebBaseActivity.class,
                page(WebBaseActivity.class, "https://fund.example/page/a")).setup().get();
        // Lets work posted during start-up run before the loaded address is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webViewOf(activity.getWindow().getDecorView());
        // The shadow records the latest loadUrl call; nothing is fetched.
        assertEquals("https://fund.example/page/a", shadowOf(webView).getLastLoadedUrl());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("load_js_function").putExtra("js_function", "app.refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        // The named function is wrapped in a javascript: URL and loaded into the page. Only the
        // prefix up to the opening quote is fixed here.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:try{window.top.app.refresh('"));
        // Called directly with a cancelled purchase result and no data, which must make the
        // container finish.
        activity.onActivityResult(WebBaseActivity.RC_FUND_BUY, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** An unroutable push link shows the update page. */
    @Test
    public void unroutablePushLinkShowsTheUpdatePage() {
        Activity activity = Robolectric.buildActivity(PushPathErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushPathErrorActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webViewOf(activity.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the address up to the '?' is checked.
        assertTrue(url, url.startsWith("http://common.finance.example/update.htm?"));
    }

    /** The ad page answers its page's "web" object, opens popup links as pages and closes on the close link. */
    @Test
    public void adPageAnswersItsScriptObjectAndHandlesLinks() throws Exception {
        Activity activity = Robolectric.buildActivity(AdDialogActivity.class,
                page(AdDialogActivity.class, "https://fund.example/page/ad")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webViewOf(activity.getWindow().getDecorView());
        assertEquals("https://fund.example/page/ad", shadowOf(webView).getLastLoadedUrl());

        final String[] answer = new String[1];
        // JsResult's receiver interface is hidden, so it is looked up by name and implemented by a
        // dynamic proxy. Any call on the proxy is taken as the page's answer and stores the
        // prompt's string result.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                answer[0] = ((JsPromptResult) args[0]).getStringResult();
                return null;
            }
        });
        // Built through reflection, since the constructor taking the receiver isn't public.
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        // The prompt's message is a JSON call naming the "toast" method with one argument, which
        // the chrome client hands to the page's "web" object.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://fund.example/page/ad",
                "{\"method\":\"toast\",\"args\":[\"已领取\"]}", "", result);
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        // The toast method returns nothing, and the page gets that back as the string "null".
        assertEquals("null", answer[0]);

        // true means the client took the link and the WebView won't load it. A popup=1 link is
        // opened as a new page instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://fund.example/page/b?popup=1"));
        // The new page keeps the link's query and has more parameters appended after '&'.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("from_url").startsWith("https://fund.example/page/b?popup=1&"));
        // The return value isn't checked; only the finishing counts.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://close");
        assertTrue(activity.isFinishing());
    }

    /** The ad page's photo link with a choice shows the choice list, and a tap on a row takes that choice. */
    @Test
    public void adPagePhotoChoiceRowIsTaken() {
        // Set before the activity is built, so the storage state holds for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(AdDialogActivity.class,
                page(AdDialogActivity.class, "https://fund.example/page/ad")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webViewOf(activity.getWindow().getDecorView());
        // mode=3 is the link form that shows the choice list.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://takephoto?mode=3"));
        shadowOf(Looper.getMainLooper()).idle();

        // The choice list is its own window. The shadow window manager keeps added views in order,
        // so the last one is the newest.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        // Row 1 is the second row laid out in the list.
        View row = ((ListView) popup.findViewById(R.id.itemList)).getChildAt(1);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        // The tap lands on the row's centre in window coordinates. For example, a row at (0, 120)
        // sized 1080×144 is tapped at (540, 192).
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up, 50 ms apart, so the list's own touch handling picks the row.
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock one second runs delayed work the tap leaves behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        // A missing start maps to null, so the failure reads as a wrong action rather than a
        // NullPointerException.
        assertEquals(Intent.ACTION_PICK, next == null ? null : next.getAction());
    }

    /** A tap on the ad picture opens its page and closes the ad. */
    @Test
    public void adPictureOpensItsPage() {
        Intent intent = page(SingleImageAdActivity.class, "https://fund.example/page/activity1")
                .putExtra("image_url", "https://fund.example/img/banner0_1.png");
        Activity activity = Robolectric.buildActivity(SingleImageAdActivity.class, intent).setup().get();
        // The click starts the page and finishes the ad at once, so no idling is needed before the
        // checks.
        activity.findViewById(R.id.imageAd).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://fund.example/page/activity1", next.getStringExtra("from_url"));
        assertTrue(activity.isFinishing());
    }

    /** A fund purchase opens the trading SDK's purchase page for the fund. */
    @Test
    public void fundPurchaseOpensTheTradingPage() {
        FundTradingActivity activity = openPurchase();
        // The trading fragment sits in R.id.content, and its arguments carry the trading function
        // and its parameters.
        SeltadexSdkFundTradingFragment fragment = (SeltadexSdkFundTradingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(SeltadexSdkFundTradingFunction.Purchase, SeltadexSdkFundTradingHelper.getTradingFunction(fragment.getArguments()));
        String param = SeltadexSdkFundTradingHelper.getTradingParam(fragment.getArguments(),
                SeltadexSdkFundTradingFunction.Purchase, SeltadexSdkPurchaseFundParam.class).toJsonString();
        // The purchase parameters' JSON must name the fund code set in openPurchase.
        assertTrue(param, param.contains("000001"));
        assertTrue(!activity.isFinishing());
    }

    /**
     * Once the trading page reports the user authorised, the trading screen uploads the
     * trading account's token to the finance server, once.
     */
    @Test
    public void tradingAuthorisationIsUploadedToTheFinanceServer() throws Exception {
        // The test account "tester" signs in first; the stored token below is keyed under it.
        FinanceTests.signIn();
        final ProfileUser profile = new ProfileUser(RuntimeEnvironment.getApplication());
        FundTradingActivity activity = openPurchase();
        // The fragment's private dataBridgeProxy is read by reflection. An HTML proxy built on it
        // stands in for the trading page's script.
        Object bridge = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.content), "dataBridgeProxy");
        // The notification the page sends once the user has authorised, carrying the token, its
        // secret and the trading user id.
        new SeltadexSdkHtmlProxy((SeltadexSdkDataBridgeProxy) bridge, null, null).smbNotification(
                "authorizeSuccess", "{\"authorizedToken\":\"trade-token\",\"tokenSecret\":\"trade-secret\",\"userId\":\"77\"}");
        // ProfileUser's "user_seltadex_auth_upload" flag turns true when the upload has gone
        // through.
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.getBoolean("user_seltadex_auth_upload", false);
            }
        });
        // The stub server keeps uploaded tokens by key. The token, secret and user id land in
        // token, refreshToken and sourceAccount.
        UserSourceTokenModel token = FinanceBackend.SOURCE_TOKENS.get("tester/101");
        assertEquals("trade-token", token.token);
        assertEquals("trade-secret", token.refreshToken);
        assertEquals("77", token.sourceAccount);
    }

    /** The trading screen for a fund purchase, as the product pages open it. */
    private static FundTradingActivity openPurchase() {
        // A minimal fund: code, name and buy action.
        FundData fund = new FundData();
        fund.setCode("000001");
        fund.setFundName("稳健债券基金");
        fund.setBuyAction("buy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTradingActivity.class)
                .putExtra("type", 1).putExtra("extra_fund", fund);
        FundTradingActivity activity = Robolectric.buildActivity(FundTradingActivity.class, intent).setup().get();
        // Lets the trading fragment's transaction and start-up work run before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The SDK opens web links in the web container and refuses what isn't one. */
    @Test
    public void webLinksOpenInTheWebContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches the web container with the address as its "from_url" extra.
        FinanceWebViewSDK.start(activity, "https://fund.example/page/member");
        assertEquals("https://fund.example/page/member", shadowOf(activity).getNextStartedActivity().getStringExtra("from_url"));
        // A link with a non-web scheme gets no intent at all.
        assertNull(FinanceWebViewSDK.createIntent(activity, "wacaifinance://home"));
    }
}
