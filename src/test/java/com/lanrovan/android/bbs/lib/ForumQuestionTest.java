package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The question page (B-16..B-20) on questions and answers posted to the forum's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumQuestionTest {

    private long tid;
    private long pid;
    private Activity page;

    @Before
    public void questionWithAnswers() throws Throwable {
        ForumTestSupport.signIn();
        tid = await(BBSRemoteClient.addQuestion("基金定投多久合适", "[b]每月[/b]投多少合适？", false, 1)).data.tid;
        pid = await(BBSRemoteClient.addAnswer(String.valueOf(tid), "至少三年")).data.pid;
        await(BBSRemoteClient.addAnswer(String.valueOf(tid), "看收入"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSTipsLaunchUtils.openQuestionDetail(from, String.valueOf(tid));
        Intent intent = shadowOf(from).getNextStartedActivity();
        page = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        awaitText(page.getWindow().getDecorView(), "看收入");
    }

    /**
     * B-16: the page shows the question (title, body, type) and its answers.
     */
    @Test
    public void questionAndAnswersShow() {
        View decor = page.getWindow().getDecorView();
        assertTrue(texts(decor).toString(), texts(decor).contains("至少三年"));
        assertTrue(texts(decor).contains("每月投多少合适？"));
        assertTrue(texts(decor).contains("基金"));
    }

    /**
     * B-17, B-18: following the question and liking an answer reach the server and the page.
     */
    @Test
    public void followAndLike() throws Throwable {
        page.findViewById(R.id.question_follow_check).performClick();
        idleUntil(() -> await(BBSRemoteClient.fetchQuestionDetail(String.valueOf(tid))).question.followed);

        page.findViewById(R.id.like_clickable).performClick();
        idleUntil(() -> await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(pid), null)).data.liked);
        awaitText(page.getWindow().getDecorView(), "1");
    }
}
