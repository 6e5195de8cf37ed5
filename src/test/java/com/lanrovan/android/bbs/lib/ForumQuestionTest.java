/*
 * Drives the question detail screen against the forum server: setup signs in, posts a question and
 * two answers through BBSRemoteClient, opens QuestionDetailActivity from the intent the forum's
 * own launch helper starts, and waits until the second answer is drawn. Each test clicks views on
 * that page, or on a second page, and then waits with idleUntil or awaitText until the server or
 * the screen catches up, because loading and posting run asynchronously. The paging tests open a
 * second page after adding answers, so the page field keeps exactly two answers and can serve as a
 * row-count baseline.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.forResult;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.readToEnd;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The question page on questions and answers posted to the forum's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumQuestionTest {

    /**
     * Id of the question posted in setup; it is passed as a string both to the server calls and to
     * the launch helpers.
     */
    private long tid;
    /**
     * Id of the first answer, "至少三年", which the like tests target and read back from the server.
     */
    private long pid;
    /**
     * The page opened in setup, holding the question and exactly two answers;
     * answersComeAPageAtATime compares its row count against this one.
     */
    private Activity page;

    @Before
    public void questionWithAnswers() throws Throwable {
        ForumTestSupport.signIn();
        // The body carries [b] tags, and questionAndAnswersShow looks for the body text without
        // them.
        tid = await(BBSRemoteClient.addQuestion("基金定投多久合适", "[b]每月[/b]投多少合适？", false, 1)).data.tid;
        pid = await(BBSRemoteClient.addAnswer(String.valueOf(tid), "至少三年")).data.pid;
        // This answer is posted last, and its text appearing on the page is the signal setup waits
        // for.
        await(BBSRemoteClient.addAnswer(String.valueOf(tid), "看收入"));
        // A bare activity serves only as the launcher, so the real helper builds the intent with
        // its extras; the intent it starts is then handed to Robolectric to build the page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSTipsLaunchUtils.openQuestionDetail(from, String.valueOf(tid));
        Intent intent = shadowOf(from).getNextStartedActivity();
        page = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        // Waiting here means every test starts with the answer list already loaded.
        awaitText(page.getWindow().getDecorView(), "看收入");
    }

    /**
     * The page shows the question (title, body, type) and its answers.
     */
    @Test
    public void questionAndAnswersShow() {
        View decor = page.getWindow().getDecorView();
        // The whole text list is the failure message, so a failed run shows what the page actually
        // drew.
        assertTrue(texts(decor).toString(), texts(decor).contains("至少三年"));
        assertTrue(texts(decor).contains("每月投多少合适？"));
        assertTrue(texts(decor).contains("基金"));
    }

    /**
     * Following the question and liking an answer reach the server and the page.
     */
    @Test
    public void followAndLike() throws Throwable {
        page.findViewById(R.id.question_follow_check).performClick();
        // The follow request is not awaited by the page click, so the server's question detail is
        // polled until followed reads true.
        idleUntil(() -> await(BBSRemoteClient.fetchQuestionDetail(String.valueOf(tid))).question.followed);

        page.findViewById(R.id.like_clickable).performClick();
        // Passes null as the third argument and polls the answer until the server marks it liked.
        idleUntil(() -> await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(pid), null)).data.liked);
        // The answer had no likes before, so a like count of "1" shows that the page took the
        // server's answer.
        awaitText(page.getWindow().getDecorView(), "1");
    }

    /**
     * A signed-out reader who follows the question is sent to sign in.
     */
    @Test
    public void followingSignedOutAsksToSignIn() throws Throwable {
        // Signs out through the library's logout launch, then drains the main looper so the logout
        // takes effect before the click.
        BBSLibNeutronLaunchUtils.launchLogout(page);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.question_follow_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of what forResult returns is taken as the intent started for a result by the
        // click.
        Intent signIn = (Intent) forResult(page)[1];
        // Only checks that the started class name contains "Login", not any one class.
        assertTrue(signIn.toString(), signIn.getComponent().getClassName().contains("Login"));
    }

    /**
     * A like given on the answer's own page shows on the open question page.
     */
    @Test
    public void likeOnTheAnswerPageShowsOnTheQuestionPage() throws Throwable {
        View decor = page.getWindow().getDecorView();
        // Baseline: no "1" is on the question page yet, so the later "1" must come from the like
        // given on the other page.
        assertFalse(texts(decor).toString(), texts(decor).contains("1"));
        // Opens the answer page through the forum's launch helper, the same way setup opens the
        // question page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSTipsLaunchUtils.openAnswerDetail(from, String.valueOf(tid), String.valueOf(pid));
        Activity answer = Robolectric.buildActivity(AnswerDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        awaitText(answer.getWindow().getDecorView(), "至少三年");

        // The click happens on the answer page, while the question page's decor from above, still
        // open, is the one expected to show the count.
        answer.findViewById(R.id.answer_button).performClick();
        awaitText(decor, "1");
        // The like must also reach the server, not only the other page.
        idleUntil(() -> await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(pid), null)).data.liked);
    }

    /**
     * Answers come 15 a page; read to its end, the page asks for those after the last one
     * shown.
     */
    @Test
    public void answersComeAPageAtATime() throws Throwable {
        // Sixteen answers: fifteen fill the first page and one is left for the next request.
        Activity reader = openWithAnswersUpTo(16);
        View decor = reader.getWindow().getDecorView();

        // Scrolling to the end is what makes the page request the answers after the last one
        // shown.
        readToEnd((RecyclerView) reader.findViewById(R.id.content_recycler_view));
        // Each answer once: the same rows as the page of two answers, and 14 more.
        idleUntil(() -> rows(reader) - rows(page) == 14);
        // Scrolls again, since the rows that just arrived sit below the end reached before.
        readToEnd((RecyclerView) reader.findViewById(R.id.content_recycler_view));
        awaitText(decor, "第16个回答");
    }

    /**
     * When the answers fill exactly one page, the page asks for more once, finds none and
     * ends the list: no row is left loading or offering more.
     */
    @Test
    public void aFullLastPageEndsTheAnswers() throws Throwable {
        // Exactly fifteen answers fill one page, so the request for more finds nothing.
        Activity reader = openWithAnswersUpTo(15);
        View decor = reader.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) reader.findViewById(R.id.content_recycler_view);

        readToEnd(list);
        // The footer shows "加载完成" once the empty second request has come back.
        awaitText(decor, "加载完成");
        readToEnd(list);
        // The second scroll reaches the last answer.
        awaitText(decor, "第15个回答");
        // Neither the loading text nor the load-more text may be left in the list after the empty
        // page.
        assertFalse(texts(list).toString(), texts(list).contains("正在加载..."));
        assertFalse(texts(list).contains("加载更多"));
    }

    /** Answers the question up to "第{last}个回答" and opens it as the forum does. */
    private Activity openWithAnswersUpTo(int last) throws Throwable {
        // Starts at 3 because setup already posted two answers, so "第i个回答" is the i-th answer and
        // last is the total count.
        for (int i = 3; i <= last; i++) {
            await(BBSRemoteClient.addAnswer(String.valueOf(tid), "第" + i + "个回答"));
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSTipsLaunchUtils.openQuestionDetail(from, String.valueOf(tid));
        // A new page is opened after the answers exist, which leaves the field page as the
        // two-answer baseline.
        Activity reader = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        awaitText(reader.getWindow().getDecorView(), "看收入");
        return reader;
    }

    /**
     * Counts every adapter row, not only answers, which is why callers compare it with another
     * page rather than with a fixed number.
     */
    private static int rows(Activity questionPage) {
        return ((RecyclerView) questionPage.findViewById(R.id.content_recycler_view)).getAdapter().getItemCount();
    }
}
