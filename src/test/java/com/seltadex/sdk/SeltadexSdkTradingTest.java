package com.seltadex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.fragment.SeltadexSdkFundTradingFragment;
import com.seltadex.sdk.javascript.SeltadexSdkHtmlProxy;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification.CheckAssetsResult;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.SeltadexLogBackend;

/** The trading SDK as the app's start sets it up, on the update and log servers of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkTradingTest {

    @Before
    public void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The app's start points the SDK at the update server; the plugin is fetched and verified. */
    @Test
    public void pluginIsDownloadedOnFirstRunThenVerifiedAndATamperedPageAsksForUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, SeltadexSdkEnv.getApplicationContext());
        assertEquals("universal", SeltadexSdkEnv.getSdkConsumer());
        SeltadexSdkWbPluginVerification verification = SeltadexSdkWbPluginVerification.getInstance(app);

        Check first = check(verification);
        assertEquals(CheckAssetsResult.CR_MD5_VERSION_MANIFEST_UNMATCHED, first.result);
        install(verification, first.manifest);
        assertEquals("done", check(verification).outcome);
        assertEquals(2, SeltadexSdkEnv.getWBPluginVersion());

        FileWriter page = new FileWriter(new File(SeltadexSdkEnv.getBaseDir(), "doPurchase.html"));
        page.write("changed");
        page.close();
        assertEquals(CheckAssetsResult.CR_MD5_NOT_MATCHED, check(verification).result);
    }

    /** The trading screen opens the function's page (in the app's own files folder), hands it the parameter and passes its events on. */
    @Test
    public void tradingScreenOpensThePurchasePageWithItsParameterAndPassesEventsToTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeltadexSdkWbPluginVerification verification = SeltadexSdkWbPluginVerification.getInstance(app);
        Check first = check(verification);
        if (first.manifest != null) {
            install(verification, first.manifest);
        }

        SeltadexSdkPurchaseFundParam param = new SeltadexSdkPurchaseFundParam();
        param.setParam("buy", "000001", "Fund One", "3", "A", "1");
        Bundle bundle = new Bundle();
        SeltadexSdkFundTradingHelper.setupTradingBundle(bundle, SeltadexSdkFundTradingFunction.Purchase, param);
        final RecordingBridge bridge = new RecordingBridge();
        final TradingFragment fragment = new TradingFragment();
        fragment.setDataBridge(bridge);
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();

        final SeltadexSdkWebView[] webView = new SeltadexSdkWebView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FrameLayout content = (FrameLayout) fragment.getView();
                if (content != null && content.getChildCount() > 0) {
                    webView[0] = (SeltadexSdkWebView) content.getChildAt(content.getChildCount() - 1);
                }
                return webView[0] != null && shadowOf(webView[0]).getLastLoadedUrl() != null
                        || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(failure == null ? null : String.valueOf(shadowOf(failure).getMessage()), failure);
        // The pages are kept in, and opened from, the app's own files folder.
        assertEquals("file://" + new File(app.getFilesDir(), SeltadexSdkEnv.getWebBundleLocation()) + "/doPurchase.html",
                shadowOf(webView[0]).getLastLoadedUrl());

        shadowOf(webView[0]).getWebViewClient().onPageFinished(webView[0], shadowOf(webView[0]).getLastLoadedUrl());
        String javascript = shadowOf(webView[0]).getLastLoadedUrl();
        assertTrue(javascript, javascript.startsWith("javascript:") && javascript.contains("setNecessaryData(")
                && javascript.contains("\"fundCode\":\"000001\""));

        SeltadexSdkHtmlProxy proxy = (SeltadexSdkHtmlProxy) shadowOf(webView[0]).getJavascriptInterface(SeltadexSdkWebView.HTML_PROXY_NAME);
        assertTrue(proxy.smbClient("whetherAuthorized", "{}").contains("\"isAuthorized\":1"));
        assertTrue(proxy.smbClient("getUserLoginSign", "{}").contains("oauth_token%3Dtoken-1"));
        proxy.smbNotification("purchaseFundSuccess", "{\"applySerial\":\"S1\"}");
        proxy.smbNotification("somethingNew", "{}");
        assertEquals("buy S1", bridge.events.get(0));
        assertEquals("not handled somethingNew", bridge.events.get(1));
    }

    /** A failed plugin download is reported in one dialog, not in two. */
    @Test
    public void failedPluginDownloadIsReportedInOneDialog() throws Exception {
        Bundle bundle = new Bundle();
        SeltadexSdkFundTradingHelper.setupTradingBundle(bundle, SeltadexSdkFundTradingFunction.Purchase, new SeltadexSdkPurchaseFundParam());
        TradingFragment fragment = new TradingFragment();
        fragment.setDataBridge(new RecordingBridge());
        fragment.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "trading").commitNow();

        fragment.onUpdateFailed("文件下载出错，请稍候重试", new Exception("download"), null);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "文件下载出错，请稍候重试".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    /** An error logged by the SDK is reported to the log server. */
    @Test
    public void errorLogIsReportedToTheLogServer() throws Exception {
        SeltadexSdkLogger.getInstance().log(Log.ERROR, "Trading", "page failed to load");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String report : SeltadexLogBackend.REPORTS) {
                    if (report.contains("Trading: page failed to load") && report.contains("\"client\":\"android.universal\"")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static class TradingFragment extends SeltadexSdkFundTradingFragment {
        @Override
        public void doQuitSdk() {
            getActivity().finish();
        }
    }

    static class RecordingBridge implements ISeltadexSdkDataBridge {
        final List<String> events = new ArrayList<String>();

        @Override public String getConsumerKey() { return "consumer"; }
        @Override public String getConsumerSecret() { return "secret"; }
        @Override public String getAccessToken() { return "token-1"; }
        @Override public String getAccessTokenSecret() { return "token-secret"; }
        @Override public SeltadexSdkConsumerUserInfo getConsumerUserInfo() { return new SeltadexSdkConsumerUserInfo(); }
        @Override public void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e) { events.add("authorized"); }
        @Override public void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e) { events.add("buy " + e.get("applySerial")); }
        @Override public void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e) { events.add("redeem"); }
        @Override public void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e) { events.add("cancel"); }
        @Override public void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e) { events.add("card"); }
        @Override public void onSdkEvtNotHandled(SeltadexSdkEventArgs e) { events.add("not handled " + e.getNotificationTag()); }
        @Override public void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e) { events.add("mobile"); }
        @Override public void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e) { events.add("order"); }
    }

    static class Check {
        String outcome;
        CheckAssetsResult result;
        UpdateManifestBean manifest;
    }

    private static Check check(SeltadexSdkWbPluginVerification verification) throws Exception {
        final Check check = new Check();
        verification.checkPluginsNeedUpdate(new SeltadexSdkWbPluginVerification.ISeltadexCheckUpdateListener() {
            @Override
            public void onCheckDone(Object v) {
                check.outcome = "done";
            }

            @Override
            public void onCheckNeedUpdate(CheckAssetsResult result, UpdateManifestBean manifest, Object v) {
                check.result = result;
                check.manifest = manifest;
                check.outcome = "update";
            }

            @Override
            public void onCheckFailed(String reason, Throwable error, Object v) {
                check.outcome = "failed: " + reason;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.outcome != null;
            }
        });
        return check;
    }

    private static void install(SeltadexSdkWbPluginVerification verification, UpdateManifestBean manifest) throws Exception {
        final String[] outcome = new String[1];
        verification.executeUpdate(manifest.getUpdateURL(), new SeltadexSdkWbPluginVerification.ISeltadexUpdateListener() {
            @Override public void onUpdateProgress(int progressBytes, int totalBytes, Object v) { }
            @Override public void onUpdateStart(Object v) { }
            @Override public void onUpdateFinish(Object v) { }
            @Override public void onUpdateDone(Object v) { outcome[0] = "done"; }
            @Override public void onUpdateFailed(String reason, Throwable error, Object v) { outcome[0] = "failed: " + reason; }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome[0] != null;
            }
        });
        assertEquals("done", outcome[0]);
    }

    /**
     * Idles the main looper until the awaited event has come. Each wait ends with an event of the
     * SDK (done or failed, a page or a dialog): its own time limits (30 s for the manifest, 60 s a
     * request) end it, so the rounds only guard against a wait that nothing ends.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int round = 0; !condition.call(); round++) {
            assertTrue("no event after " + round + " rounds", round < 20000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
