/*
 * Robolectric tests for the post screen, driven by its intent extras. With page_type 6 and a
 * plates_id it writes a thread in that forum. With page_type 3 it writes a reply quoting a floor.
 * With page_type 6 and no forum it is a discussion whose forum comes from
 * BBSChoosePostForumActivity. Each test signs in, fills the fields, sends with tvMenu0, waits for
 * the screen to finish and reads the stored thread from CommunityBackend.
 */
package com.jalvotra.caimibbssdk.app.activity;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.CommunityBackend;

/**
 * Writing a thread in a forum (title and content rules), a quoted reply to it, and a
 * discussion given a forum through the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSPostActivityTest {

    @After
    public void signOut() {
        CommunitySupport.signOut();
    }


    @Test
    public void threadInAForumNeedsATitleAndTenCharactersThenAQuotedReplyFollows() throws Throwable {
        CommunitySupport.signIn("tester2");
        // page_type 6 with plates_id "202" opens the thread form for that forum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostActivity.class)
                .putExtra("page_type", 6).putExtra("plates_id", "202");
        BBSPostActivity post = Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
        TextView send = post.findViewById(R.id.tvMenu0);
        // The forum's name loads asynchronously. "基金" shows that forum 202 has been resolved.
        idleUntil(() -> "基金".equals(((TextView) post.findViewById(R.id.tvForumName)).getText().toString()));
        ((EditText) post.findViewById(R.id.etTitle)).setText("定投怎么选");
        ((EditText) post.findViewById(R.id.etContent)).setText("九个字还不够长啊");
        // Eight characters of content keep the send disabled, and the thirteen set next enable it.
        assertFalse("content under ten characters", send.isEnabled());
        ((EditText) post.findViewById(R.id.etContent)).setText("指数基金定投三年的一些体会");
        assertTrue(send.isEnabled());
        send.performClick();
        idleUntil(post::isFinishing);
        // A successful send finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        List<JSONObject> threads = CommunityBackend.threads();
        JSONObject thread = threads.get(threads.size() - 1);
        assertEquals("定投怎么选", thread.getString("title"));
        // The stored thread keeps the forum id taken from plates_id.
        assertEquals("202", thread.getString("fid"));

        // page_type 3 makes a reply. It is bound to the new thread by its "tid" and quotes floor
        // "1" through thread_repquote_id.
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), BBSPostActivity.class).putExtra("page_type", 3)
                .putExtra("thread_weibo_id", thread.getString("tid")).putExtra("thread_repquote_id", "1");
        BBSPostActivity replyPage = Robolectric.buildActivity(BBSPostActivity.class, reply).setup().get();
        ((EditText) replyPage.findViewById(R.id.etContent)).setText("同意");
        ((TextView) replyPage.findViewById(R.id.tvMenu0)).performClick();
        idleUntil(replyPage::isFinishing);
        // The thread count read before the reply is reused, which relies on the reply adding no
        // thread. The reply is the first entry of that thread's "replies".
        JSONObject replied = CommunityBackend.threads().get(threads.size() - 1).getJSONArray("replies").getJSONObject(0);
        assertEquals("同意", replied.getString("content"));
        // The quoted floor is stored as "repquote".
        assertEquals("1", replied.getString("repquote"));
    }

    @Test
    public void discussionTakesAForumFromTheChooserAndBecomesAThread() throws Throwable {
        CommunitySupport.signIn("tester2");
        // With no plates_id the screen is a discussion, and the title field stays hidden until a
        // forum is chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostActivity.class).putExtra("page_type", 6);
        BBSPostActivity post = Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
        assertEquals(View.GONE, post.findViewById(R.id.etTitle).getVisibility());
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        // The chooser row is clicked again on each wait step until a chooser request has been
        // started.
        idleUntil(() -> {
            post.findViewById(R.id.llForumChoose).performClick();
            chooser[0] = shadowOf(post).getNextStartedActivityForResult();
            return chooser[0] != null;
        });
        BBSChoosePostForumActivity choose = Robolectric.buildActivity(BBSChoosePostForumActivity.class, chooser[0].intent).setup().get();
        // The chooser's forum entries use the forum id as their view id, so 204 is that forum's
        // row. Picking it ends the chooser with result code 150.
        choose.findViewById(204).performClick();
        assertEquals(150, shadowOf(choose).getResultCode());
        // The chooser's result intent is passed back under the original request, and the post
        // screen shows "信用卡" and reveals the title.
        shadowOf(post).receiveResult(chooser[0].intent, 150, shadowOf(choose).getResultIntent());
        assertEquals("信用卡", ((TextView) post.findViewById(R.id.tvForumName)).getText().toString());
        assertEquals(View.VISIBLE, post.findViewById(R.id.etTitle).getVisibility());

        ((EditText) post.findViewById(R.id.etTitle)).setText("年费怎么免");
        ((EditText) post.findViewById(R.id.etContent)).setText("刷满六次就能免掉下一年年费吗");
        post.findViewById(R.id.tvMenu0).performClick();
        idleUntil(post::isFinishing);
        List<JSONObject> threads = CommunityBackend.threads();
        // The discussion is stored as a thread of the chosen forum 204.
        assertEquals("204", threads.get(threads.size() - 1).getString("fid"));
    }
}
