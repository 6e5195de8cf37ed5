/*
 * Calls BBSRemoteClient directly and awaits each call, checking that what one call writes shows up
 * in another call's read: threads in feeds, followed tags, likes, reading history, agreement
 * status, and error codes. Each test posts its own threads and questions, so no test depends on
 * another's data. Calls that hand back nothing to await, sendFeedback and toggleLike, are followed
 * by idleUntil polling a read until the change shows.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewQuestion;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSUserHomePageData;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum's server calls that the forum SDK's tabs and editors use, on the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRemoteTest {

    @Before
    public void signedIn() throws Exception {
        // Each test starts with a fresh sign-in.
        ForumTestSupport.signIn();
    }

    /**
     * Scans the returned page of the feed by id; a thread that is on a later page reads as absent.
     */
    private static boolean contains(BBSRemoteResult<BBSHomeTabFeedsData> feeds, long tid) {
        for (BBSHomeTabFeedsData.DataBean item : feeds.result.data) {
            if (item.id == tid) {
                return true;
            }
        }
        return false;
    }

    /**
     * A thread posted under a tag is in the recommended feed and in its tag's
     * feed only; a followed tag is one of the user's tags; a thread the user is not interested in
     * leaves the feed.
     */
    @Test
    public void postedThreadsFeedTheTabs() throws Throwable {
        // Posted under tag "11"; the tid is read from the response's thread.
        long tid = await(BBSRemoteClient.addPost("定投心得", "每月定投五百", "11", null, 0, null, null)).thread.tid;
        assertTrue(contains(await(BBSRemoteClient.fetchRecommendFeeds(0)), tid));
        // The second argument of fetchHomeFeeds is the tag id: the thread is in tag 11's feed and
        // absent from tag 12's.
        assertTrue(contains(await(BBSRemoteClient.fetchHomeFeeds(0, 11)), tid));
        assertFalse(contains(await(BBSRemoteClient.fetchHomeFeeds(0, 12)), tid));
        // A reply returns the tid of the thread it was added to.
        assertEquals(tid, await(BBSRemoteClient.addReply(String.valueOf(tid), "同感", null, null)).tid);

        assertTrue(await(BBSRemoteClient.addMyLikeTags(new String[]{"11"})));
        BBSHomeTabTagData tags = await(BBSRemoteClient.fetchHomeTags()).result;
        // Expects tag 11 first among the user's tags, which holds when the user followed no other
        // tag before.
        assertEquals(11, tags.data.myTag.get(0).id);

        // Marks the thread as not interesting; the result is not awaited, so the feed is polled
        // until the thread drops out.
        BBSRemoteClient.sendFeedback(String.valueOf(tid));
        idleUntil(() -> !contains(await(BBSRemoteClient.fetchRecommendFeeds(0)), tid));
    }

    /**
     * A thread's like state follows the like toggle.
     */
    @Test
    public void threadLikeToggles() throws Throwable {
        long tid = await(BBSRemoteClient.addPost("选基", "怎么选基金", "12", null, 0, null, null)).thread.tid;
        // A freshly posted thread starts unliked.
        assertFalse(await(BBSRemoteClient.fetchLikeState(String.valueOf(tid))));
        // The toggle is not awaited, so the like state is polled until it reads true.
        BBSRemoteClient.toggleLike(String.valueOf(tid));
        idleUntil(() -> await(BBSRemoteClient.fetchLikeState(String.valueOf(tid))));
    }

    /**
     * The user centre, the reading history (a question read is in it) and the user
     * agreement's status, read and updated.
     */
    @Test
    public void userCentreHistoryAndAgreement() throws Throwable {
        BBSUserHomePageData.DataBean me = await(BBSRemoteClient.fetchUserHomePage()).result.data;
        // A positive uid shows that the home page returned the signed-in user's record.
        assertTrue(me.uid > 0);

        BBSNewQuestion question = await(BBSRemoteClient.addQuestion("第一次买基金", "买什么好", false, 1));
        // Reading the question's detail is the step that puts it into the reading history.
        await(BBSRemoteClient.fetchQuestionDetail(String.valueOf(question.data.tid)));
        VisitHistoryData history = (VisitHistoryData) await(BBSRemoteClient.fetchVisitHistory(null, 20)).result;
        // The newest entry comes first; its id is the question's tid as a string and its type is
        // 1.
        assertEquals(String.valueOf(question.data.tid), history.getData().get(0).getId());
        assertEquals(1, history.getData().get(0).getType());

        // The agreement starts unaccepted; the update's response already carries the new status,
        // and a later read returns it too.
        assertFalse(await(BBSRemoteClient.fetchProtocolStatus()).isAgreed());
        assertTrue(await(BBSRemoteClient.updateProtocolStatus(true)).isAgreed());
        assertTrue(await(BBSRemoteClient.fetchProtocolStatus()).isAgreed());
    }

    /**
     * A refusal of the server reaches the caller as BBSRemoteCodeError with its code and message,
     * which is what the screens show.
     */
    @Test
    public void refusalsCarryTheServersMessage() throws Throwable {
        try {
            // "1" is a question id the server does not know, so the call throws instead of
            // returning.
            await(BBSRemoteClient.fetchQuestionDetail("1"));
            fail("an unknown question is refused");
        } catch (BBSBaseRemoteClient.BBSRemoteCodeError e) {
            assertEquals(4009, e.getCode());
            // getErrorMessage turns the error into the text the screens show, using the
            // application context.
            assertEquals("问题不存在或已删除", BBSBaseRemoteClient.getErrorMessage(RuntimeEnvironment.getApplication(), e));
        }
    }
}
