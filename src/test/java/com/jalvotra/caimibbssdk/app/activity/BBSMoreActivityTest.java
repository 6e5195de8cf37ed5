/*
 * Robolectric tests for the personal page, the credit mall's WebView screens and the agreement
 * page. The personal page test first earns copper by posting through BBSRemoteClient. It then
 * checks what the page shows and which intents its rows start, and signs out through the page. The
 * credit mall test calls handleUrlLoading directly, with marker URLs, on one mall and one child
 * page. findWebView searches the view tree so the agreement test can read the URL that was loaded.
 */
package com.jalvotra.caimibbssdk.app.activity;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.app.fragment.BBSMainFragment;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.jalvotra.caimibbssdk.utils.CreditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The personal page (member info, its pages), the credit mall's page stack and
 * the usage agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSMoreActivityTest {

    @After
    public void signOut() {
        // Every test signs out afterwards, so a session never carries into the next test.
        CommunitySupport.signOut();
        // the logout asks the next home of the process to reload
        BBSMainFragment.setNeedReloadData(false);
    }


    @Test
    public void personalPageShowsTheMemberAndOpensItsPages() throws Throwable {
        CommunitySupport.signIn("tester4");
        boolean[] posted = new boolean[1];
        // A post is created first so the member has copper to show. The success callback flips the
        // flag, and failures go to CommunitySupport.FAIL.
        BBSRemoteClient.getInstance(RuntimeEnvironment.getApplication()).createWeiboWithImages("发帖赚铜板",
                new ArrayList<String>(), response -> posted[0] = true, CommunitySupport.FAIL);
        idleUntil(() -> posted[0]);
        BBSMoreActivity more = Robolectric.buildActivity(BBSMoreActivity.class).setup().get();
        // The page loads the member asynchronously: the name and the "not signed today" label are
        // awaited in the decor view.
        awaitText(more.getWindow().getDecorView(), "tester4");
        awaitText(more.getWindow().getDecorView(), more.getString(R.string.bbs_txtDayNotSign));
        String copper = ((TextView) more.findViewById(R.id.tvMoney)).getText().toString();
        // The regex needs "铜板 " followed by a positive integer with no leading zero. For example,
        // "铜板 5" passes and "铜板 0" fails.
        assertTrue("copper for the post: " + copper, copper.matches("铜板 [1-9]\\d*"));

        more.findViewById(R.id.llSign).performClick();
        // The sign row starts a screen for result, and its "from_url" is the sign page with
        // need_zinfo=1.
        assertEquals("http://bbs.example/m/sign/index?need_zinfo=1",
                shadowOf(more).getNextStartedActivityForResult().intent.getStringExtra("from_url"));
        more.findViewById(R.id.llAgreement).performClick();
        assertEquals(BBSCopyRightActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.llExchange).performClick();
        Intent credit = shadowOf(more).getNextStartedActivityForResult().intent;
        // The credit mall URL ends with the member's name.
        assertEquals("http://bbs.example/credit/tester4", credit.getStringExtra("url"));

        // logging out goes through the login SDK (route nt://sdk-user/logout)
        more.findViewById(R.id.bbs_more_logout).performClick();
        // The logout leaves the application signed out, and the page's result code is 12.
        assertFalse(BBSApplication.isLoggedIn());
        assertEquals(12, shadowOf(more).getResultCode());
    }

    @Test
    public void creditMallOpensNewPagesGoesBackAndHandsApksOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditActivity.class).putExtra("url", "http://bbs.example/credit/a")
                .putExtra("navColor", "#f04a3a").putExtra("titleColor", "#ffffff");
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
        // A fresh WebView serves as the view argument for every handleUrlLoading call.
        WebView web = new WebView(mall);
        // A URL carrying "dbnewopen" opens a child mall page for result. In the child's URL the
        // marker becomes "none", so item?dbnewopen turns into item?none.
        mall.handleUrlLoading(web, "http://bbs.example/credit/item?dbnewopen");
        Intent child = shadowOf(mall).getNextStartedActivityForResult().intent;
        assertEquals("http://bbs.example/credit/item?none", child.getStringExtra("url"));

        CreditActivity page = Robolectric.buildActivity(CreditActivity.class, child).setup().get();
        // A "dbback" URL finishes the current page.
        page.handleUrlLoading(web, "http://bbs.example/credit/a?dbback");
        assertTrue(page.isFinishing());

        // A URL ending in .apk is handed to another app as ACTION_VIEW.
        mall.handleUrlLoading(web, "http://bbs.example/app/mall.apk");
        assertEquals(Intent.ACTION_VIEW, shadowOf(mall).getNextStartedActivity().getAction());
    }

    @Test
    public void agreementShowsTheBundledPage() {
        BBSCopyRightActivity agreement = Robolectric.buildActivity(BBSCopyRightActivity.class).setup().get();
        WebView web = (WebView) findWebView(agreement.getWindow().getDecorView());
        // The agreement page loads the HTML bundled in the app's assets.
        assertEquals("file:///android_asset/bbs_copy_right.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order that returns the first WebView found, the view itself
     * included, or null when the tree has none.
     */
    private static android.view.View findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
