/*
 * Opens the "sdk-user" routes through NeutronManage as other callers do, and checks both the
 * screens they open and the answers they give. Screen routes go through route(), which sends a
 * bundle from a host activity, builds the HolderActivity the router starts, and returns the intent
 * that holder starts for a result. Data routes go through open(), which waits on a
 * LoginTests.Result and parses its string answer as JSON. The login state in UserManager is shared
 * across tests, so the login tests settle pending requests and log out first.
 */
package com.lanrovan.android.loginregistersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRegisterActivity;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import rx_activity_result.HolderActivity;

/**
 * The "sdk-user" routes as the other parts open them, through the router (NeutronManage and the
 * generated NeutronManages).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRoutesTest {

    /** Routes url from an activity as the forum and the web container do; returns the target started. */
    private static Intent route(Activity from, String url, LoginTests.Result result) {
        // The bundle carries the activity the router starts from and the callback that receives
        // the route's answer.
        IBundle bundle = BundleFactory.getInstance().create(url);
        bundle.setActivity(from);
        bundle.setCallBack(result);
        NeutronManage.getInstance().route(bundle);
        // The router first starts a HolderActivity. Building it from that intent makes it start
        // the real target for a result, whose intent is returned unbuilt so the test can build it.
        Activity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        return shadowOf(holder).getNextStartedActivityForResult().intent;
    }

    private static JSONObject open(String url) throws Exception {
        LoginTests.Result result = new LoginTests.Result();
        NeutronManage.getInstance().openWithCallBack(url, null, result);
        // Waits until done or error is set, then reads done as the route's JSON string answer.
        return new JSONObject((String) result.await().done);
    }

    @Test
    public void loginRouteOpensTheLoginScreenAndAnswersSuccess() throws Exception {
        // Requests that follow an earlier login are let through before logout, so none lands on
        // this test's session.
        LoginTests.settle();
        UserManager.getInstance().logout();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTests.Result result = new LoginTests.Result();
        // The login screen is built from the routed intent, so its answer goes back to result
        // through the holder.
        final LrLoginActivity login = Robolectric.buildActivity(LrLoginActivity.class,
                route(from, "nt://sdk-user/login", result)).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("tester");
        ((EditText) login.findViewById(R.id.etPwd)).setText("test123");
        login.findViewById(R.id.tvLoginBtn).performClick();
        // The click sends the login request. await idles the main looper until its answer reaches
        // the callback.
        result.await();
        assertEquals("success", ((LoginRegisterNeutronService.Status) result.done).status);
        // The screen may finish after further looper turns, so the test waits for that instead of
        // asserting at once.
        LoginTests.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    @Test
    public void registerRouteOpensTheRegisterScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent register = route(from, "nt://sdk-user/register", new LoginTests.Result());
        assertEquals(LrRegisterActivity.class.getName(), register.getComponent().getClassName());
        // A default of true makes the check fail if the extra is missing, so the route must set it
        // to false.
        assertFalse(register.getBooleanExtra("extra-key-is-from-login", true));
    }

    @Test
    public void userModelIsUpdatedAndFetchedAnewFromTheServer() throws Exception {
        // Logs in tester with a password login, which the lastLoginMethod check below relies on.
        LoginTests.login(null, "tester");
        // The nickName is percent-encoded UTF-8 in the URL. The getCurrentUserModel check below
        // shows that the route stores it decoded. The update answers with the changed model.
        JSONObject updated = open("nt://sdk-user/updateCurrentUserModel?mobNum=13900000009&nickName=" + "%E9%98%BF%E6%98%8E");
        assertEquals("13900000009", updated.getString("mobNum"));
        assertEquals("阿明", open("nt://sdk-user/getCurrentUserModel").getString("nickName"));
        JSONObject fetched = open("nt://sdk-user/fetchCurrentUserModel");
        // The fetched model has a different mobile from the one just set locally, so
        // fetchCurrentUserModel reads the account server's copy and not the stored model.
        assertEquals("13800000000", fetched.getString("mobNum"));
        // The method recorded for the password login made above is 1.
        assertEquals(1, fetched.getInt("lastLoginMethod"));
    }

    /** The RN login page's QQ button, through the share SDK on the platform's stand-in. */
    @Test
    public void thirdMethodLoginSignsInWithQq() throws Exception {
        LoginTests.settle();
        UserManager.getInstance().logout();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final LoginTests.Result result = new LoginTests.Result();
        // thirdMethod 101 is the first of the methods that getSupportThirdMethods lists.
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/loginWithThirdMethod?thirdMethod=101");
        bundle.setActivity(from);
        bundle.setCallBack(result);
        NeutronManage.getInstance().route(bundle);
        // The wait ends on either outcome, so an error stops it early instead of running into the
        // ten-second timeout. The success status is checked next.
        LoginTests.await(() -> String.valueOf(result.done).contains("success") || result.error != null);
        assertEquals("success", new JSONObject((String) result.done).getString("status"));
        // After this login, the stored model records the third method that was used.
        assertEquals(101, open("nt://sdk-user/getCurrentUserModel").getInt("lastLoginMethod"));
    }
}
