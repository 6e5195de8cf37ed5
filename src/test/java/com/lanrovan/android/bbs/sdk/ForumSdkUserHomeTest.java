/*
 * Drives the forum SDK's user home tab and visit-history screen, using data fetched or created
 * through BBSRemoteClient and the server package's ForumBackend. The BBSLaunchUtils helpers start
 * from the bare activity `from`. open() then builds the intent they started into a real
 * BBSBaseFragmentActivity, so the hosted fragment is created and lays out its views. Tests wait
 * for expected text to appear in the view tree with awaitText, idleUntil and texts. They then
 * click views and check the next started intent, or the intent that ForumSdkStart.forResult
 * reports.
 */
package com.lanrovan.android.bbs.sdk;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSUserHomePageData;
import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.sdk.userhometab.history.BBSVisitHistoryFragment;
import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.android.loginregistersdk.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ForumBackend;

/**
 * The user home tab and the visit history.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSdkUserHomeTest {

    /**
     * Launching activity for the BBSLaunchUtils helpers; its shadow holds the intents they start.
     */
    private Activity from;

    @Before
    public void start() {
        ForumSdkStart.ensure();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Activity open(Intent intent) {
        // setup() creates, starts and resumes the activity, so the fragment named in the intent is
        // attached before any assertion.
        return Robolectric.buildActivity(BBSBaseFragmentActivity.class, intent).setup().get();
    }

    /** Opens the user home tab as the forum does, once it shows the member's name. */
    private Activity openUserHome(BBSUserHomePageData.DataBean member) throws Throwable {
        BBSLaunchUtils.launchUserHomeTab(from);
        Activity home = open(shadowOf(from).getNextStartedActivity());
        // Returns only once the server's nickname is on screen, so callers can rely on the member
        // data having been rendered.
        awaitText(home.getWindow().getDecorView(), member.nickname);
        return home;
    }

    /**
     * The user's name and copper from the server; 我的问答 opens the forum's page, 最近浏览
     * the visit history.
     */
    @Test
    public void userHomeShowsTheMemberAndOpensItsPages() throws Throwable {
        // The test reads the expected nickname and copper from the same endpoint the page uses, so
        // no server data is hard-coded here.
        BBSUserHomePageData.DataBean member = await(BBSRemoteClient.fetchUserHomePage()).result.data;
        Activity home = openUserHome(member);
        View decor = home.getWindow().getDecorView();
        // Copper is shown with the suffix 铜钱; a copper of 120 would read 120铜钱. The failure
        // message lists every text found on screen.
        assertTrue(texts(decor).toString(), texts(decor).contains(member.copper + "铜钱"));

        home.findViewById(R.id.user_qa_layout).performClick();
        // 我的问答 starts an RN page for a result. forResult's second element is that intent, and its
        // rn_page extra names the page.
        assertEquals("myQuestionAnswer-page", ((Intent) ForumSdkStart.forResult(home)[1]).getStringExtra("rn_page"));
        home.findViewById(R.id.user_visit_history_layout).performClick();
        // The visit history opens in the same fragment host, so the check is on the fragment class
        // extra rather than the activity.
        assertEquals(BBSVisitHistoryFragment.class,
                shadowOf(home).getNextStartedActivity().getSerializableExtra(BBSBaseFragmentActivity.KEY_FRAGMENT_CLASS));
    }

    /**
     * Signing out empties the user's area; a tap on it then opens nothing.
     */
    @Test
    public void userAreaTapAfterSignOutOpensNothing() throws Throwable {
        BBSUserHomePageData.DataBean member = await(BBSRemoteClient.fetchUserHomePage()).result.data;
        Activity home = openUserHome(member);
        View decor = home.getWindow().getDecorView();
        // Pending login work is settled before logout. The screen then drops the nickname
        // asynchronously, so the test waits until it is gone.
        LoginTests.settle();
        UserManager.getInstance().logout();
        idleUntil(() -> !texts(decor).contains(member.nickname));

        home.findViewById(R.id.user_info_layout).performClick();
        // Once signed out, a click on the user area starts no activity at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * A question and an answer the user read are listed with the time they were read; they
     * open again (an answer with its question).
     */
    @Test
    public void visitHistoryListsWhatWasReadAndOpensIt() throws Throwable {
        // A question is created and its detail fetched; fetching the detail is the read that the
        // history must list.
        String tid = String.valueOf(await(BBSRemoteClient.addQuestion("港股通怎么开", "需要多少资产", false, 2)).data.tid);
        await(BBSRemoteClient.fetchQuestionDetail(tid));
        long asked = await(BBSRemoteClient.addQuestion("北向资金是什么", "看不懂", false, 2)).data.tid;
        // The answer is posted as another user, named reader- plus the question id. Its detail is
        // then fetched, so the history also holds an answer entry.
        long pid = ForumBackend.answerAs("reader-" + asked, asked, "外资经港股通买A股");
        await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(asked), String.valueOf(pid), null));
        BBSLaunchUtils.launchVisitHistory(from);
        Activity history = open(shadowOf(from).getNextStartedActivity());
        View decor = history.getWindow().getDecorView();
        awaitText(decor, "港股通怎么开");
        // Each entry carries its read time as two digits, a colon and two digits, followed by 读过;
        // the regex matches exactly that.
        assertTrue(texts(decor).toString(), texts(decor).stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d读过")));

        // A question entry opens QuestionDetailActivity with the question's tid.
        ForumSdkStart.click(decor, "港股通怎么开");
        Intent question = shadowOf(history).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(tid, question.getStringExtra("KEY_TID"));
        ForumSdkStart.click(decor, "北向资金是什么");
        // An answer entry opens AnswerDetailActivity with the question's tid under KEY_TID and the
        // answer's pid under KET_PID.
        Intent answer = shadowOf(history).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(String.valueOf(asked), answer.getStringExtra("KEY_TID"));
        assertEquals(String.valueOf(pid), answer.getStringExtra("KET_PID"));
    }
}
