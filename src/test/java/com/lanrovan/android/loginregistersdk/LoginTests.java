/*
 * Shared helpers for the login tests. Account-server answers arrive through Volley on the main
 * looper, so each wait idles that looper in short sleeps until its condition holds. Result records
 * what a route answers and can wait for it. login drives a full password login through
 * LoginRegisterNeutronService. Every helper runs on the test thread and relies on Robolectric's
 * main looper.
 */
package com.lanrovan.android.loginregistersdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;

import org.junit.Assert;

import java.util.concurrent.Callable;

/**
 * Helpers of the login tests: waiting for the account server's replies, which Volley delivers on
 * the main looper, and the route results.
 */
public final class LoginTests {

    private LoginTests() {
    }

    /** Idles the main looper until condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses the machine's clock and not Robolectric's, so the sleeps below advance
        // it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails with "timed out" once ten seconds pass with the condition still false.
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after success runs whatever the satisfying answer queued behind it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the requests that follow a login (avatar, account info) come back, so that none lands
     * after the next logout.
     */
    public static void settle() throws Exception {
        // A fixed thirty rounds of idle plus 10 ms, about 300 ms, with no condition checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Params params(String... keyValues) {
        Params params = new Params();
        // Reads the arguments as key, value pairs, so ("tips", "t1") puts tips=t1. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** Records what a route answers. */
    public static final class Result implements INeutronCallBack<Object> {
        /**
         * Null until onDone runs. Routes answer here with a JSON string, a plain string or a
         * Status.
         */
        public Object done;
        public Error error;

        @Override
        public void onDone(Object object) {
            done = object;
        }

        @Override
        public void onError(Error e) {
            error = e;
        }

        /**
         * Returns once either field is set and fails after ten seconds if neither is. A Result
         * already answered returns at once.
         */
        public Result await() throws Exception {
            LoginTests.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done != null || error != null;
                }
            });
            return this;
        }
    }

    /** Logs out whoever is stored, then logs account in with the test password. */
    public static void login(Activity activity, String account) throws Exception {
        login(activity, account, "test123");
    }

    public static void login(Activity activity, String account, String password) throws Exception {
        // Settling first lets an earlier login's follow-up requests finish before logout clears
        // the session.
        settle();
        UserManager.getInstance().logout();
        Result result = new Result();
        new LoginRegisterNeutronService().loginWithUsernameAndPassword(activity,
                params("username", account, "password", password), result);
        result.await();
        // The failure message joins the answer and the error, so a failed login shows why.
        Assert.assertTrue(String.valueOf(result.done) + result.error, UserManager.getInstance().hasToken());
        // Settling afterwards lets this login's own follow-up requests land before the caller goes
        // on.
        settle();
    }
}
