/*
 * Robolectric tests for the forum home hosted by CommunityActivity. Each test builds the home and
 * waits for the column "理财" as a sign that the columns have loaded. The tests cover the column
 * manager, a forum link followed inside a column's web page, the retry button and a column placed
 * by BBSPreOrderTask. Saved column choices are checked by building a second home, which must show
 * them too.
 */
package com.jalvotra.caimibbssdk.app.fragment;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.adapter.BBSViewPagerAdapter;
import com.jalvotra.caimibbssdk.network.BBSPreOrderTask;
import com.lanrovan.community.activity.CommunityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The forum home of a signed-in user, its column manager, forum links in a
 * page, a forum booked at a position by the pre-order task.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSMainFragmentTest {

    @After
    public void signOut() {
        CommunitySupport.signOut();
    }


    @Test
    public void columnManagerBooksAColumnAndSavesTheOrder() throws Throwable {
        CommunitySupport.signIn("tester4");
        CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // "理财" appearing means the column list has loaded.
        awaitText(screen, "理财");
        // The arrow opens the column manager. The main looper is then given 300 ms so the manager
        // is open before its grid is read.
        home.findViewById(R.id.bbs_fourm_arrow_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GridView others = home.findViewById(R.id.bbs_forum_manager_other_gv);
        awaitText(screen, "信用卡");
        // Scans the grid of columns that are not yet booked for "信用卡". The last match wins, and -1
        // means it was not found.
        int at = -1;
        for (int i = 0; i < others.getCount(); i++) {
            if ("信用卡".equals(((com.jalvotra.caimibbssdk.data.BBSForumData) others.getItemAtPosition(i)).name)) at = i;
        }
        // Clicking the item books the column, and one second of main-looper time lets the change
        // settle.
        others.performItemClick(others.getChildAt(at), at, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second arrow click closes the manager and saves the order. The bbs_SendPlateSuccess
        // toast confirms the save.
        home.findViewById(R.id.bbs_fourm_arrow_iv).performClick();
        idleUntil(() -> home.getString(R.string.bbs_SendPlateSuccess).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(texts(screen).contains("信用卡"));
        // the next start reads the saved columns
        CommunityActivity again = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        awaitText(again.getWindow().getDecorView(), "信用卡");
    }

    @Test
    public void forumLinkInTheShownPageSwitchesToItsColumn() throws Throwable {
        CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        awaitText(home.getWindow().getDecorView(), "理财");
        ViewPager pager = home.findViewById(R.id.bbs_fourm_pager);
        // Page 0 of the pager is a BBSMainWebFragment.
        BBSMainWebFragment shown = (BBSMainWebFragment) ((BBSViewPagerAdapter) pager.getAdapter()).getFragment(0);
        // A forum URL with fid=202 is taken over by the fragment (it returns true) instead of
        // loading, and the pager switches to that forum's column, "基金".
        assertTrue(shown.shouldOverrideUrlLoading(shown.getWebView(), "http://bbs.example/m/forum?fid=202"));
        assertEquals("基金", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void retryOnTheHomeReloadsTheColumnsAndOpensNoOtherScreen() throws Throwable {
        CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        awaitText(screen, "理财");
        // Starts recorded so far are cleared, so the null check only sees what the retry starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.refreshNetData).performClick();
        awaitText(screen, "理财");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void preOrderTaskBooksAForumAtAPositionOfTheHome() throws Throwable {
        CommunitySupport.signIn("tester2");
        // The task books forum 205 at position 3 for the signed-in user.
        new BBSPreOrderTask(205, 3).execute(RuntimeEnvironment.getApplication());
        // The booking is written asynchronously, so new homes are built until one shows "贷款".
        idleUntil(() -> {
            CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
            awaitText(home.getWindow().getDecorView(), "理财");
            return texts(home.getWindow().getDecorView()).contains("贷款");
        });
        CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        awaitText(home.getWindow().getDecorView(), "贷款");
        List<String> texts = texts(home.getWindow().getDecorView());
        // The four titles starting at "推荐" are checked. With 205 at position 3, "贷款" comes third,
        // between "动态" and "股票".
        assertEquals(Arrays.asList("推荐", "动态", "贷款", "股票"), texts.subList(texts.indexOf("推荐"), texts.indexOf("推荐") + 4));
    }
}
