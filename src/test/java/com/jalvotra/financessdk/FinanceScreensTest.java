package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvotra.financessdk.app.activity.FinanceActivity;
import com.jalvotra.financessdk.app.activity.FundListActivity;
import com.jalvotra.financessdk.app.activity.MoreActivity;
import com.jalvotra.financessdk.app.activity.OtherFinanceActivity;
import com.jalvotra.financessdk.app.activity.PositionDetailActivity;
import com.jalvotra.financessdk.app.activity.TransactionRecordActivity;
import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.financessdk.app.activity.SdkAssetsActivity;
import com.jalvotra.financessdk.widget.HeaderLayoutManagerFixed;
import com.lanrovan.android.loginregistersdk.LrLoginObserver;
import com.lanrovan.android.loginregistersdk.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The SDK's screens on server.FinanceBackend. */
@RunWith(RobolectricTestRunner.class)
public class FinanceScreensTest {

    @Before
    public void setUp() {
        FinanceTests.prepare();
    }

    /** The product market lists the server's products by classify, under the list's bulletin. */
    @Test
    public void productListShowsTheProductsByClassify() throws Exception {
        Activity activity = Robolectric.buildActivity(OtherFinanceActivity.class).setup().get();
        String shown = FinanceTests.waitForText(activity, "稳健债券基金");
        assertTrue(shown, shown.contains("季季盈 90天") && shown.contains("限时抢购"));
        FinanceTests.waitForText(activity, "系统维护通知（区域6）");
    }

    /** The product list a host shows in a pager loads again when the pager brings it back. */
    @Test
    public void productListLoadsAgainWhenItsViewIsRecreated() throws Exception {
        Fragment fragment = JalvotraFundEnv.createOtherFinanceFragment();
        FragmentActivity activity = FinanceTests.host(fragment);
        FinanceTests.waitForText(activity, "稳健债券基金");
        // A FragmentPagerAdapter detaches the page it leaves and attaches it again.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        FinanceTests.waitForText(activity, "稳健债券基金");
    }

    /** My assets show the signed-in user's totals and holdings by classify. */
    @Test
    public void assetsShowTheSignedInUsersHoldings() throws Exception {
        FinanceTests.signIn();
        Activity activity = Robolectric.buildActivity(SdkAssetsActivity.class).setup().get();
        String shown = FinanceTests.waitForText(activity, "16200.50");
        assertTrue(shown, shown.contains("稳健理财"));
    }

    /** The assets list's header content, scrolled out of sight and back to the top, is back at its place. */
    @Test
    public void assetsHeaderIsInPlaceAfterScrollingAwayAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        HeaderLayoutManagerFixed layoutManager = new HeaderLayoutManagerFixed(activity);
        View header = new View(activity);
        layoutManager.setHeaderView(header);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 300));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 900);
        list.scrollBy(0, 200);
        assertEquals(100f, header.getTranslationY(), 0f);
        list.scrollBy(0, 1000);
        list.scrollBy(0, -1200);
        assertEquals(0, layoutManager.getFirstVisiblePosition());
        assertEquals(0f, header.getTranslationY(), 0f);
    }

    /** With a signed-in user the assets tab shows the holdings and its settings button opens the settings. */
    @Test
    public void assetsTabShowsHoldingsAndOpensSettings() throws Exception {
        FinanceTests.signIn();
        Activity activity = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        FinanceTests.waitForText(activity, "稳健债券基金");
        activity.findViewById(R.id.rbRightTab).performClick();
        FinanceTests.waitForText(activity, "16200.50");
        activity.findViewById(R.id.ivSetting).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A sign-in asked for by the assets tab that ends after the finance screen closed changes nothing. */
    @Test
    public void signInEndingAfterTheScreenClosedIsIgnored() {
        UserManager.getInstance().logout();
        ActivityController<FinanceActivity> controller = Robolectric.buildActivity(FinanceActivity.class).setup();
        controller.get().findViewById(R.id.rbRightTab).performClick();
        controller.pause().stop().destroy();
        final Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            LrLoginObserver.getInstance().getListener().onLoginCancelled();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
    }

    /** Settings show the bank-card row to a signed-in user and open the bank cards on the site; coupons clear their dot. */
    @Test
    public void settingsOpenBankCardsAndCoupons() throws Exception {
        FinanceTests.signIn();
        new ProfileUser(RuntimeEnvironment.getApplication()).edit().putBoolean("key_red_dot_coupon_result", true).apply();
        Activity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llItemBankManage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivGroupRedDot).getVisibility());
        activity.findViewById(R.id.itemBankManage).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("from_url").startsWith("https://site.example/m/wacpay/card/index.htm?"));
        activity.findViewById(R.id.itemCoupon).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ivGroupRedDot).getVisibility());
        assertFalse(new ProfileUser(RuntimeEnvironment.getApplication()).getBoolean("key_red_dot_coupon_result", true));
    }

    /** The trade records come a page at a time; after the last page the user is told there is no more. */
    @Test
    public void tradeRecordsLoadPageByPage() throws Exception {
        FinanceTests.signIn();
        Activity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        String first = FinanceTests.waitForText(activity, "1000.00");
        assertFalse(first, first.contains("1100.00"));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        FinanceTests.waitForText(activity, "1200.00");
        assertEquals(activity.getString(R.string.fin_sdk_txtHaveNoMoreData), ShadowToast.getTextOfLatestToast());
    }

    /** An assets row's link opens the holdings of its classify. */
    @Test
    public void positionDetailShowsTheHoldingsOfTheClassify() throws Exception {
        FinanceTests.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionDetailActivity.class)
                .putExtra("from_url", "wacaifinance://positionDetail?id=2&type=1&title=限时抢购");
        Activity activity = Robolectric.buildActivity(PositionDetailActivity.class, intent).setup().get();
        String shown = FinanceTests.waitForText(activity, "季季盈 90天");
        assertTrue(shown, shown.contains("10000.00") && !shown.contains("稳健债券基金"));
    }

    /** The fund market shows the stock indexes and the fund rows. */
    @Test
    public void fundMarketShowsIndexesAndFunds() throws Exception {
        Activity activity = Robolectric.buildActivity(FundListActivity.class).setup().get();
        // Index names are shown by their first two characters.
        FinanceTests.waitForText(activity, "上证|");
        String shown = FinanceTests.waitForText(activity, "稳健债券基金");
        assertTrue(shown, shown.contains("深证|"));
    }
}
