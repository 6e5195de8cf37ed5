package com.android.lanrovan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.lanrovan.webview.helper.HostWhiteListManager;
import com.android.lanrovan.webview.helper.WacCookieManager;
import com.android.lanrovan.webview.webview.SystemWebViewImpl;
import com.android.lanrovan.webview.webview.SystemWebViewProvider;
import com.android.lanrovan.webview.widget.WvLoadingDialog;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.android.loginregistersdk.LoginTests.Result;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.Routes;
import com.lanrovan.android.webview.crosswalk.CrossWalkLoader;
import com.lanrovan.android.webview.crosswalk.CrossWalkWebViewImpl;
import com.lanrovan.android.webview.crosswalk.CrossWalkWebViewProvider;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx_activity_result.HolderActivity;

/**
 * The web SDK as the app starts it (WebViewSDKLauncher in the Application's launcher list) and
 * the ways a page opens: screen, fragment, neutron "h5" route; the page load and its login gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class WebViewSDKTest {
    private static final String PAGE = "https://app-mobile.example/account/index.html";
    private WebPage.Host host;
    @Before
    public void setUp() {
        host = WebPage.start();
    }

    /** The web launcher's start sets up the engine, the cookie hosts and the middlewares a page runs. */
    @Test
    public void appStartSetsUpTheWebSdk() {
        IWebViewProvider provider = WebViewSDK.getPlanckContext().getProvider();
        assertTrue(provider instanceof SystemWebViewProvider);
        String[] hosts = HostWhiteListManager.getInstance().getHosts();
        assertTrue(hosts.length > 0);
        WebPage page = WebPage.open(PAGE);
        assertEquals("file:///android_asset/blank.html", page.loadedUrl());
    }

    /** The second stage: tel: links go to the page's onUrlLoad, the finished page ends the loading state. */
    @Test
    public void secondStageMiddlewaresHandleTelLinksAndTheFinishedPage() {
        WebPage page = WebPage.open(PAGE).load();
        assertEquals(PAGE, page.loadedUrl());
        assertTrue(page.webView.getHost().isLoaded());

        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:10086"));
        assertEquals(PAGE, page.loadedUrl());
        assertEquals("tel:10086", page.sentTo("onUrlLoad").get(0));
    }

    /** openUrl opens the web screen; blank page, bridge probe, then the page without "popup". */
    @Test
    public void openUrlShowsThePageAfterTheBlankPageAndTheBridge() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewSDK.openUrl(from, PAGE + "?popup=1&a=b");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebPage page = new WebPage(Robolectric.buildActivity(WacWebViewActivity.class, intent).setup());
        assertEquals("file:///android_asset/blank.html", page.loadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        assertTrue(page.webView.getSettings().getUserAgentString().contains(" lanrovan/"));
        page.finishPage();
        assertEquals(PAGE + "?a=b", page.loadedUrl());
        page.finishPage();
        assertTrue(shadowOf(page.webView).wasClearHistoryCalled());
        assertEquals(PAGE + "?a=b", page.webView.getCurrentUrl());
    }

    /** A screen embeds the web fragment with "from_url". */
    @Test
    public void fragmentLoadsItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(0x7f0f0001);
        activity.setContentView(content);
        WacWebViewFragment fragment = new WacWebViewFragment();
        Bundle args = new Bundle();
        args.putString("from_url", PAGE);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SystemWebViewImpl webView = WebPage.find(fragment.getView());
        assertEquals("file:///android_asset/blank.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** An "h5" route opens its target with the params; the page's result and error go back. */
    @Test
    public void h5RouteOpensTheTargetAndHandsBackResultAndError() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        HolderActivity holder = Routes.forResult(from, "nt://sdk-bbs2/lanrovan-privacy-protocol", result);
        Intent page = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(WacWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://bbs.forum.example/lanrovan-privacy-protocol.html?tid=42", page.getStringExtra("from_url"));
        assertEquals("nt://sdk-bbs2/lanrovan-privacy-protocol", page.getStringExtra("nuetron_name_space"));
        shadowOf(holder).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("agreed", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((Intent) result.done).getStringExtra("agreed"));

        Result error = new Result();
        holder = Routes.forResult(from, "nt://sdk-bbs2/lanrovan-privacy-protocol", error);
        page = shadowOf(holder).getNextStartedActivityForResult().intent;
        shadowOf(holder).receiveResult(page, -100, new Intent().putExtra("code", "3002").putExtra("message", "refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3002, ((NeutronError) error.error).getCode());

        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-bbs2/lanrovan-register-protocol");
        bundle.setActivity(from);
        Fragment fragment = NeutronManage.getInstance().createFragment(bundle);
        assertTrue(fragment instanceof WacWebViewFragment);
        assertTrue(fragment.getArguments().getString("from_url").startsWith("https://bbs.forum.example/lanrovan-register-protocol.html"));
    }

    /**
     * A need_login page waits for the sign-in; on the next resume once signed in the page's
     * bridge comes up and the URL, an old-protocol one, goes to the page's onUrlLoad.
     */
    @Test
    public void needLoginPageOpensOnlyAfterSignIn() {
        host.loggedIn = false;
        WebPage page = WebPage.open(PAGE + "?need_login=1");
        assertNull(page.loadedUrl());
        page.controller.pause();
        host.loggedIn = true;
        page.controller.resume();
        page.settle();
        assertEquals("file:///android_asset/blank.html", page.loadedUrl());
        page.finishPage();
        assertEquals(PAGE + "?need_login=1", page.sentTo("onUrlLoad").get(0));
    }

    /**
     * Crosswalk: without its runtime (init and runtime download fail) the loader gives no
     * engine and the system one stays; an engine swapped in makes the pages, and the cookies go to
     * both engines.
     */
    @Test
    public void crosswalkEngineFallsBackOrTakesOverWithSharedCookies() {
        Application app = RuntimeEnvironment.getApplication();
        List<IWebViewProvider> loaded = new ArrayList<IWebViewProvider>();
        new CrossWalkLoader().load(app).toBlocking().forEach(loaded::add);
        assertEquals(Arrays.asList((IWebViewProvider) null), loaded);
        WebViewSDK.loadWebViewImpl(app, new CrossWalkLoader());
        assertTrue(WebViewSDK.getPlanckContext().getProvider() instanceof SystemWebViewProvider);

        PlanckContext planck = WebViewSDK.getPlanckContext();
        IWebViewProvider system = planck.provider;
        ProviderUpdateSubscriber subscriber = new ProviderUpdateSubscriber();
        subscriber.context = planck;
        CrossWalkWebViewProvider crosswalk = new CrossWalkWebViewProvider();
        subscriber.onNext(crosswalk);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(planck.getProvider().createWebView(activity) instanceof CrossWalkWebViewImpl);
            // a cookie no other job writes: earlier tests' token refreshes may still sync the auth cookies
            WacCookieManager.getInstance().setCookie("app-mobile.example", "engine_probe=7");
            assertTrue(crosswalk.getCookieManager().getCookie("app-mobile.example").contains("engine_probe=7"));
            assertTrue(system.getCookieManager().getCookie("app-mobile.example").contains("engine_probe=7"));
        } finally {
            planck.provider = system;
        }
    }

    /** The web SDK's loading dialog shows with its message. */
    @Test
    public void loadingDialogShowsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WvLoadingDialog dialog = new WvLoadingDialog(activity) {};
        dialog.show();
        dialog.setMessage("Loading");
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.webv_tvCircleValue)).getText().toString());
    }
}
