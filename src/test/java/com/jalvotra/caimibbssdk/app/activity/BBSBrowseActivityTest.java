/*
 * Each test builds a forum screen from an intent carrying "from_url" and takes the
 * BBSBaseWebViewFragment in R.id.wv_content. It then calls shouldOverrideUrlLoading or
 * openInNewPage directly and reads the intent the screen started, decoding it into page_type and
 * related extras. Screens opened for a result are only recorded, never run, except the
 * HolderActivity that is built to see that it asks for login. The @After sign-out keeps one test's
 * account from leaking into the next.
 */
package com.jalvotra.caimibbssdk.app.activity;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.fragment.BBSMainFragment;
import com.jalvotra.caimibbssdk.base.BBSBaseWebViewFragment;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import rx_activity_result.HolderActivity;

/**
 * A feed's page with the praise, forward and reply bar; links inside forum
 * pages; the change-name page.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSBrowseActivityTest {

    @After
    public void signOut() {
        CommunitySupport.signOut();
    }


    @Test
    public void feedPagePraisesAndOpensForwardAndReply() throws Throwable {
        CommunitySupport.signIn("tester3");
        BBSRemoteClient client = BBSRemoteClient.getInstance(RuntimeEnvironment.getApplication());
        String[] id = new String[1];
        // The new feed item's id is read from the "tid" field of the response JSON.
        client.createWeiboWithImages("一条可以点赞的动态", new ArrayList<String>(),
                response -> id[0] = response.getJson().optString("tid"), CommunitySupport.FAIL);
        idleUntil(() -> id[0] != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSBrowseActivity.class)
                .putExtra("from_url", "http://bbs.example/m/viewFeed?id=" + id[0]);
        BBSBrowseActivity page = Robolectric.buildActivity(BBSBrowseActivity.class, intent).setup().get();
        // The praise, forward and reply bar appears only after the page has loaded, so the test
        // waits for it.
        idleUntil(() -> page.findViewById(R.id.llPraise) != null);
        TextView count = page.findViewById(R.id.tvPraise);
        // Before any praise, the counter shows the label text rather than a number.
        assertEquals(page.getString(R.string.bbs_txtPraise), count.getText().toString());
        page.findViewById(R.id.llPraise).performClick();
        // The count changes to "1" right after the click. awaitLiked then confirms the like on the
        // server, with isThread false for a feed item.
        assertEquals("1", count.getText().toString());
        assertTrue(CommunitySupport.awaitLiked(id[0], false).isLiked());

        page.findViewById(R.id.llShare).performClick();
        ShadowActivity.IntentForResult forward = shadowOf(page).getNextStartedActivityForResult();
        // The forward screen gets page_type 5 together with the item id. Reply, below, gets
        // page_type 4.
        assertEquals(5, forward.intent.getIntExtra("page_type", 0));
        assertEquals(id[0], forward.intent.getStringExtra("thread_weibo_id"));
        page.findViewById(R.id.llReplay).performClick();
        assertEquals(4, shadowOf(page).getNextStartedActivityForResult().intent.getIntExtra("page_type", 0));
    }

    @Test
    public void pageLinksOpenTheEditorsOrANewPage() throws Throwable {
        // Signing out here matters because the quoted-reply link must first be seen without a
        // user.
        CommunitySupport.signOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSBrowseActivity.class)
                .putExtra("from_url", "http://bbs.example/forum-201-1.html");
        BBSBrowseActivity page = Robolectric.buildActivity(BBSBrowseActivity.class, intent).setup().get();
        BBSBaseWebViewFragment web = (BBSBaseWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.wv_content);

        // The "at" value is percent-decoded and its leading "@" is dropped, so auto_at is "张三". It
        // opens the editor with page_type 6.
        assertTrue(web.shouldOverrideUrlLoading(web.getWebView(), "lanrovan://forumdiscuss?at=%40%E5%BC%A0%E4%B8%89"));
        Intent at = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(6, at.getIntExtra("page_type", 0));
        assertEquals("张三", at.getStringExtra("auto_at"));

        // a quoted reply needs a signed-in user: the login SDK's screen opens instead
        String quote = "http://bbs.example/m/threadReply?tid=3&repquote=9";
        assertTrue(web.shouldOverrideUrlLoading(web.getWebView(), quote));
        // The first intent starts a HolderActivity, and building it shows that it starts
        // LrLoginActivity for a result.
        Activity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(LrLoginActivity.class.getName(), shadowOf(holder).getNextStartedActivityForResult().intent.getComponent().getClassName());
        CommunitySupport.signIn("tester3");
        // The same link, now signed in, opens the editor with page_type 3 and takes the "repquote"
        // value 9 as thread_repquote_id.
        assertTrue(web.shouldOverrideUrlLoading(web.getWebView(), quote));
        Intent reply = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(3, reply.getIntExtra("page_type", 0));
        assertEquals("9", reply.getStringExtra("thread_repquote_id"));

        // openInNewPage starts a fresh BBSBrowseActivity whose from_url keeps tid=3. The assertion
        // message prints that URL.
        web.openInNewPage("http://bbs.example/m/thread?tid=3");
        Intent child = shadowOf(page).getNextStartedActivity();
        assertEquals(BBSBrowseActivity.class.getName(), child.getComponent().getClassName());
        assertTrue(child.getStringExtra("from_url"), child.getStringExtra("from_url").contains("tid=3"));
    }

    @Test
    public void phoneLinkInAForumPageOpensTheDialer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSBrowseActivity.class)
                .putExtra("from_url", "http://bbs.example/forum-201-1.html");
        BBSBrowseActivity page = Robolectric.buildActivity(BBSBrowseActivity.class, intent).setup().get();
        BBSBaseWebViewFragment web = (BBSBaseWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.wv_content);

        // No account is needed. The tel: link is consumed and becomes an ACTION_DIAL intent with
        // the same data string.
        assertTrue(web.shouldOverrideUrlLoading(web.getWebView(), "tel:4008001234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void changeNamePageClosesOnAnyOtherLink() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSMainFragment.openChangeName(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BBSChangeNameActivity page = Robolectric.buildActivity(BBSChangeNameActivity.class, intent).setup().get();
        BBSBaseWebViewFragment web = (BBSBaseWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.wv_content);
        // A link on the nickname-edit action keeps the screen open. This call's return value is
        // not checked.
        web.shouldOverrideUrlLoading(web.getWebView(), "https://www.site.example/user/editNickname.action?step=2");
        assertFalse(page.isFinishing());
        // Any other URL is consumed and finishes the change-name screen.
        assertTrue(web.shouldOverrideUrlLoading(web.getWebView(), "https://www.site.example/m/"));
        assertTrue(page.isFinishing());
    }
}
