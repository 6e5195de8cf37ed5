/*
 * Checks the finance SDK as the app's start leaves it: the init values, the analytics names, the
 * host hooks, the web middlewares, the remote switches, and the foreground and background hooks.
 * FinanceTests.prepare runs the start before every test. Each test then reads the state that start
 * produced, through JalvotraFundEnv, SDKManager, SwitchManager, CookieManager or ProfileUser. Work
 * that the start kicks off asynchronously, such as the switch fetch or the server checks run at
 * foreground, is polled with FinanceTests.waitFor.
 */
package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.CookieManager;

import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.point.PointRouter;
import com.jalvotra.financessdk.manager.SwitchManager;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.idl.client.RpcAppLocation;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** The finance SDK as the app's start sets it up: init, host hooks, launcher, on server.FinanceBackend. */
@RunWith(RobolectricTestRunner.class)
public class FinanceStartTest {

    @Before
    public void setUp() {
        FinanceTests.prepare();
    }

    /** One init sets up both generations on the host's site. */
    @Test
    public void appStartInitialisesTheSdkOnTheSite() {
        Application app = RuntimeEnvironment.getApplication();
        // Same instance, not just equal: the SDK keeps the application it was given.
        assertSame(app, JalvotraFundEnv.getAppContext());
        assertEquals("https://site.example", JalvotraFundEnv.getMainSite());
        // The IDL services of generation B reach the same site (through the stub server's address).
        assertEquals(SDKManager.getInstance().getDebugUrl().get("https://site.example"), RpcAppLocation.get("finance"));
        assertTrue(UrlDistributor.canHandle("wacaimsupermarket://close"));
    }

    /** The start names the SDK's numeric analytics events for the tracker. */
    @Test
    public void startNamesTheAnalyticsEvents() {
        // The analytics names are looked up by their numeric event ids.
        assertEquals("PositionEntry", PointRouter.getKey(5930));
        assertEquals("client_recommend_headline_click", PointRouter.getKey(50402));
    }

    /** The host's toast and login hooks are handed in at the start. */
    @Test
    public void hostHooksShowToastsAndAskForTheGesturePassword() {
        JalvotraFundEnv.getUserToast().showToast("已保存");
        // The toast is posted to the main looper, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The host's onStop hook is what asks for the gesture password, and it does so through a
        // toast.
        JalvotraFundEnv.getFinanceCallbackWrap().onStop(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入手势密码", ShadowToast.getTextOfLatestToast());
    }

    /** The launcher adds the SDK's seven web middlewares to the web container. */
    @Test
    public void launcherRegistersTheSevenWebMiddlewares() throws Exception {
        // The middleware list is private, so it is read by reflection.
        Field field = MiddlewareManager.class.getDeclaredField("middlewares");
        field.setAccessible(true);
        // Class names: the manager is a process-wide singleton and every test starts the app again.
        Set<String> finance = new HashSet<String>();
        for (Object middleware : (List<?>) field.get(MiddlewareManager.getInstance())) {
            // Only classes in the SDK's package count. A set of class names collapses the repeat
            // registrations left by starting the app again in every test.
            if (middleware.getClass().getName().startsWith("com.jalvotra.financessdk.")) {
                finance.add(middleware.getClass().getName());
            }
        }
        // Exactly seven distinct SDK middleware classes must be registered.
        assertEquals(7, finance.size());
    }

    /** The launcher fetches the remote switches. */
    @Test
    public void switchesAreFetchedAtStart() throws Exception {
        // The switches are fetched asynchronously at start; the poll waits for one of them to turn
        // on.
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SwitchManager.getInstance().isHpFuncAreaEnabled();
            }
        });
        // Checked only after the wait, once the switches have been fetched.
        assertTrue(SwitchManager.getInstance().isFuncReddotEnabled());
    }

    /** Foreground writes the user's tokens into the site's cookies and runs the launch check; background clears them. */
    @Test
    public void foregroundSyncsCookiesAndQueriesRedDotsBackgroundClearsThem() throws Exception {
        FinanceTests.signIn();
        // Waits until the switches are fetched before going to foreground.
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SwitchManager.getInstance().isFuncReddotEnabled();
            }
        });
        final ProfileUser profile = new ProfileUser(RuntimeEnvironment.getApplication());
        // The server shows no invitation dot: the check overwrites this.
        profile.edit().putBoolean("key_red_dot_invitation_result", true).apply();
        // The assertions straight after this line don't wait, so writing the cookies has to happen
        // synchronously.
        SDKManager.getInstance().notifyForeground();
        // Written for the site's parent domain, so that every host under it gets them.
        String cookies = CookieManager.getInstance().getCookie(".example");
        assertTrue(cookies, cookies.contains("access_token=" + UserManager.getInstance().getToken()));
        // The profile records that the token was written.
        assertTrue(profile.getBoolean("key_has_set_lanrovan_token", false));
        // The launch check runs asynchronously; only its result can clear the seeded flag.
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !profile.getBoolean("key_red_dot_invitation_result", true);
            }
        });

        SDKManager.getInstance().notifyBackground();
        // Background logs the SDK out: the user's profile is cleared.
        assertFalse(profile.contains("key_red_dot_invitation_result"));
        // Read again after background, with the same domain as before.
        String after = CookieManager.getInstance().getCookie(".example");
        // The web SDK clears its own copy by writing it empty ("access_token=").
        assertTrue(after, after == null || !after.contains("access_token=" + UserManager.getInstance().getToken()));
    }

    /** A possibly changed fund position is posted to the site's position sync first at foreground. */
    @Test
    public void foregroundPostsTheFundPositionNotice() throws Exception {
        FinanceTests.signIn();
        final ProfileUser profile = new ProfileUser(RuntimeEnvironment.getApplication());
        // Flags the fund position as possibly changed, so foreground has something to post.
        profile.edit().putBoolean("user_maybe_chang_fund123_data", true).apply();
        SDKManager.getInstance().notifyForeground();
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The flag is cleared once the notice has been posted, so its default true turning
                // false proves the post finished.
                return !profile.getBoolean("user_maybe_chang_fund123_data", true);
            }
        });
    }
}
