/*
 * Robolectric tests that open the post editor through the launch helpers, fill it in, press send
 * and then check toasts, the pages started and what the server's feed holds. start runs before
 * each test, so the host is ready and a fresh bare activity exists to launch from. editor checks
 * that the launched intent targets BBSPostActivity and builds it from that intent. Choosers opened
 * for a result are followed through ForumSdkStart.forResult, and their answers come back either
 * over the React Native bridge module or as a result delivered to the holder activity. thread and
 * hasHint read the outcome from the server and from the view tree.
 */
package com.lanrovan.android.bbs.sdk;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.sdk.post.thread.BBSChooseLabelActivity;
import com.lanrovan.android.gatlin.IGatlinEditor;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.rn.bridge.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum's editors: a new thread with its group and labels, a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSdkEditorTest {

    /**
     * A new bare activity per test; the editor's launch intent is read from its shadow.
     */
    private Activity from;

    @Before
    public void start() {
        // Must run before any activity is built, so that the host and the RN route handler are in
        // place.
        ForumSdkStart.ensure();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Activity editor(Intent intent) {
        // Fails with the two class names if the launch helper started some other screen.
        assertEquals(BBSPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
    }

    /**
     * Without a group, send opens the forum's group chooser (an RN page, whose pick
     * comes back through the select-tag command); labels come from the server's list; the thread
     * goes to the server in its group and its page opens.
     */
    @Test
    public void postAThreadToAGroupWithLabels() throws Throwable {
        BBSLaunchUtils.launchPost(from);
        Activity editor = editor(shadowOf(from).getNextStartedActivity());
        View decor = editor.getWindow().getDecorView();
        ((EditText) editor.findViewById(R.id.bbs_post_title_edit)).setText("记账第一个月");
        ((IGatlinEditor) editor.findViewById(R.id.bbs_gatlin)).insertText("三餐花了一千二");

        editor.findViewById(R.id.bbs_post_send).performClick();
        ForumSdkStart.idle();
        // Only the intent, element 1, is needed here: the pick comes back over the RN bridge, not
        // as a result to the holder.
        Intent chooser = (Intent) ForumSdkStart.forResult(editor)[1];
        // The message carries the intent and its extras, to show on failure.
        assertEquals(chooser + " " + chooser.getExtras(), "select-tag", chooser.getStringExtra("rn_page"));
        // The bridge context is resumed with the editor as its current activity before the module
        // sends the command.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(editor);
        // Group id 13 is the one read back later through thread(13, ...).
        new PigeonReactModule(context).send("BBSSelectTag", "{\"id\":13,\"name\":\"记账\"}", new RecordingPromise());
        awaitText(decor, "记账");

        ((ViewGroup) editor.findViewById(R.id.bbs_post_bottom_bar_right)).getChildAt(0).performClick();
        ForumSdkStart.idle();
        // call[0] is the holder that must receive the result; call[1] is the chooser intent, which
        // also builds the chooser activity itself.
        Object[] call = ForumSdkStart.forResult(editor);
        Activity labels = Robolectric.buildActivity(BBSChooseLabelActivity.class, (Intent) call[1]).setup().get();
        // The labels come from the server, so this wait also covers the fetch.
        awaitText(labels.getWindow().getDecorView(), "股票");
        ForumSdkStart.click(labels.getWindow().getDecorView(), "股票");
        labels.findViewById(R.id.confirm).performClick();
        // Hands the chooser's result code and data to the holder as if the chooser had finished,
        // so they travel back to the editor.
        shadowOf((Activity) call[0]).receiveResult((Intent) call[1], shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // Waits for a view that shows exactly "1" after the single label is picked.
        awaitText(decor, "1");

        editor.findViewById(R.id.bbs_post_send).performClick();
        // Sending is asynchronous; the editor finishing marks that the server has answered.
        idleUntil(editor::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // After posting, the thread's page opens through another holder, and its tid extra locates
        // the thread.
        Intent page = (Intent) ForumSdkStart.forResult(editor)[1];
        assertEquals("thread-detail", page.getStringExtra("rn_page"));
        BBSHomeTabFeedsData.DataBean thread = thread(13, page.getStringExtra("tid"));
        assertEquals("记账第一个月", thread.title);
        // Only the start of the content is checked; the message prints the whole content on
        // failure.
        assertTrue(thread.content, thread.content.startsWith("三餐花了一千二"));
    }

    /**
     * Depth-first search for an EditText whose hint equals hint. An EditText ends the search at
     * itself, visibility is not checked, and a missing hint becomes the text "null" through
     * String.valueOf.
     */
    static boolean hasHint(View view, String hint) {
        if (view instanceof EditText) {
            return hint.equals(String.valueOf(((EditText) view).getHint()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasHint(((ViewGroup) view).getChildAt(i), hint)) {
                return true;
            }
        }
        return false;
    }

    /** The thread of this id in the group's feed. */
    private static BBSHomeTabFeedsData.DataBean thread(int group, String tid) throws Throwable {
        // Reads only page 0 of the group's feed, so the thread must be among its newest. Ids are
        // compared as strings because the page's tid extra is a String.
        for (BBSHomeTabFeedsData.DataBean feed : await(BBSRemoteClient.fetchHomeFeeds(0, group)).result.data) {
            if (String.valueOf(feed.id).equals(tid)) {
                return feed;
            }
        }
        throw new AssertionError("no thread " + tid);
    }

    /**
     * A reply to a user on a thread: the editor has no group bar and names the user; the
     * server gets the reply, the page closes with OK.
     */
    @Test
    public void replyToAUserOnAThread() throws Throwable {
        // Makes the thread in group 14 directly through the client, so the reply has a target;
        // thread(14, tid) reads it back at the end.
        String tid = String.valueOf(await(BBSRemoteClient.addPost("年终奖怎么存", "定期还是基金", "14", null, 0, null, null)).thread.tid);
        BBSLaunchUtils.launchReplyToUser(from, tid, null, "老张");
        Activity editor = editor(shadowOf(from).getNextStartedActivity());
        View decor = editor.getWindow().getDecorView();
        assertTrue(hasHint(decor, "回复: 老张"));
        // A reply editor hides the left part of the bottom bar.
        assertEquals(View.GONE, editor.findViewById(R.id.bbs_post_bottom_bar_left).getVisibility());

        // An empty send only shows a toast and leaves the editor open.
        editor.findViewById(R.id.bbs_post_send).performClick();
        ForumSdkStart.idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((IGatlinEditor) editor.findViewById(R.id.bbs_gatlin)).insertText("一半定期一半指数");
        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(editor::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the launching page gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Exactly 1, since the thread was made fresh in this test.
        assertEquals(1, thread(14, tid).answerCount);
    }
}
