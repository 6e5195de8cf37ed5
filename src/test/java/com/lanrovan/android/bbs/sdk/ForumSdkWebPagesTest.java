/*
 * Loads forum pages into the app's web screen through the WebPage helper. It checks how the forum
 * SDK's bridge handlers, middlewares and address handling act on those pages. The Config
 * annotation installs WebPage.ShadowPageWebView, through which page.call invokes a named bridge
 * handler with a JSON argument and WebPage.scripts() lists the scripts sent to pages.
 * shouldOverrideUrlLoading is called directly on the web view client to test navigation. Each test
 * opens a page under FORUM and loads it, then checks a started intent, a native view on the
 * hosting activity, the nav bar options or the messages the page received.
 */
package com.lanrovan.android.bbs.sdk;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.android.lanrovan.webview.WebPage;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The forum's web pages in the web screen: the post/reply bridge, the thread bar, the vote
 * bridge,
 * the links the forum opens natively or rewrites, its back-button flag, the
 * survey status, the bar colours and mixed content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class ForumSdkWebPagesTest {

    /**
     * Base of every page opened here; paths and queries are appended to it.
     */
    private static final String FORUM = "https://bbs.finance-app.example";

    @Before
    public void start() {
        ForumSdkStart.ensure();
        // The forum SDK's setup runs before WebPage.start() and before any page is opened.
        WebPage.start();
    }

    /** The page's bbsForumDiscuss opens the post editor in a group with a label, or a reply. */
    @Test
    public void pageOpensThePostAndReplyEditors() {
        WebPage page = WebPage.open(FORUM + "/app/group?tagId=12").load();
        // A discuss call carrying a plate id, plate name and label id opens the post editor for
        // group 12. labelID 2 arrives as the int array {2}, not as a single int.
        page.call("bbsForumDiscuss", "{\"type\":3,\"plateID\":12,\"plateName\":\"股票\",\"labelID\":2}");
        Intent post = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("12", post.getStringExtra("KEY_TAG_ID"));
        assertArrayEquals(new int[]{2}, post.getIntArrayExtra("KEY_LABEL_ID"));

        // A discuss call carrying a thread id, a reply id and an at name opens the reply editor.
        // Once built from that intent, the editor's hint must read 回复: 老张.
        page.call("bbsForumDiscuss", "{\"type\":0,\"id\":5,\"replyID\":9,\"at\":\"老张\"}");
        Intent reply = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("5", reply.getStringExtra("KEY_TID"));
        assertEquals("9", reply.getStringExtra("KEY_REPLY_ID"));
        Activity editor = Robolectric.buildActivity(BBSPostActivity.class, reply).setup().get();
        assertTrue(ForumSdkEditorTest.hasHint(editor.getWindow().getDecorView(), "回复: 老张"));
    }

    /**
     * A thread's page gets the bottom bar: its like state from the server, a like that
     * the server and the page hear of, the page's reply count, a reply.
     */
    @Test
    public void threadPageHasTheBottomBar() throws Throwable {
        // A real thread is created first, so the like and reply actions use a tid the server
        // knows.
        String tid = String.valueOf(await(BBSRemoteClient.addPost("公积金能取吗", "租房提取", "11", null, 0, null, null)).thread.tid);
        WebPage page = WebPage.open(FORUM + "/thread?tid=" + tid).load();
        page.activity.findViewById(R.id.detail_bottom_bar_like).performClick();
        // The like reaches the server asynchronously, so idleUntil repeats until fetchLikeState
        // reports the thread as liked.
        idleUntil(() -> await(BBSRemoteClient.fetchLikeState(tid)));
        // The page also hears of the like, through a script that names onLikeClick.
        assertTrue(WebPage.scripts().toString().contains("onLikeClick"));

        // The page reports 3 replies through allReplyCount, and the native bar must then read
        // 共3条回复.
        page.call("allReplyCount", "{\"allReplyCount\":3}");
        assertEquals("共3条回复", ((TextView) page.activity.findViewById(R.id.reply_count)).getText().toString());
        page.activity.findViewById(R.id.detail_bottom_bar_reply).performClick();
        // The bar's reply button opens the reply editor for the same tid.
        assertEquals(tid, shadowOf(page.activity).getNextStartedActivity().getStringExtra("KEY_TID"));
    }

    /**
     * The editor's vote button opens the forum's vote page; the vote made there shows on
     * the button and goes back to the page when it opens again.
     */
    @Test
    public void voteMadeOnThePageReachesTheEditor() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSLaunchUtils.launchPost(from);
        // The editor is built from the intent launchPost started, the same way the forum opens it.
        Activity editor = Robolectric.buildActivity(BBSPostActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((ViewGroup) editor.findViewById(R.id.bbs_post_bottom_bar_right)).getChildAt(1).performClick();
        // Runs the work queued by the vote button's click. After that, the editor has started the
        // vote-new RN page for a result.
        ForumSdkStart.idle();
        assertEquals("vote-new", ((Intent) ForumSdkStart.forResult(editor)[1]).getStringExtra("rn_page"));

        WebPage page = WebPage.open(FORUM + "/app/vote-in-post").load();
        // A two-option vote sent from the vote page reaches the open editor, whose vote count text
        // must read 2, matching the two options.
        page.call("bbsVoteInPost", "{\"title\":\"定投还是一次买\",\"type\":1,\"options\":[\"定投\",\"一次买\"]}");
        assertEquals("2", ((TextView) editor.findViewById(R.id.bbs_post_vote_count_text)).getText().toString());
        WebPage.open(FORUM + "/app/vote-in-post").load();
        // Opening the vote page again must send the stored vote back; it shows up as its title in
        // the scripts given to the page.
        assertTrue(WebPage.scripts().toString().contains("定投还是一次买"));
    }

    /**
     * Forum links: a profile goes to the forum's home page of the user, with the forum's
     * version (the config's sdk-bbs2) as every forum page gets it; messages open natively.
     */
    @Test
    public void forumLinksAreOpenedNativelyOrRewritten() {
        WebPage page = WebPage.open(FORUM + "/app/group?tagId=12").load();
        // The client handles the profile address itself, returning true. The page then loads the
        // forum home for uid 7, with fixed flags and bbsWaxVersion appended.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, FORUM + "/m/profile?uid=7"));
        // The expected version is read from the loaded config's sdk-bbs2 wax entry, so the test
        // follows whatever config is in place.
        String version = ScheduleConfigSDK.getWaxInfos().getWaxList().stream()
                .filter(wax -> "sdk-bbs2".equals(wax.getName())).findFirst().get().getVersion();
        assertEquals(FORUM + "/app/home?need_zinfo=1&popup=0&sdk=1&uid=7&bbsWaxVersion=" + version, page.loadedUrl());

        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, FORUM + "/app/message"));
        // The messages address is also handled natively; it starts the message-page RN page for a
        // result.
        assertEquals("message-page", ((Intent) ForumSdkStart.forResult(page.activity)[1]).getStringExtra("rn_page"));
    }

    /** A page with the forum's flag has no back button. */
    @Test
    public void theForumsFlagHidesTheBackButton() {
        WebPage page = WebPage.open(FORUM + "/app/group?tagId=7&bbs_android_hide_back_icon=true").load();
        // bbs_android_hide_back_icon=true in the query leaves the nav bar's back button invisible.
        assertFalse(page.webView.getHost().getNavBar().getOption().backButton.visible);
    }

    /**
     * The forum's middlewares (BBSActionBarMiddleWare, BBSInterceptFixMixedMiddleWare): a group
     * page's bar takes its group's colour, a member's page the home colour; a link with
     * fixMixed=1 lets the page mix content.
     */
    @Test
    public void forumPagesColourTheBarAndMayMixContent() {
        WebPage page = WebPage.open(FORUM + "/app/group?tagId=7").load();
        // The group page for tag 7 gets the bar colour #66c1b8.
        assertEquals(Color.parseColor("#66c1b8"), page.webView.getHost().getNavBar().getOption().backgroundColor);
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, FORUM + "/app/tag?tagId=3&fixMixed=1");
        // A navigation whose query carries fixMixed=1 switches the web view's settings to
        // MIXED_CONTENT_COMPATIBILITY_MODE.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.webView.getSettings().getMixedContentMode());

        WebPage home = WebPage.open(FORUM + "/app/home?uid=7").load();
        // A member's home page gets #e2d3cd instead of a group colour.
        assertEquals(Color.parseColor("#e2d3cd"), home.webView.getHost().getNavBar().getOption().backgroundColor);
    }

    /** A survey page hears whether the survey is done when it comes back and when it leaves. */
    @Test
    public void surveyPageHearsItsStatus() throws Throwable {
        WebPage page = WebPage.open(FORUM + "/app/survey?didSurvey=true").load();
        // The opening's own activation may have answered already, once its token check ended.
        int opened = page.sentTo("BBSNetStatChange").size();
        page.controller.pause().resume();
        // The resume's status follows the web SDK's token check of a signed-in user (a route, the
        // server's time, and a token refresh on another thread when the token ends within the day).
        idleUntil(() -> {
            // settle() runs inside the loop because the resume's message waits on token work on
            // another thread. Two new messages are needed: one for leaving and one for coming
            // back.
            page.settle();
            return page.sentTo("BBSNetStatChange").size() >= opened + 2;
        });
        // Leaving sends onActive false and coming back sends onActive true, both with didSurvey
        // true, taken from the page's query.
        assertEquals("[{\"didSurvey\":true,\"onActive\":false}, {\"didSurvey\":true,\"onActive\":true}]",
                page.sentTo("BBSNetStatChange").subList(opened, opened + 2).toString());
    }
}
