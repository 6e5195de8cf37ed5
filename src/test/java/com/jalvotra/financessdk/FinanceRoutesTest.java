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
import com.lanrovan.android.neutron.router.Params;
import com.lanrovan.lib.link.UrlDistributor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's "sdk-finance" route targets, its URL router and its link schemes, as the app's start registers them. */
@RunWith(RobolectricTestRunner.class)
public class FinanceRoutesTest {
    private final FinanceNeutronService service = new FinanceNeutronService();
    private Activity activity;

    @Before
    public void setUp() {
        FinanceTests.prepare();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String nextWebPage() {
        Intent intent = next();
        assertEquals(WebBaseActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("from_url");
    }

    /** FIN-4, FIN-5, FIN-6, FIN-7, FIN-8: the account pages open in the SDK's web container on the site. */
    @Test
    public void accountPagesOpenOnTheSite() {
        service.openWcbToken(activity, null, null);
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/pwd/index.htm?back_url=lanrovan%3A%2F%2Fclose&app&"));
        service.openAccountBalance(activity, null, null);
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/balance/balance.htm?"));
        service.openShengXiBao(activity, null, null);
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/sxb/index.htm?needLogin&need_login=1&"));
        service.openHuoQiBao(activity, null, null);
        assertTrue(nextWebPage().startsWith("https://site.example/m/wacpay/hqb/holding/index.htm?needLogin&need_login=1&"));
        Params params = new Params();
        params.put("productCode", "P102");
        params.put("sourceSystem", "2");
        service.openProductDetail(activity, params, null);
        String detail = nextWebPage();
        assertTrue(detail, detail.startsWith("https://site.example/finance/h5/position-detail-rect.action?")
                && detail.contains("&productCode=P102&sourceSystem=2&need_login=1"));
    }

    /** FIN-9, FIN-10, FIN-11, FIN-12, FIN-13, FIN-16: the screen targets open their screens or hand out their fragments. */
    @Test
    public void screenTargetsOpenTheirScreens() {
        service.openCreateAccount(activity, null, null);
        assertEquals(ActivationAccountActivity.class.getName(), next().getComponent().getClassName());
        service.openSettings(activity, null, null);
        assertEquals(MoreActivity.class.getName(), next().getComponent().getClassName());
        service.openProductListView(activity, null, null);
        assertEquals(OtherFinanceActivity.class.getName(), next().getComponent().getClassName());
        service.openAssetsView(activity, null, null);
        assertEquals(SdkAssetsActivity.class.getName(), next().getComponent().getClassName());
        service.openProductListAndAssetsView(activity, null, null);
        assertEquals(FinanceActivity.class.getName(), next().getComponent().getClassName());
        service.openLiCaiJin(activity, null, null);
        assertEquals(LiCaiJinActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(service.getProductListView(activity, null, null) instanceof OtherFinanceFragment);
        assertTrue(service.getAssetsView(activity, null, null) instanceof SdkAssetsFragment);
        assertTrue(service.getProductListAndAssetsView(activity, null, null) instanceof FinanceFragment);
    }

    /** FIN-32: an assets row's link opens its screen through the route table the app ships. */
    @Test
    public void routerOpensTheScreenOfALink() {
        String link = "wacaifinance://positionDetail?id=2&type=1&title=x";
        assertTrue(Router.routeTo(activity, link));
        Intent intent = next();
        assertEquals(PositionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra(Router.FROM_URL));
        assertEquals(false, Router.routeTo(activity, "wacaifinance://nowhere"));
    }

    /** FIN-31: the SDK's close link, registered at the start, closes the page. */
    @Test
    public void closeLinkClosesThePage() {
        UrlDistributor.dispatchLink(activity, "wacaimsupermarket://close", null);
        assertTrue(activity.isFinishing());
    }
}
