/*
 * Calls LoginRegisterNeutronService's login methods directly, as the RN and web login pages do,
 * against the test account backend. Each call gets a LoginTests.Result, and json() waits for it
 * and parses its string answer. The answer's status then tells success, multipleUser or
 * activeR360. The flows covered are an SMS login after an image code, a password login that
 * matches several accounts followed by a choice, activating a new mobile through
 * LrRong360Activity, agreements, the find-password chooser, and the listed third methods.
 * UserManager's session is shared, so the login tests log out first.
 */
package com.lanrovan.android.loginregistersdk;

import static com.lanrovan.android.loginregistersdk.LoginTests.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrovan.android.loginregistersdk.activity.LrChooseFindPwdWayActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRong360Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AccountBackend;

/** The login routes of the RN and web login pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginUIKitServiceTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own service.
     */
    private final LoginRegisterNeutronService service = new LoginRegisterNeutronService();

    /**
     * Blocks through Result.await, then reads done as the JSON string the method answered.
     */
    private static JSONObject json(LoginTests.Result result) throws Exception {
        return new JSONObject((String) result.await().done);
    }

    @Test
    public void smsCodeLoginWithTheImageCode() throws Exception {
        UserManager.getInstance().logout();
        LoginTests.Result image = new LoginTests.Result();
        service.getImageVerifyCode(null, params("tips", "t1"), image);
        assertEquals("success", json(image).getString("status"));
        // json can be called again on the same result, because await returns at once when done is
        // already set.
        assertFalse(json(image).getString("imgBase64").isEmpty());

        LoginTests.Result sent = new LoginTests.Result();
        // The tips value matches the one the image code was requested with above.
        service.getLoginSMSVercode(null, params("mobNum", "13800000003", "imgVercode", "1234", "tips", "t1"), sent);
        assertEquals("success", json(sent).getString("status"));
        LoginTests.Result login = new LoginTests.Result();
        // AccountBackend.smsCode reads the code the test backend issued for this mobile, as if it
        // were read from the SMS.
        service.loginWithSMSVercode(null, params("mobNum", "13800000003", "smsVercode", AccountBackend.smsCode("13800000003")), login);
        assertEquals("success", json(login).getString("status"));
        assertTrue(UserManager.getInstance().hasToken());
    }

    @Test
    public void passwordLoginOfSeveralAccountsThenChoosingOne() throws Exception {
        UserManager.getInstance().logout();
        LoginTests.Result login = new LoginTests.Result();
        // On the backend this mobile matches several accounts, so the answer is multipleUser with
        // a users array and no session.
        service.loginWithUsernameAndPassword(null, params("username", "13800000000", "password", "test123"), login);
        JSONObject answer = json(login);
        assertEquals("multipleUser", answer.getString("status"));
        // Index 1, the second account, is picked, so the uid check below shows that the choice was
        // honoured rather than the first entry.
        JSONObject chosen = answer.getJSONArray("users").getJSONObject(1);

        LoginTests.Result choose = new LoginTests.Result();
        // chooseUser finishes the login with the chosen entry's tips and token.
        service.chooseUser(null, params("tips", chosen.getString("tips"), "token", chosen.getString("token")), choose);
        assertEquals("success", json(choose).getString("status"));
        assertEquals(chosen.getLong("uid"), UserManager.getInstance().getUserInfo().getUid());

        LoginTests.Result history = new LoginTests.Result();
        service.getHistoryAccounts(null, params(), history);
        // After the choice, the chosen account appears in the history accounts.
        assertTrue(json(history).getString("accounts").contains(chosen.getString("account")));
        LoginTests.Result last = new LoginTests.Result();
        service.getLastUserModel(null, params(), last);
        // The method recorded for a password login is 1.
        assertEquals(1, json(last).getInt("lastLoginMethod"));
    }

    @Test
    public void aNewMobileIsActivatedWithTheIdentityNumber() throws Exception {
        UserManager.getInstance().logout();
        LoginTests.Result sent = new LoginTests.Result();
        // The image code and tips are empty. Only the arrival of the answer is awaited, not its
        // status.
        service.getLoginSMSVercode(null, params("mobNum", "13700000007", "imgVercode", "", "tips", ""), sent);
        sent.await();
        LoginTests.Result login = new LoginTests.Result();
        service.loginWithSMSVercode(null, params("mobNum", "13700000007", "smsVercode",
                AccountBackend.smsCode("13700000007"), "activeR360", "true"), login);
        JSONObject answer = json(login);
        assertEquals("activeR360", answer.getString("status"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTests.Result activated = new LoginTests.Result();
        // activeR360 starts LrRong360Activity from host. That intent is taken and the page built
        // from it, so the test can fill it in.
        service.activeR360(host, params("tips", answer.getString("tips")), activated);
        Intent open = shadowOf(host).getNextStartedActivity();
        LrRong360Activity page = Robolectric.buildActivity(LrRong360Activity.class, open).setup().get();
        ((EditText) page.findViewById(R.id.lr_edt_identity)).setText("110101900101123 ");
        assertTrue(page.findViewById(R.id.lr_360btn_ok).isEnabled());
        page.findViewById(R.id.lr_360btn_ok).performClick();
        assertEquals("身份证号错误", activated.await().error.getCause().getMessage());
        // Clearing the error lets the next await wait for the second submit instead of returning
        // at once on the first error.
        activated.error = null;
        ((EditText) page.findViewById(R.id.lr_edt_identity)).setText("11010119900101123X");
        page.findViewById(R.id.lr_360btn_ok).performClick();
        activated.await();
        assertEquals(null, activated.error);
        assertEquals("13700000007", UserManager.getInstance().getUserInfo().getMobNum());
        assertTrue(UserManager.getInstance().hasToken());
    }

    @Test
    public void agreementsComeFromTheAccountServer() throws Exception {
        LoginTests.Result one = new LoginTests.Result();
        service.getAgreement(null, params(), one);
        // The title of the single agreement comes from the account server.
        assertEquals("《用户服务协议》", json(one).getString("agreementTitle"));
        LoginTests.Result all = new LoginTests.Result();
        // With quotes true the answer holds a data array, which holds one agreement on the
        // backend.
        service.getAgreements(null, params("quotes", "true"), all);
        assertEquals(1, json(all).getJSONArray("data").length());
    }

    @Test
    public void forgetPasswordOpensTheChooserWithoutMailWhenAsked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // disableMail true hides the chooser's email row. The route's answer is not read.
        service.forgetPassword(host, params("disableMail", "true"), new LoginTests.Result());
        Activity chooser = Robolectric.buildActivity(LrChooseFindPwdWayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, chooser.findViewById(R.id.findByEmailLayout).getVisibility());
    }

    @Test
    public void supportedThirdMethodsAreTheHostsPlatforms() throws Exception {
        LoginTests.Result methods = new LoginTests.Result();
        service.getSupportThirdMethods(null, params(), methods);
        // The methods are returned in this order as a JSON array of numbers.
        assertEquals("[101,102,103]", json(methods).getJSONArray("thirdMethods").toString());
    }
}
