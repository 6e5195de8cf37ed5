package com.lanrovan.android.loginregistersdk;

import static com.lanrovan.android.loginregistersdk.LoginTests.await;
import static com.lanrovan.android.loginregistersdk.LoginTests.params;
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

/** E-9 to E-12 and E-28: token refresh, expired sessions, logout, the stored user. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final LoginRegisterNeutronService service = new LoginRegisterNeutronService();

    @Test
    public void expiredTokenIsRefreshedOnceForConcurrentCallers() throws Exception {
        LoginTests.login(null, "tester");
        String old = UserManager.getInstance().getToken();
        AccountBackend.expireAccessTokens();
        LoginTests.Result first = new LoginTests.Result();
        LoginTests.Result second = new LoginTests.Result();
        service.refreshToken(null, params(), first);
        service.refreshToken(null, params(), second);
        first.await();
        second.await();
        // The server takes each refresh token once: a second request would have been refused.
        assertEquals("success", first.done);
        assertEquals("success", second.done);
        assertNotEquals(old, UserManager.getInstance().getToken());
    }

    @Test
    public void aSessionTheServerDoesNotKnowAsksForANewLogin() throws Exception {
        LoginTests.login(null, "tester");
        UserManager.getInstance().getUserInfo().token = "forged";
        final List<WacError> errors = new ArrayList<WacError>();
        LrRemoteClient.getListInfo(null, new LrTokenErrorListener() {
            @Override
            public void handleError(WacError wacError) {
                errors.add(wacError);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !errors.isEmpty();
            }
        });
        assertEquals(5004, errors.get(0).getErrCode());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(LrTranseMiddlewareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionOnDiskAndTellsTheHost() throws Exception {
        LoginTests.login(null, "tester");
        final List<String> changes = new ArrayList<String>();
        UserCenter.getInstance().setOnUserChangeListener(new OnUserChangeListener() {
            @Override
            public void onUserChange(String uuidOld, String uuidNew) {
                changes.add(uuidOld + ">" + uuidNew);
            }
        });
        String uuid = UserManager.getInstance().getUserInfo().getUuid();
        LoginTests.Result result = new LoginTests.Result();
        service.logout(null, params(), result);
        assertEquals("success", ((LoginRegisterNeutronService.Status) result.done).status);
        assertFalse(UserManager.getInstance().hasToken());
        assertTrue(changes.contains(uuid + ">"));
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
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WacUserInfo stored = WacUserInfo.load();
                return stored != null && token.equals(stored.token);
            }
        });
        LoginTests.Result result = new LoginTests.Result();
        service.getUserInfo(null, params(), result);
        JSONObject user = new JSONObject((String) result.done);
        assertEquals("tester", user.getString("account"));
        assertEquals(token, user.getString("token"));
        assertEquals(UserManager.getInstance().getUserInfo().getUid(), user.getLong("uid"));
    }
}
