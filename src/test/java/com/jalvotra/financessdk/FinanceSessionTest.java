/*
 * Covers the SDK's session behavior: red dots queried at a session's start, the gesture-password
 * lock, and logout after a sign-in is refused. The static gesture-password switch and the
 * sessionStart flag are shared across tests, so tearDown turns the switch off after each one.
 * Tests that post toasts idle the main looper before reading ShadowToast, and asynchronous results
 * are polled with FinanceTests.waitFor.
 */
package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvotra.financessdk.app.activity.MoreActivity;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.jalvotra.financessdk.data.ProfileUser;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.sdk.finances.http.DataObservables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import rx.Subscriber;

/** The SDK's session: red dots at a session's start, the gesture-password lock, an expired sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FinanceSessionTest {

    @Before
    public void setUp() {
        FinanceTests.prepare();
    }

    @After
    public void tearDown() {
        // The gesture-password switch is static, so it is turned off here to keep it from leaking
        // into later tests.
        JalvotraFundInitializer.setGesturePasswordOpen(false);
    }

    /** The first SDK screen of a session runs the red-dot operation, which asks the server. */
    @Test
    public void sessionStartQueriesTheRedDots() throws Exception {
        FinanceTests.signIn();
        final ProfileUser profile = new ProfileUser(RuntimeEnvironment.getApplication());
        // The server shows no invitation dot: the query overwrites this.
        profile.edit().putBoolean("key_red_dot_invitation_result", true).apply();
        // Marks the next SDK screen as the first of a session.
        BaseActivity.sessionStart = true;
        Robolectric.buildActivity(MoreActivity.class).setup();
        // Only the server's answer can turn the seeded flag back to false, so this poll proves the
        // query ran.
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !profile.getBoolean("key_red_dot_invitation_result", true);
            }
        });
        // The flag is cleared once the start-of-session work has run, so later screens don't query
        // again.
        assertFalse(BaseActivity.sessionStart);
    }

    /** With the gesture password on, an SDK screen asks the host to verify it until the user has. */
    @Test
    public void gesturePasswordIsAskedForUntilVerified() {
        JalvotraFundInitializer.setGesturePasswordOpen(true);
        // The user has not passed the gesture password yet, so the screen has to ask the host for
        // it.
        JalvotraFundEnv.setLoggedIn(false);
        Robolectric.buildActivity(MoreActivity.class).setup();
        // Runs the main looper's queued tasks, so a toast posted during setup has been shown
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入手势密码", ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts so the null check below only sees toasts from the second screen.
        ShadowToast.reset();
        JalvotraFundEnv.setLoggedIn(true);
        Robolectric.buildActivity(MoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A request the server refuses as signed out logs the SDK out and reports the expired sign-in. */
    @Test
    public void refusedSignInLogsTheSdkOut() throws Exception {
        // Signed out, the server refuses the request below.
        UserManager.getInstance().logout();
        final ProfileUser profile = new ProfileUser(RuntimeEnvironment.getApplication());
        // Seeds a profile key, so its removal later shows the SDK logged the user out.
        profile.edit().putBoolean("key_red_dot_coupon_result", true).apply();
        final Throwable[] failure = new Throwable[1];
        // The arguments only select a trades page; what matters is that the call needs a sign-in.
        // The failure is captured in onError.
        DataObservables.getTrades(1, 3).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                failure[0] = e;
            }

            @Override
            public void onNext(Object o) {
            }
        });
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        // The SDK words it, not the server.
        assertEquals("登录已失效, 请重新登录", failure[0].getMessage());
        // The whole key is gone, not just set to false, which shows the profile was cleared.
        assertFalse(profile.contains("key_red_dot_coupon_result"));
    }
}
