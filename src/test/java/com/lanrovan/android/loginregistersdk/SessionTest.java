/*
 * Covers the session kept by UserManager against the test account backend. It checks a refresh
 * after the server answers 5005, the shared refresh of the refreshtoken route, and a 5004 that
 * logs out and opens LrTranseMiddlewareActivity. It also checks that logout clears the stored
 * WacUserInfo and tells the user-change listener, and that the stored user can be read back as
 * JSON. Every test starts with LoginTests.login, which logs out whoever was stored, so the tests
 * do not depend on one another's session. Stored state is read through WacUserInfo.load inside
 * await loops, because the disk copy may change after memory does.
 */
package com.lanrovan.android.loginregistersdk;

import static com.lanrovan.android.loginregistersdk.LoginTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lanrovan.android.loginregistersdk.activity.LrTranseMiddlewareActivity;
import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.AccountBackend;

/** Token refresh, expired sessions, logout, the stored user. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * A request that meets 5005 refreshes through the route and is sent again with the new token;
     * the web container's token checks that follow within ten seconds share that refresh.
     */
    @Test
    public void expiredTokenIsRefreshedOnceAndTheRequestSentAgain() throws Exception {
        LoginTests.login(null, "tester");
        String old = UserManager.getInstance().getToken();
        // Makes the backend reject every access token issued so far, so the next request meets the
        // expired-token answer.
        AccountBackend.expireAccessTokens();
        LoginTests.Result retried = new LoginTests.Result();
        // This request goes out with the old token. Its success shows that it was refreshed and
        // sent again.
        NeutronManage.getInstance().openWithCallBack("nt://sdk-user/fetchUserAvatarURL", null, retried);
        assertEquals("success", new JSONObject((String) retried.await().done).getString("status"));
        String refreshed = UserManager.getInstance().getToken();
        // The refresh replaced the token held in memory.
        assertNotEquals(old, refreshed);

        LoginTests.Result first = new LoginTests.Result();
        LoginTests.Result second = new LoginTests.Result();
        // Both calls answer the plain string "success", not JSON. The token stays the one from the
        // retry above.
        NeutronManage.getInstance().openWithCallBack("nt://sdk-user/refreshtoken", null, first);
        NeutronManage.getInstance().openWithCallBack("nt://sdk-user/refreshtoken", null, second);
        assertEquals("success", first.await().done);
        assertEquals("success", second.await().done);
        assertEquals(refreshed, UserManager.getInstance().getToken());
    }

    @Test
    public void aSessionTheServerDoesNotKnowAsksForANewLogin() throws Exception {
        LoginTests.login(null, "tester");
        // Puts a token the backend never issued straight into the in-memory user, without a
        // request.
        UserManager.getInstance().getUserInfo().token = "forged";
        final List<WacError> errors = new ArrayList<WacError>();
        // This handleError only records the error. The logout checked below does not come from
        // this override.
        LrRemoteClient.getListInfo(null, new LrTokenErrorListener() {
            @Override
            public void handleError(WacError wacError) {
                errors.add(wacError);
            }
        });
        // The error comes back through Volley on the main looper, so the wait idles it until the
        // list fills.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !errors.isEmpty();
            }
        });
        // The code the server gives for this unknown session is 5004.
        assertEquals(5004, errors.get(0).getErrCode());
        // The listener logs out through the route nt://sdk-user/logout.
        assertFalse(UserManager.getInstance().hasToken());
        Application app = RuntimeEnvironment.getApplication();
        // The next login screen is started from the application context, which the shadow
        // application records.
        assertEquals(LrTranseMiddlewareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionOnDiskAndTellsTheHost() throws Exception {
        LoginTests.login(null, "tester");
        final List<String> changes = new ArrayList<String>();
        // Each change is recorded as old uuid, ">", new uuid.
        UserCenter.getInstance().setOnUserChangeListener(new OnUserChangeListener() {
            @Override
            public void onUserChange(String uuidOld, String uuidNew) {
                changes.add(uuidOld + ">" + uuidNew);
            }
        });
        String uuid = UserManager.getInstance().getUserInfo().getUuid();
        LoginTests.Result result = new LoginTests.Result();
        NeutronManage.getInstance().openWithCallBack("nt://sdk-user/logout", null, result);
        assertEquals("success", ((LoginRegisterNeutronService.Status) result.done).status);
        assertFalse(UserManager.getInstance().hasToken());
        // Logout reports the old uuid with an empty new one, which gives the entry "uuid>".
        assertTrue(changes.contains(uuid + ">"));
        // The stored copy is kept with an empty token instead of being deleted, and may be written
        // after memory is cleared, so the check waits.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WacUserInfo stored = WacUserInfo.load();
                return stored != null && stored.token.isEmpty();
            }
        });
    }

    @Test
    public void theSignedInUserIsKeptOnDiskAndGivenAsJson() throws Exception {
        LoginTests.login(null, "tester");
        final String token = UserManager.getInstance().getToken();
        // Waits until the stored copy holds the current token, showing that the login was written
        // to disk.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WacUserInfo stored = WacUserInfo.load();
                return stored != null && token.equals(stored.token);
            }
        });
        LoginTests.Result result = new LoginTests.Result();
        // As the web container's token check reads it.
        NeutronManage.getInstance().openWithCallBack("nt://sdk-user/getuserinfo", null, result);
        // done is read without awaiting, so getuserinfo must answer within openWithCallBack
        // itself.
        JSONObject user = new JSONObject((String) result.done);
        assertEquals("tester", user.getString("account"));
        assertEquals(token, user.getString("token"));
        // The uid in the answer is the in-memory user's uid.
        assertEquals(UserManager.getInstance().getUserInfo().getUid(), user.getLong("uid"));
    }
}
