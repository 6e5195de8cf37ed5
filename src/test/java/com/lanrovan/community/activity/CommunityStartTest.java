package com.lanrovan.community.activity;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.throughHolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.community.R;
import com.lanrovan.community.userguide.UserGuide;
import com.lanrovan.community.utils.LaunchInfoUtils;
import com.lanrovan.community.widget.FavoriteDialog;
import com.lanrovan.community.widget.LaunchAdDialog;
import com.lanrovan.community.widget.UpdateDialog;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import server.CommunityBackend;
import server.ForumBackend;

/**
 * The app's start (launcher, home screen and the home screen's
 * launch work) against the community and forum server replacements.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A home a test opened still waits for the forum client's answers (columns, then the shown
     * page's list) when the test ends; one posted to the main looper after Robolectric's reset runs
     * while the next test's application is set up, before it has an ActivityThread. They are
     * cancelled, so Volley drops them.
     */
    @After
    public void cancelTheForumClientsRequests() throws Exception {
        Field queue = BBSRemoteClient.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(BBSRemoteClient.getInstance(app))).cancelAll(request -> true);
    }

    @Test
    public void launcherOpensTheForumHomeWithTheColumnsOfASignedOutUser() throws Throwable {
        CommunitySupport.signOut();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        ActivityController<CommunityActivity> shown = Robolectric.buildActivity(CommunityActivity.class, next).setup();
        CommunityActivity home = shown.get();
        awaitText(home.getWindow().getDecorView(), "理财");
        List<String> texts = texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("推荐", "动态", "股票", "基金")));
        assertFalse("not a booked column", texts.contains("信用卡"));

        // signed out, posting opens the login SDK's screen first
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.ivMenu0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LrLoginActivity.class.getName(), throughHolder(home).intent.getComponent().getClassName());
        // back from the login screen, the home rebuilds its pages
        assertTrue(BBSNetError.loginExpired);
        shown.pause().resume();
        assertFalse(BBSNetError.loginExpired);
    }

    @Test
    public void guideIsSkipped() {
        UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.findViewById(R.id.skip_user_guide).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Both of the guide's buttons open the login SDK's screen (route nt://sdk-user/login) and close
     * the guide.
     */
    @Test
    public void guideLoginAndRegisterOpenTheLoginScreen() {
        CommunitySupport.signOut();
        for (int button : new int[]{R.id.btn_login, R.id.btn_register}) {
            UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
            guide.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(guide.isFinishing());
            assertEquals(LrLoginActivity.class.getName(), throughHolder(guide).intent.getComponent().getClassName());
        }
    }

    @Test
    public void publishedUpdateIsOfferedDownloadedAndInstalled() throws Throwable {
        byte[] apk = "apk of 999.0".getBytes("UTF-8");
        CommunityBackend.publishUpdate(71, "999.0", "修复了若干问题", apk);
        try {
            Robolectric.buildActivity(CommunityActivity.class).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复了若干问题"));
            dialog.findViewById(R.id.tv_download).performClick();
            Intent[] install = new Intent[1];
            idleUntil(() -> {
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                    install[0] = started;
                }
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("content", install[0].getData().getScheme());
            assertArrayEquals(apk, app.getContentResolver().openInputStream(install[0].getData()).readAllBytes());
        } finally {
            CommunityBackend.publishUpdate(71, "0", "", new byte[0]);
        }
    }

    @Test
    public void activationPopupShowsAndOpensItsLink() throws Throwable {
        ForumBackend.publishPopup(true, "http://bbs.example/ad", "http://bbs.example/ad.png", "http://bbs.example/m/thread?tid=1");
        try {
            Robolectric.buildActivity(CommunityActivity.class).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LaunchAdDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.ad_image).performClick();
            assertFalse(dialog.isShowing());
            Intent page = null;
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                page = started;
            }
            assertEquals("http://bbs.example/m/thread?tid=1", page.getStringExtra("from_url"));
        } finally {
            ForumBackend.publishPopup(true, "", "", "");
        }
    }

    @Test
    public void menuSwitchHidesTheLessonColumnForListedVersionsAndIsAskedOncePerVersion() throws Throwable {
        String version = SDKManager.getInstance().getAppVersion();
        ForumBackend.setMenuSwitch("1", "0.1," + version);
        try {
            Robolectric.buildActivity(CommunityActivity.class).setup();
            idleUntil(() -> BBSSharedPreferencesUtils.getBoolean("BBS", "menu_switch_prefix" + version, true) == false);
            ForumBackend.setMenuSwitch("0", "");
            Robolectric.buildActivity(CommunityActivity.class).setup();
            idleUntil(() -> BBSSharedPreferencesUtils.getBoolean("BBS", "menu_switch_prefix" + version, false));
            assertTrue(BBSSharedPreferencesUtils.getBoolean("BBS", "MENU_SWITCH_REQUESTED_PREFIX" + version, false));
        } finally {
            ForumBackend.setMenuSwitch("0", "");
        }
    }

    @Test
    public void deviceIsReportedOnce() throws Throwable {
        idleUntil(() -> BBSSharedPreferencesUtils.getBoolean("ACTIVATE_KEY", false));
        List<JSONObject> reports = CommunityBackend.activations();
        JSONObject report = reports.get(reports.size() - 1);
        assertEquals(String.valueOf(SDKManager.getInstance().getPlatform()), report.getString("platform"));
        assertEquals("4", report.getString("resolution"));
    }

    @Test
    public void rateUsPromptAfterThreeDaysAndSixLaunchesOpensTheMarket() throws Throwable {
        long later = System.currentTimeMillis() + 4 * 24 * 3600 * 1000L;
        for (int i = 0; i < 6; i++) {
            LaunchInfoUtils.recordLaunch(later);
        }
        Robolectric.buildActivity(CommunityActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof FavoriteDialog);
        dialog.findViewById(R.id.like).performClick();
        Intent market = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            market = i;
        }
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }
}
