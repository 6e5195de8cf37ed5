/*
 * Tests the forum's answer page against the stub ForumBackend. Setup signs in, posts a question,
 * has two other users answer it and comments on the first answer. It then opens
 * AnswerDetailActivity from the intent openAnswerDetail starts and waits until that comment shows.
 * Each test drives the page's views and reads the result back from the server through
 * BBSRemoteClient, waiting with the ForumTestSupport helpers.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.readToEnd;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.gatlin.IGatlinEditor;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ForumBackend;

/**
 * The answer page on an answer another user posted to the forum's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAnswerTest {

    /**
     * tid, pid and next are the question, the first answer and the second answer; page is the open
     * answer page.
     */
    private long tid;
    private long pid;
    private long next;
    private Activity page;

    @Before
    public void answerOfAnotherUser() throws Throwable {
        ForumTestSupport.signIn();
        // await gives the request's reply, and the new question's tid comes from its data.
        tid = await(BBSRemoteClient.addQuestion("养老金怎么补缴", "断缴两年了", false, 1)).data.tid;
        // Both answers are posted under other users' tokens, so neither belongs to the signed-in
        // reader.
        pid = ForumBackend.answerAs("token-2002", tid, "先查社保记录");
        next = ForumBackend.answerAs("token-2003", tid, "问问当地社保局");
        // The signed-in user comments on the first answer, so the page should show this one
        // comment.
        await(BBSRemoteClient.postAnswerComment(String.valueOf(pid), null, "有用，谢谢", String.valueOf(tid)));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSTipsLaunchUtils.openAnswerDetail(from, String.valueOf(tid), String.valueOf(pid));
        // The intent openAnswerDetail started is captured and used to build the page.
        Intent intent = shadowOf(from).getNextStartedActivity();
        page = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup().get();
        // Waiting for the comment means the answer and its comments have loaded before any test
        // begins.
        awaitText(decor(), "有用，谢谢");
    }

    private View decor() {
        return page.getWindow().getDecorView();
    }

    /**
     * The page shows the question's subject, the answer, its author and its comments; the
     * next-answer button moves to the question's next answer.
     */
    @Test
    public void answerCommentsAndNextAnswer() throws Throwable {
        assertTrue(texts(decor()).toString(), texts(decor()).contains("养老金怎么补缴"));
        assertTrue(texts(decor()).contains("先查社保记录"));
        // The author is shown as that prefix followed by the uid the server holds.
        assertTrue(texts(decor()).contains("财友" + uidOf(pid)));

        // The next-answer button loads the question's second answer into the same page.
        page.findViewById(R.id.answer_next).performClick();
        awaitText(decor(), "问问当地社保局");
    }

    /**
     * Following the author and favoriting the answer reach the server.
     */
    @Test
    public void followAuthorAndFavorite() throws Throwable {
        TextView follow = (TextView) page.findViewById(R.id.answer_head_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // Polls the server until it reports the author followed; only then is the button's new
        // label checked.
        idleUntil(() -> await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(pid), null)).data.followed);
        assertEquals("已关注", follow.getText().toString());

        page.findViewById(R.id.answer_detail_favorite_cotainer).performClick();
        // Two clicks toggle the favorite on and then off, each checked on the server.
        idleUntil(() -> await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(pid), null)).data.favorite);
        page.findViewById(R.id.answer_detail_favorite_cotainer).performClick();
        idleUntil(() -> !await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(pid), null)).data.favorite);
    }

    /**
     * The page's guide shows on the first answer read, and not on later ones.
     */
    @Test
    public void guideShowsOnce() throws Throwable {
        View guide = page.findViewById(R.id.answer_user_guide);
        // The guide is shown on this first read, and a click hides it.
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSTipsLaunchUtils.openAnswerDetail(from, String.valueOf(tid), String.valueOf(next));
        // A second page, for the other answer, must keep the guide hidden.
        Activity again = Robolectric.buildActivity(AnswerDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        awaitText(again.getWindow().getDecorView(), "问问当地社保局");
        assertEquals(View.GONE, again.findViewById(R.id.answer_user_guide).getVisibility());
    }

    /**
     * The reward sheet shows the server's limits, refuses an amount past the one-time
     * limit, and a preset amount moves the coins and lists the reward on the page.
     */
    @Test
    public void rewardTheAnswer() throws Throwable {
        openRewardSheet();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View content = sheet.getWindow().getDecorView();
        TextView amount = (TextView) content.findViewById(R.id.bbs_reward_num_et);
        // The hint is filled from the server's limits, and 200 shows there once they have come.
        idleUntil(() -> String.valueOf(amount.getHint()).contains("200"));

        // 250 is past the one-time limit of 200, so the error hint shows at once.
        amount.setText("250");
        TextView hint = (TextView) content.findViewById(R.id.bbs_reward_error_hint_tv);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(page.getString(R.string.bbs_reward_out_of_one_time_limit), hint.getText().toString());

        ViewGroup presets = (ViewGroup) content.findViewById(R.id.bbs_reward_item_container);
        // The second preset; the balance check below shows it costs 8 coins.
        presets.getChildAt(1).performClick();
        content.findViewById(R.id.reward_sumbit_view).performClick();
        idleUntil(() -> !sheet.isShowing());
        assertEquals("赞赏成功，谢谢鼓励！", ShadowToast.getTextOfLatestToast());
        // One reward is now listed for the answer.
        assertEquals(1, await(BBSRemoteClient.fetchRewardList(2, String.valueOf(tid), String.valueOf(pid))).getData().getAwards());
        // From 300 coins, spending 8 leaves 292.
        assertEquals(300 - 8, await(BBSRemoteClient.fetchRewardUserInfo()).getRewardInfo().getMyCopper());
    }

    /**
     * With fewer coins left than a preset, the sheet says so and sends nothing.
     */
    @Test
    public void rewardPastTheBalanceIsRefused() throws Throwable {
        String author = String.valueOf(uidOf(pid));
        // Two rewards given directly leave 300 − 168 − 88 = 44 coins.
        await(BBSRemoteClient.rewardUser("2", String.valueOf(tid), author, String.valueOf(pid), "168"));
        await(BBSRemoteClient.rewardUser("2", String.valueOf(tid), author, String.valueOf(pid), "88"));
        openRewardSheet();
        shadowOf(Looper.getMainLooper()).idle();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idleUntil(() -> String.valueOf(((TextView) content.findViewById(R.id.bbs_reward_num_et)).getHint()).contains("200"));

        ((ViewGroup) content.findViewById(R.id.bbs_reward_item_container)).getChildAt(3).performClick();
        // The fourth preset asks for more than the 44 coins left, so the hint gives the
        // total-limit message.
        TextView hint = (TextView) content.findViewById(R.id.bbs_reward_error_hint_tv);
        assertEquals(page.getString(R.string.bbs_reward_out_of_total_limit), hint.getText().toString());
        content.findViewById(R.id.reward_sumbit_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting sent nothing: the balance is still 44.
        assertEquals(300 - 168 - 88, await(BBSRemoteClient.fetchRewardUserInfo()).getRewardInfo().getMyCopper());
    }

    /**
     * The comment button opens the comment editor; what it sends reaches the server and
     * the open answer page, read to its end, shows it without a reload.
     */
    @Test
    public void commentFromThePage() throws Throwable {
        // The page merges new comments once the reader has scrolled to the end of the list.
        RecyclerView list = (RecyclerView) ((ViewGroup) page.findViewById(R.id.recycler_view_parent)).getChildAt(0);
        readToEnd(list);
        // The end-of-list footer shows that the end has been reached.
        awaitText(decor(), "- 我是有底线的 -");

        page.findViewById(R.id.answer_detail_comment).performClick();
        // The comment button starts the editor activity rather than an in-page box.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(BBSPostActivity.class.getName(), intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
        ((IGatlinEditor) editor.findViewById(R.id.bbs_gatlin)).insertText("社保局电话是多少");
        editor.findViewById(R.id.bbs_post_send).performClick();
        // The editor finishes once the send is done.
        idleUntil(editor::isFinishing);

        // The new comment appears on the still-open page.
        awaitText(decor(), "社保局电话是多少");
        // The setup's comment plus the new one.
        assertEquals(2, await(BBSRemoteClient.fetchAnswerComments(String.valueOf(tid), String.valueOf(pid), null, null)).getData().size());
    }

    /**
     * A comment's row opens the editor as a reply to it; the reply quotes the comment.
     */
    @Test
    public void replyToAComment() throws Throwable {
        ((View) commentMessage(decor(), "有用，谢谢").getParent()).performClick();
        // Clicking the row (the comment text's parent) starts the editor as a reply.
        Activity editor = Robolectric.buildActivity(BBSPostActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((IGatlinEditor) editor.findViewById(R.id.bbs_gatlin)).insertText("在哪查");
        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(editor::isFinishing);

        AnswerCommentList.DataBean reply = null;
        // Keeps the last comment whose text holds the reply; if there is none, reply stays null.
        for (AnswerCommentList.DataBean comment : await(BBSRemoteClient.fetchAnswerComments(String.valueOf(tid), String.valueOf(pid), null, null)).getData()) {
            reply = comment.getMessage().contains("在哪查") ? comment : reply;
        }
        // The reply's quote carries the comment it answers.
        assertEquals("有用，谢谢", reply.getQuote().getMessage());
    }

    /**
     * Depth-first search for the comment_message view holding exactly that text; returns null if
     * there is none.
     */
    private static View commentMessage(View root, String text) {
        if (root.getId() == R.id.comment_message && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = commentMessage(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The reward row joins the list once the answer's rewards have come.
     */
    private void openRewardSheet() throws Throwable {
        // The reward button is only present once the rewards have loaded, so the test waits for
        // it.
        idleUntil(() -> page.findViewById(R.id.reward_btn) != null);
        page.findViewById(R.id.reward_btn).performClick();
    }

    /**
     * The answer's author id, as the server reports it.
     */
    private long uidOf(long answerPid) throws Throwable {
        return await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), String.valueOf(answerPid), null)).data.answer.authorId;
    }
}
