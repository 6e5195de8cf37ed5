package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.app.activity.PreviousSoldOutActivity;
import com.jalvotra.financessdk.app.fragment.FinanceMarketFragment;
import com.jalvotra.financessdk.app.fragment.ProductRecommendFragment;
import com.jalvotra.financessdk.app.fragment.RecommendFragment;
import com.jalvotra.financessdk.widget.functionbar.FunctionBar;
import com.jalvotra.financessdk.widget.headlinemember.HeadlineMemberManager;
import com.jalvotra.financessdk.widget.headlinemember.HeadlineMemberView;
import com.lanrovan.finance.product.models.AppP2pProduct;
import com.lanrovan.finance.product.models.TypeProduct;
import com.lanrovan.finance.product.models.WcbTypeTab;

import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.HeadlineMemberEntranceBean;
import com.sdk.finances.http.model.HomeFuncBean;
import com.sdk.finances.http.model.HomeFuncListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import rx.functions.Action1;
import unnamed.MessagePackCache;

/** The product screens a host can show: market tabs, the recommend home, the top product, a product tab. */
@RunWith(RobolectricTestRunner.class)
public class FinanceProductsTest {

    @Before
    public void setUp() {
        FinanceTests.prepare();
    }

    /** The market pager's tabs come from the server's tab list. */
    @Test
    public void marketPagerShowsTheServersTabs() throws Exception {
        Activity activity = FinanceTests.host(FinanceMarketFragment.newInstance(1));
        String shown = FinanceTests.waitForText(activity, "限时抢购");
        assertTrue(shown, shown.contains("稳健理财"));
    }

    /** The recommend home shows the function bar and the products. */
    @Test
    public void recommendHomeShowsFunctionsAndProducts() throws Exception {
        Activity activity = FinanceTests.host(new RecommendFragment());
        FinanceTests.waitForText(activity, "签到|优惠券|基金");
        FinanceTests.waitForText(activity, "稳健债券基金");
    }

