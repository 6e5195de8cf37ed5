/*
 * Robolectric tests of the forum's home tab, each opening it from a bare activity through the
 * launch helper and checking what the server puts on it and what taps send back. Server state is
 * prepared beforehand through the remote client or the test backend. It is read back through the
 * same client after a tap, often inside idleUntil, because the tab's own requests finish later.
 * start prepares the host for each test. appMode turns SDK mode off after each test because it is
 * set through a static call and would otherwise carry over to later tests in this JVM.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.sdk.widget.BBSProtocol;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ForumBackend;

/**
 * The forum's home tab: its hot groups, its guessed threads, its ribbon
 * and its community agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSdkHomeTabTest {

    /**
     * Base of the test backend's URLs for the ribbon's image and link.
     */
    private static final String FORUM = "https://bbs.finance-app.example";

    private Activity from;

    @Before
    public void start() {
        ForumSdkStart.ensure();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void appMode() {
        BBSLibConfig.setSdkMode(false);
    }

    /**
     * Each call consumes from's next started intent, so calling it twice opens two separate tabs.
     */
    private Activity openHomeTab() {
        BBSLaunchUtils.launchHomeTab(from);
        return Robolectric.buildActivity(BBSBaseFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The home tab shows the server's topics and the newest threads; a thread opens its
     * page.
     */
    @Test
    public void homeTabShowsTopicsAndThreads() throws Throwable {
        // Posting to group 11 first makes the new thread one of the newest, so it appears on the
        // tab.
        long tid = await(BBSRemoteClient.addPost("基金定投止盈点", "收益率到百分之二十就卖", "11", null, 0, null, null)).thread.tid;
        Activity page = openHomeTab();
        View home = page.getWindow().getDecorView();
        awaitText(home, "基金定投止盈点");
        assertTrue(texts(home).toString(), texts(home).contains("你的第一笔理财"));

        ForumSdkStart.click(home, "基金定投止盈点");
        // A thread opens through a holder activity; its intent carries the route.
        Intent thread = (Intent) ForumSdkStart.forResult(page)[1];
        // The route carries the tid the server returned when the thread was posted.
        assertEquals("nt://sdk-bbs2/thread-detail?tid=" + tid, thread.getStringExtra("FRAGMENT_SOURCE"));
    }

    /**
     * In SDK mode a user who has not agreed sees the agreement once its page has loaded;
     * 同意 hides it and tells the server.
     */
    @Test
    public void agreementShowsUntilAgreed() throws Throwable {
        // Resets this user's agreement on the server so the agreement is shown.
        await(BBSRemoteClient.updateProtocolStatus(false));
        // Set before the tab opens, so the tab is built in SDK mode.
        BBSLibConfig.setSdkMode(true);
        View home = openHomeTab().getWindow().getDecorView();
        BBSProtocol protocol = (BBSProtocol) home.findViewById(R.id.home_tab_protocol);
        WebView page = (WebView) protocol.findViewById(R.id.protocol_content);
        // The WebView shadow records loads; this waits until the tab requests the agreement page.
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/app/qt-agreenments"));
        // The agreement stays hidden while its page is only requested.
        assertEquals(View.GONE, protocol.getVisibility());
        // Robolectric's WebView never finishes a load by itself, so the client's callback is
        // called by hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ForumSdkStart.idle();
        assertEquals(View.VISIBLE, protocol.getVisibility());

        protocol.findViewById(R.id.protocol_agree).performClick();
        // Hidden at once, before the server has answered.
        assertEquals(View.GONE, protocol.getVisibility());
        // The agreement reaches the server asynchronously, so its status is polled.
        idleUntil(() -> await(BBSRemoteClient.fetchProtocolStatus()).isAgreed());
    }

    /** A user in no group sees the hot groups; + 加入 joins one on the server. */
    @Test
    public void hotGroupIsJoined() throws Throwable {
        // A fresh token means a new server user in no group, which is what brings up the hot
        // groups.
        ForumTestSupport.signIn();
        View home = openHomeTab().getWindow().getDecorView();
        // The tab shows the cached groups, then the server's, which replace the list (and its
        // buttons): the spinner stops once the server's answers are in.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.refresh_layout);
        idleUntil(() -> !refresh.isRefreshing());
        awaitText(home, "超人气小组");
        // Taps the first join button in layout order.
        ForumSdkStart.click(home, "+ 加入");
        awaitText(home, "已关注");
        // Exactly one joined group, since the user is new.
        assertEquals(1, await(BBSRemoteClient.fetchHomeTags()).result.data.myTag.size());
    }

    /**
     * A thread of a group the user is not in comes as 猜你喜欢; 不感兴趣 takes it off the
     * list, and the server leaves it out from then on.
     */
    @Test
    public void guessedThreadIsDroppedWhenNotInteresting() throws Throwable {
        ForumTestSupport.signIn();
        // Group 12 is one the new user has not joined, so its thread comes as a guess.
        long tid = await(BBSRemoteClient.addPost("私募起投一百万", "门槛太高", "12", null, 0, null, null)).thread.tid;
        View home = openHomeTab().getWindow().getDecorView();
        awaitText(home, "私募起投一百万");
        ForumSdkStart.click(home, "猜你喜欢");
        // Clicking the popup's content is the not-interested action.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ForumSdkStart.idle();
        // The thread leaves the shown list at once, before the server confirms.
        assertFalse(texts(home).contains("私募起投一百万"));
        // The server takes the feedback asynchronously, so the recommended feed is polled until
        // the thread is gone.
        idleUntil(() -> await(BBSRemoteClient.fetchRecommendFeeds(0)).result.data.stream().noneMatch(feed -> feed.id == tid));
    }

    /**
     * A 不感兴趣 popup closed without a tap tells the server nothing; its list stays.
     */
    @Test
    public void guessedThreadStaysWhenPopupIsClosed() throws Throwable {
        ForumTestSupport.signIn();
        await(BBSRemoteClient.addPost("黄金还能涨吗", "想买点金条", "12", null, 0, null, null));
        // Snapshot of the feed's ids, in order, before the popup opens.
        List<Long> feeds = feedIds();
        View home = openHomeTab().getWindow().getDecorView();
        awaitText(home, "黄金还能涨吗");
        ForumSdkStart.click(home, "猜你喜欢");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // Time enough for a feedback request to reach the server.
        Thread.sleep(1000);
        // Equal lists in the same order: nothing was dropped.
        assertEquals(feeds, feedIds());
    }

    private static List<Long> feedIds() throws Throwable {
        return await(BBSRemoteClient.fetchRecommendFeeds(0)).result.data.stream().map(feed -> feed.id).collect(Collectors.toList());
    }

    /** The server's ribbon shows on the home tab until it is closed, and stays closed. */
    @Test
    public void ribbonShowsUntilClosed() throws Throwable {
        // Publishes a ribbon on the test backend before the tab opens.
        ForumBackend.publishPiaoDai("r15", FORUM + "/r15.png", FORUM + "/app/topic/15");
        try {
            Activity page = openHomeTab();
            View ribbon = page.findViewById(R.id.piaodai_layout);
            // The ribbon shows only after the tab's fetch comes back.
            idleUntil(() -> ribbon.getVisibility() == View.VISIBLE);
            page.findViewById(R.id.piaodai_close).performClick();
            assertEquals(View.GONE, ribbon.getVisibility());

            // A second tab from the same bare activity, opened after the close.
            View again = openHomeTab().getWindow().getDecorView();
            awaitText(again, "你的第一笔理财");
            // The test's own fetch gives the tab's ribbon request time to come back, and the idle
            // delivers its answer before the check.
            await(BBSRemoteClient.fetchPiaoDaiData());
            ForumSdkStart.idle();
            assertEquals(View.GONE, again.findViewById(R.id.piaodai_layout).getVisibility());
        } finally {
            // Runs even when an assertion fails, so later tests see no ribbon.
            ForumBackend.publishPiaoDai(null, null, null);
        }
    }
}
