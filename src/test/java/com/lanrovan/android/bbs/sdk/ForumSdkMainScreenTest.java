/*
 * Robolectric tests of the forum's main screen and of tabs opened on their own, started from bare
 * activities through the launch helpers or BBSBaseFragmentActivity intents. Each test calls
 * ForumSdkStart.ensure itself, since the class has no @Before, and prepares server content through
 * the remote client and the test backend before opening a page. The checks read shown texts,
 * fragment managers, pager adapters and the shadows' next started activities. Taps go through
 * ForumSdkStart.click, which idles the main looper after each one, so the next assertion sees what
 * the tap posted.
 */
package com.lanrovan.android.bbs.sdk;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvotra.financessdk.app.activity.MoreActivity;
import com.jalvotra.financessdk.app.fragment.OtherFinanceFragment;
import com.jalvotra.financessdk.app.fragment.SdkAssetsFragment;
import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.sdk.lessontab.BBSLessonTabFragment;
import com.lanrovan.android.bbs.sdk.tipstab.daren.DaRenListRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ForumBackend;

import java.time.Duration;
import java.util.List;

/**
 * The forum's main screen with its bottom tabs and its lesson page; the tips tab
 * with its experts; the bookkeeping host's home tab; the finance tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSdkMainScreenTest {

    /**
     * The five tabs, the home page's data from the server, 我的 and the lesson page
     * on a tap, the post menu.
     */
    @Test
    public void mainScreenShowsItsTabsAndSwitchesPages() throws Throwable {
        ForumSdkStart.ensure();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSLaunchUtils.launchMainFragment(from);
        Activity main = Robolectric.buildActivity(BBSBaseFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View decor = main.getWindow().getDecorView();
        // Waits for the home page's data from the server before checking the tab bar.
        awaitText(decor, "定投一年，收益几何");
        List<String> shown = texts(decor);
        // Each of the five tab labels must be among the shown texts.
        for (String tab : new String[]{"首页", "锦囊", "公开课", "值得买", "我的"}) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }

        ForumSdkStart.click(decor, "我的");
        // Waits for a text made of that literal prefix followed by one or more digits; the home
        // page's text must then be gone.
        ForumTestSupport.idleUntil(() -> texts(decor).stream().anyMatch(text -> text.matches("财友\\d+")));
        assertFalse(texts(decor).contains("定投一年，收益几何"));

        ForumSdkStart.click(decor, "公开课");
        // The activity's first fragment holds the tabs; the lesson tab is its child, tagged with
        // the class's simple name, and the lesson's first child fragment holds the page URL.
        Fragment lesson = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(BBSLessonTabFragment.class.getSimpleName());
        assertTrue(lesson.isVisible());
        // The checked URL carries the global popup and hidden back icon flags in its query.
        assertEquals("https://bbs.finance-app.example/app/lesson?bbs_android_global_popup=true&bbs_android_hide_back_icon=true",
                lesson.getChildFragmentManager().getFragments().get(0).getArguments().getString("from_url"));

        ForumSdkStart.click(decor, "首页");
        // + opens the post menu; its post item starts the editor from the main activity.
        ForumSdkStart.click(decor, "+");
        ForumSdkStart.click(decor, "发帖");
        assertEquals(BBSPostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the activity from the intent to resumed and returns its decor view, the root that
     * texts and click search.
     */
    private static View open(Intent intent) {
        return Robolectric.buildActivity(BBSBaseFragmentActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /**
     * Posts a question, then has the test backend answer it as a user named after the tid, so each
     * question gets its own answerer.
     */
    private static long answeredQuestion(String title, String answer) throws Throwable {
        long tid = await(BBSRemoteClient.addQuestion(title, "请教", false, 2)).data.tid;
        ForumBackend.answerAs("daren-" + tid, tid, answer);
        return tid;
    }

    /** The tips tab lists the server's recommended answers; an answer opens its page. */
    @Test
    public void tipsTabListsAnswersThatOpen() throws Throwable {
        ForumSdkStart.ensure();
        // Answered before the tab opens, so the server recommends the answer.
        long tid = answeredQuestion("可转债怎么打新", "多开几个账户一起申购");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSLaunchUtils.launchTipsTab(from);
        View tips = open(shadowOf(from).getNextStartedActivity());
        awaitText(tips, "可转债怎么打新");
        ForumSdkStart.click(tips, "多开几个账户一起申购");
        Intent answer = shadowOf(from).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        // The tid is passed as a String extra.
        assertEquals(String.valueOf(tid), answer.getStringExtra("KEY_TID"));
    }

    /**
     * The experts card on the tips tab (six or more not yet followed); 关注 follows one on
     * the server (another expert takes its place). A tall screen shows the card below the third
     * answer.
     */
    @Test
    @Config(qualifiers = "h2400dp")
    public void expertIsFollowedFromTheTipsTab() throws Throwable {
        ForumSdkStart.ensure();
        long tid = answeredQuestion("余额宝收益为什么降了", "市场利率下行");
        // Five more answerers with suffixes 1 to 5; with the one from answeredQuestion that makes
        // six, the least the card needs.
        for (int i = 1; i < 6; i++) {
            ForumBackend.answerAs("daren-" + tid + "-" + i, tid, "货币基金都在降");
        }
        // A fresh user who follows nobody, so a follow count of 1 can only come from this tap.
        ForumTestSupport.signIn();
        // The list is kept for the day; another test of this JVM may have fetched it already.
        DaRenListRepository.getInstance().refresh();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSLaunchUtils.launchTipsTab(from);
        View tips = open(shadowOf(from).getNextStartedActivity());
        awaitText(tips, "关注");
        // Taps the first follow button in layout order.
        ForumSdkStart.click(tips, "关注");
        // The follow reaches the server asynchronously, so the count is polled.
        idleUntil(() -> await(BBSRemoteClient.fetchUserHomePage()).result.data.followCount == 1);
    }

    /**
     * The bookkeeping host's home tab shows the recommended threads, and a group's own on
     * its tab.
     */
    @Test
    public void jzHomeTabShowsThreadsByGroup() throws Throwable {
        ForumSdkStart.ensure();
        // Threads in groups 13 and 14, so the group filter has something to remove.
        await(BBSRemoteClient.addPost("记账软件哪个好", "想记家庭开支", "13", null, 0, null, null));
        await(BBSRemoteClient.addPost("信用卡免年费", "刷满六次", "14", null, 0, null, null));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the fragment directly in a BBSBaseFragmentActivity, with no launch helper.
        View jz = open(BBSBaseFragmentActivity.createIntent(from, null,
                com.lanrovan.android.bbs.sdk.jz.hometab.BBSHomeTabFragment.class));
        // The recommended list shows both groups' threads.
        awaitText(jz, "信用卡免年费");
        assertTrue(texts(jz).toString(), texts(jz).contains("记账软件哪个好"));
        // The search is limited to the group strip, so the tap lands on the group's tab there.
        ForumSdkStart.click(jz.findViewById(R.id.scroll), "记账");
        // The group is chosen once the strip has scrolled to it (300 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The list then holds only the chosen group: group 14's thread goes and group 13's stays.
        idleUntil(() -> !texts(jz).contains("信用卡免年费"));
        assertTrue(texts(jz).toString(), texts(jz).contains("记账软件哪个好"));
    }

    /**
     * The 值得买 tab pages the finance SDK's product list and, for a signed-in user, its
     * assets; 更多 opens the finance settings.
     */
    @Test
    public void financeTabPagesTheFinanceViews() {
        // No server data is awaited; the finance tab and its pager are checked at once.
        ForumSdkStart.ensure();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSLaunchUtils.launchMainFragment(from);
        Activity main = Robolectric.buildActivity(BBSBaseFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View decor = main.getWindow().getDecorView();
        ForumSdkStart.click(decor, "值得买");
        ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_view_pager);
        // getItem makes the page's fragment through the adapter, and only its type is checked.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof OtherFinanceFragment);

        ForumSdkStart.click(decor, "资产");
        // Tapping the assets label moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof SdkAssetsFragment);
        ForumSdkStart.click(decor, "更多");
        assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