    /** Signed in, a tap on the coupon entry, which the server reports with a dot, clears the dot and opens its page. */
    @Test
    public void couponEntryTappedLosesItsDot() throws Exception {
        FinanceTests.signIn("tester3");
        final Activity activity = FinanceTests.host(new RecommendFragment());
        FinanceTests.waitForText(activity, "优惠券");
        final FunctionBar.ButtonView[] coupon = new FunctionBar.ButtonView[1];
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                coupon[0] = entry(activity.getWindow().getDecorView(), "优惠券");
                return coupon[0].selected;
            }
        });
        coupon[0].rootView.performClick();
        assertFalse(coupon[0].selected);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("from_url");
        assertTrue(url, url.startsWith("https://fund.example/finance/h5/my-coupons.action"));
    }

    /** A function entry the server sends without an event id still opens its page when tapped. */
    @Test
    public void functionEntryWithoutEventIdOpensItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionBar bar = new FunctionBar(activity);
        activity.setContentView(bar);
        HomeFuncBean func = new HomeFuncBean();
        func.setName("基金");
        func.setFuncId("999");
        func.setUrl("https://fund.example/finance/h5/funds.action");
        HomeFuncListBean list = new HomeFuncListBean();
        list.setFuncs(new ArrayList<HomeFuncBean>());
        list.getFuncs().add(func);
        bar.bindFuncList(list);
        entry(bar, "基金").rootView.performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("from_url");
        assertEquals("https://fund.example/finance/h5/funds.action", url);
    }

    /** The forum headlines, bound to their view, join a list as its header. */
    @Test
    public void headlinesJoinTheListAsItsHeader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        HeadlineMemberView view = new HeadlineMemberView(activity);
        new HeadlineMemberManager(list, view);
        HeadlineMemberEntranceBean bean = headline();
        view.bindHeadline(bean.getHeaderLineVo());
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(FinanceTests.texts(view), FinanceTests.texts(view).contains("热议：稳健债券基金"));
    }

    /** A tap on the headline before it first rotates opens that headline's page. */
    @Test
    public void headlineTappedAtOnceOpensItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadlineMemberView view = new HeadlineMemberView(activity);
        activity.setContentView(view);
        HeadlineMemberEntranceBean bean = headline();
        view.bindHeadline(bean.getHeaderLineVo());
        view.findViewById(R.id.nv_headline).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        String url = bean.getHeaderLineVo().getList().get(0).getContentUrl();
        assertTrue(String.valueOf(next), next.getExtras().toString().contains(url));
    }

    /** The top-product card shows the server's recommended product. */
    @Test
    public void topProductCardShowsTheRecommendedProduct() throws Exception {
        Activity activity = FinanceTests.host(new ProductRecommendFragment());
        String shown = FinanceTests.waitForText(activity, "新手专享 30天");
        assertTrue(shown, shown.contains("6.80%|"));
    }

    /** A product tab handed in by the caller refreshes its products from the server, sold out, limited or on sale. */
    @Test
    public void productTabRefreshesItsProducts() throws Exception {
        refreshTab(3, "往期售罄", "年年盈 365天");
        refreshTab(2, "限时抢购", "季季盈 90天|");
    }

    /** A warm-up product whose sale has begun by the server's time is listed on sale. */
    @Test
    public void productTabListsAWarmUpProductWhoseSaleHasBegun() throws Exception {
        AppP2pProduct product = new AppP2pProduct();
        product.name = "月月盈 30天";
        product.saleState = 0;
        product.showStep = false;
        product.nowTime = System.currentTimeMillis();
        product.beginSaleTime = product.nowTime;
        TypeProduct type = new TypeProduct();
        type.typeId = 3;
        type.typeName = "定期";
        type.appP2pProductList = new ArrayList<AppP2pProduct>();
        type.appP2pProductList.add(product);
        WcbTypeTab tab = new WcbTypeTab();
        tab.tabId = 2;
        tab.tabName = "限时抢购";
        tab.typeProducts = new ArrayList<TypeProduct>();
        tab.typeProducts.add(type);
        FinanceTests.waitForText(openTab(tab), "月月盈 30天|");
    }

    /** The sold-out tab draws its rows, each with a full pie. */
    @Test
    public void soldOutTabDrawsItsFullPies() throws Exception {
        Activity activity = refreshTab(3, "往期售罄", "年年盈 365天");
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, 1080, row.getMeasuredHeight());
            row.draw(new Canvas(Bitmap.createBitmap(1080, Math.max(1, row.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The function-bar entry whose title is the text, in the screen or its list's rows. */
    private static FunctionBar.ButtonView entry(View view, String text) {
        if (view.getTag() instanceof FunctionBar.ButtonView && ((FunctionBar.ButtonView) view.getTag()).titleView.getText().toString().equals(text)) {
            return (FunctionBar.ButtonView) view.getTag();
        }
        FunctionBar.ButtonView found = null;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; found == null && i < list.getAdapter().getCount(); i++) {
                found = entry(list.getAdapter().getView(i, null, list), text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); i++) {
                found = entry(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    private static HeadlineMemberEntranceBean headline() throws Exception {
        final HeadlineMemberEntranceBean[] bean = new HeadlineMemberEntranceBean[1];
        DataObservables.getHeadlineMemberEntrance(3).subscribe(new Action1<HeadlineMemberEntranceBean>() {
            @Override
            public void call(HeadlineMemberEntranceBean value) {
                bean[0] = value;
            }
        });
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bean[0] != null;
            }
        });
        return bean[0];
    }

    private static Activity openTab(WcbTypeTab tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviousSoldOutActivity.class)
                .putExtra("tab_data", MessagePackCache.serialize(tab));
        return Robolectric.buildActivity(PreviousSoldOutActivity.class, intent).setup().get();
    }

    private static Activity refreshTab(int id, String name, String product) throws Exception {
        WcbTypeTab tab = new WcbTypeTab();
        tab.tabId = id;
        tab.tabName = name;
        tab.typeProducts = new ArrayList<TypeProduct>();
        Activity activity = openTab(tab);
        // The user pulls the list down (the pull's animation itself doesn't run here).
        PtrFrameLayout frame = (PtrFrameLayout) activity.findViewById(R.id.pull_refresh_view_frame);
        ((PtrHandler) ReflectionHelpers.getField(frame, "mPtrHandler")).onRefreshBegin(frame);
        FinanceTests.waitForText(activity, product);
        return activity;
    }
}
