package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvotra.financessdk.app.activity.ActivationAccountActivity;
import com.jalvotra.financessdk.app.activity.FinanceActivity;
import com.jalvotra.financessdk.app.activity.LiCaiJinActivity;
import com.jalvotra.financessdk.app.activity.MoreActivity;
import com.jalvotra.financessdk.app.activity.OtherFinanceActivity;
import com.jalvotra.financessdk.app.activity.PositionDetailActivity;
import com.jalvotra.financessdk.app.activity.SdkAssetsActivity;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.app.fragment.FinanceFragment;
import com.jalvotra.financessdk.app.fragment.OtherFinanceFragment;
import com.jalvotra.financessdk.app.fragment.SdkAssetsFragment;
import com.jalvotra.financessdk.router.Router;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.lib.link.UrlDistributor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's "sdk-finance" route targets, its URL router and its link schemes, as the app's start registers them. */
@RunWith(RobolectricTestRunner.class)
public class FinanceRoutesTest {
    /**
     * The activity every route starts from; its shadow records the intents it starts.
     */
    private Activity activity;

    @Before
    public void setUp() {
        FinanceTests.prepare();
        // A fresh activity for each test, so intents recorded by earlier tests are never read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Routes a "sdk-finance" link through the router, as the app's callers do. */
    private void route(String url) {
        IBundle bundle = BundleFactory.getInstance().create(url);
        // The router needs an activity to start screens from.
        bundle.setActivity(activity);
        NeutronManage.getInstance().route(bundle);
    }

    private Intent next() {
        // Takes one recorded intent off the shadow's queue, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String nextWebPage() {
        Intent intent = next();
        // The class is checked first, so a route that opened the wrong screen fails here instead
        // of returning some other extra.
        assertEquals(WebBaseActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("from_url");
    }

    /** The account pages open in the SDK's web container on the site. */
    @Test
    public void accountPagesOpenOnTheSite() {
        route("nt://sdk-finance/open-wacaibao-token");
        // The expected prefix includes the query parameters the route adds in front of whatever
        // follows.
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/pwd/index.htm?back_url=lanrovan%3A%2F%2Fclose&app&"));
        route("nt://sdk-finance/open-account-balance");
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/balance/balance.htm?"));
        route("nt://sdk-finance/open-shengxibao");
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/sxb/index.htm?needLogin&need_login=1&"));
        route("nt://sdk-finance/open-huoqibao");
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/hqb/holding/index.htm?needLogin&need_login=1&"));
        // This link's own query parameters must be carried into the page's URL, followed by
        // need_login=1, as the next assertion requires.
        route("nt://sdk-finance/open-product-detail?productCode=P102&sourceSystem=2");
        String detail = nextWebPage();
        assertTrue(detail, detail.startsWith("https://site.example/finance/h5/position-detail-rect.action?")
                && detail.contains("&productCode=P102&sourceSystem=2&need_login=1"));
    }

    /** The screen targets open their screens or hand out their fragments. */
    @Test
    public void screenTargetsOpenTheirScreens() {
        route("nt://sdk-finance/open-create-account");
        assertEquals(ActivationAccountActivity.class.getName(), next().getComponent().getClassName());
        route("nt://sdk-finance/open-settings");
        assertEquals(MoreActivity.class.getName(), next().getComponent().getClassName());
        route("nt://sdk-finance/open-product-list-view");
        assertEquals(OtherFinanceActivity.class.getName(), next().getComponent().getClassName());
        route("nt://sdk-finance/open-assets-view");
        assertEquals(SdkAssetsActivity.class.getName(), next().getComponent().getClassName());
        route("nt://sdk-finance/open-product-assets-view");
        assertEquals(FinanceActivity.class.getName(), next().getComponent().getClassName());
        route("nt://sdk-finance/open-licaijin");
        assertEquals(LiCaiJinActivity.class.getName(), next().getComponent().getClassName());
        // The "get-" targets return fragments instead of starting screens, so no intent is
        // recorded and next is not called.
        assertTrue(NeutronManage.getInstance().getFragment("nt://sdk-finance/get-product-list-view") instanceof OtherFinanceFragment);
        assertTrue(NeutronManage.getInstance().getFragment("nt://sdk-finance/get-assets-view") instanceof SdkAssetsFragment);
        assertTrue(NeutronManage.getInstance().getFragment("nt://sdk-finance/get-product-assets-view") instanceof FinanceFragment);
    }

    /** The LiCaiJin route, which names no classify, shows all the signed-in user's holdings. */
    @Test
    public void liCaiJinRouteShowsTheHoldings() throws Exception {
        FinanceTests.signIn();
        route("nt://sdk-finance/open-licaijin");
        // The screen is built from the routed intent, so it receives exactly the extras the route
        // put in.
        Activity screen = Robolectric.buildActivity(LiCaiJinActivity.class, next()).setup().get();
        // The route names no classify, so products from different classifies, checked here and on
        // the next line, must both appear.
        String shown = FinanceTests.waitForText(screen, "季季盈 90天");
        assertTrue(shown, shown.contains("稳健债券基金"));
    }

    /** An assets row's link opens its screen through the route table the app ships. */
    @Test
    public void routerOpensTheScreenOfALink() {
        String link = "wacaifinance://positionDetail?id=2&type=1&title=x";
        // routeTo returns true when the link's host is in the route table, and passes the link
        // through unchanged under Router.FROM_URL.
        assertTrue(Router.routeTo(activity, link));
        Intent intent = next();
        assertEquals(PositionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra(Router.FROM_URL));
        // A host missing from the table makes routeTo return false.
        assertEquals(false, Router.routeTo(activity, "wacaifinance://nowhere"));
    }

    /** The SDK's close link, registered at the start, closes the page. */
    @Test
    public void closeLinkClosesThePage() {
        // The close scheme is only handled if it was registered during the app's start, which
        // prepare is expected to have run.
        UrlDistributor.dispatchLink(activity, "wacaimsupermarket://close", null);
        assertTrue(activity.isFinishing());
    }
}
