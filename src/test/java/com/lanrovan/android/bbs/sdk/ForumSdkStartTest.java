/*
 * Checks that the forum SDK's entry points reach the right screens under Robolectric. These entry
 * points are deep links dispatched through UrlDistributor, a select-tag message sent through the
 * Pigeon React module, and native routes opened through NeutronBridge and NeutronManage. Each test
 * starts from the bare Activity built in start() and reads the launched screen back from that
 * activity's shadow as its next started Intent. Screens hosted in BBSBaseFragmentActivity are told
 * apart by the fragment class stored in the intent, which fragmentOf extracts. appMode turns SDK
 * mode off after every test, so a test that switches it on cannot affect the next.
 */
package com.lanrovan.android.bbs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.sdk.hometab.BBSHomeTabFragment;
import com.lanrovan.android.bbs.sdk.main.BBSMainFragment;
import com.lanrovan.android.bbs.sdk.vo.BBSParamsForSelectTag;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.Params;
import com.lanrovan.android.neutronbridge.NeutronBridge;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.android.rn.bridge.RecordingPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum SDK's start: its deep links, the RN select-tag command and the
 * router's native routes.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSdkStartTest {

    private Activity activity;

    @Before
    public void start() {
        // ForumSdkStart.ensure() runs before every test in every class that uses it, so it is
        // called many times in one process and must come before the activity is built.
        ForumSdkStart.ensure();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void appMode() {
        // setSdkMode is a static setting. Without this reset, the home-tab expectation from the
        // second half of the home-link test would carry into later tests.
        BBSLibConfig.setSdkMode(false);
    }

    private static String fragmentOf(Intent intent) {
        // If the intent carries no fragment class, the cast yields null and getSimpleName throws,
        // so a wrong target fails the test instead of passing silently.
        return ((Class<?>) intent.getSerializableExtra(BBSBaseFragmentActivity.KEY_FRAGMENT_CLASS)).getSimpleName();
    }

    /** lanrovan://bbs.home opens the forum's main screen, in SDK mode its home tab. */
    @Test
    public void homeLinkOpensTheMainScreenOrInSdkModeTheHomeTab() {
        // The result's intercepted flag must be set for the link to count as handled. The screen
        // it started is then read as the activity's next started intent.
        assertTrue(UrlDistributor.dispatchLink(activity, "lanrovan://bbs.home", null).intercepted);
        assertEquals(BBSMainFragment.class.getSimpleName(), fragmentOf(shadowOf(activity).getNextStartedActivity()));

        // getNextStartedActivity removes each intent it returns, so after SDK mode is switched on
        // the same link's second launch is read, and it must name BBSHomeTabFragment.
        BBSLibConfig.setSdkMode(true);
        UrlDistributor.dispatchLink(activity, "lanrovan://bbs.home", null);
        assertEquals(BBSHomeTabFragment.class.getSimpleName(), fragmentOf(shadowOf(activity).getNextStartedActivity()));
    }

    /** A forum page's reply link opens the reply editor for the thread and the quoted reply. */
    @Test
    public void replyLinkOpensTheReplyEditor() {
        // The web reply address's tid, repquote and nickName query values come through as the
        // editor's KEY_TID, KEY_REPLY_ID and KEY_REPLY_USER_NAME extras; for example, tid=7
        // becomes "7".
        assertTrue(UrlDistributor.dispatchAccurate(activity,
                "https://bbs.staging.example/m/threadreply?tid=7&repquote=9&nickName=财友", null, true).intercepted);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", editor.getStringExtra("KEY_TID"));
        assertEquals("9", editor.getStringExtra("KEY_REPLY_ID"));
        assertEquals("财友", editor.getStringExtra("KEY_REPLY_USER_NAME"));
    }

    /** The group chosen on the RN select-tag page reaches the post editor's listener on the main thread. */
    @Test
    public void selectTagCommandReachesTheListeners() throws Throwable {
        List<BBSParamsForSelectTag> chosen = new ArrayList<BBSParamsForSelectTag>();
        // The listener only collects each tag it receives, so the test can poll the list instead
        // of blocking on a callback.
        BBSPigeonUtils.SelectTagListenerForPost listener = chosen::add;
        BBSPigeonUtils.addSelectTagListener(listener);
        // Resuming the React context with the test activity gives the module a current host
        // activity before the message is sent.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        new PigeonReactModule(context).send("BBSSelectTag", "{\"id\":12,\"name\":\"股票\"}", new RecordingPromise());
        // The tag arrives later on the main thread, so idleUntil runs queued work until the list
        // fills. Removing the listener afterwards keeps it from collecting tags in later tests.
        ForumTestSupport.idleUntil(() -> !chosen.isEmpty());
        BBSPigeonUtils.removeSelectTagListener(listener);
        assertEquals(12, chosen.get(0).id);
        assertEquals("股票", chosen.get(0).name);
    }

    /**
     * The router's native routes reach the forum SDK's targets: the home tab page, the
     * editor in a group, a reply, the visit history and the home, tips and user pages; the
     * grey home page (no route of this config reaches it) is the grey tips tab.
     */
    @Test
    public void routesReachTheForumsTargets() {
        assertTrue(NeutronManage.getInstance().getFragment("nt://sdk-bbs2/get-home-page") instanceof BBSHomeTabFragment);
        // getGreyHomePage is called directly because no route reaches it. The fragment it returns
        // must carry IS_GREY true in its arguments.
        assertTrue(new BBSNeutronService().getGreyHomePage(activity, new Params(), null).getArguments().getBoolean("IS_GREY"));

        assertTrue(NeutronBridge.open("nt://sdk-bbs2/post?groupID=11&groupName=基金", "", activity, null));
        // The post route's intent is read through ForumTestSupport.throughHolder rather than the
        // next started activity; groupID 11 and the group name must come through as KEY_TAG_ID and
        // KEY_TAG_NAME.
        Intent post = ForumTestSupport.throughHolder(activity).intent;
        assertEquals("11", post.getStringExtra("KEY_TAG_ID"));
        assertEquals("基金", post.getStringExtra("KEY_TAG_NAME"));

        // The post-reply route's id=42 becomes the reply editor's KEY_TID.
        NeutronBridge.open("nt://sdk-bbs2/post-reply?id=42", "", activity, null);
        assertEquals("42", shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_TID"));
        String[][] pages = {{"visit-history", "BBSVisitHistoryFragment"}, {"homepage", "BBSHomeTabFragment"},
                {"tips", "BBSTipsTabFragment"}, {"selfInfo", "BBSUserHomeTabFragment"}};
        for (String[] page : pages) {
            // The route name is the assertion message, so a failure names the route that did not
            // open.
            assertTrue(page[0], NeutronBridge.open("nt://sdk-bbs2/" + page[0], "", activity, null));
            assertEquals(page[1], fragmentOf(shadowOf(activity).getNextStartedActivity()));
        }
        // Runs what the launched screens left queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
