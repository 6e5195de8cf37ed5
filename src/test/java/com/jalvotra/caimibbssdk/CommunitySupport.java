/*
 * Test accounts are signed in the same way the login screen does it: LrRemoteClient logs in with
 * the MD5 of the shared password, then LrLoginActivity.saveLoginResult stores the first returned
 * account. Each step waits with idleUntil until a callback has written a one-element array. FAIL
 * turns any request error into an AssertionError thrown from the error callback. awaitLiked
 * repeats the detail request until the like is reported.
 */
package com.jalvotra.caimibbssdk;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;

import com.android.volley.Response;
import com.jalvotra.caimibbssdk.data.ThreadDetail;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.robolectric.RuntimeEnvironment;

/**
 * Signs a test account in through the login SDK's own client, as its login page does.
 */
public final class CommunitySupport {

    private CommunitySupport() {
    }

    /** An error listener for requests that must succeed. */
    public static final WacErrorListener FAIL = new WacErrorListener() {
        @Override
        public void onErrorResponse(WacError error) {
            throw new AssertionError(error);
        }
    };

    /** Signs in an account of server.AccountBackend ("tester" .. "tester4"). */
    public static void signIn(String account) throws Throwable {
        // Signing out first keeps an earlier test's account from staying in UserManager.
        signOut();
        boolean[] saved = new boolean[1];
        // Every test account uses the same password, sent as the lowercase MD5 hex of "test123".
        // Only accounts.get(0) is saved, with LoginType.NORMAL.
        LrRemoteClient.loginByUsername(account, LrMD5Utls.md5("test123").toLowerCase(), null, null,
                (Response.Listener<LrLoginResp>) response ->
                        saved[0] = LrLoginActivity.saveLoginResult(response.accounts.get(0), LoginType.NORMAL),
                FAIL);
        // Blocks until saveLoginResult has returned true.
        idleUntil(() -> saved[0]);
    }

    /** Leaves the app signed out, whoever an earlier test signed in. */
    public static void signOut() {
        UserManager.getInstance().logout();
    }

    /** Asks the server for the item's like state until the signed-in user's like has arrived. */
    public static ThreadDetail awaitLiked(String id, boolean isThread) throws Throwable {
        ThreadDetail[] detail = new ThreadDetail[1];
        // Tries at most 20 times and stops at the first detail that reports liked. After 20 misses
        // it returns the last unliked detail, and the caller's assertion fails.
        for (int i = 0; i < 20 && (detail[0] == null || !detail[0].isLiked()); i++) {
            // Cleared each round so that idleUntil waits for this round's response and not the
            // previous one.
            detail[0] = null;
            BBSRemoteClient.getInstance(RuntimeEnvironment.getApplication()).fetchThreadDetail(id, isThread,
                    response -> detail[0] = response, FAIL);
            idleUntil(() -> detail[0] != null);
        }
        return detail[0];
    }
}
