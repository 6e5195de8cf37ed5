/*
 * Robolectric tests for the signed-in user's finance account screens, run against FinanceBackend.
 * requestCode types a mobile number, asks for a check code, waits until the backend has issued one
 * and enters it. waitForFinish waits for the screen to close with RESULT_OK. nextStarted waits for
 * the next started screen. The ad page test chains phone binding, identity authentication and the
 * buy, handing results back by hand. Saved state is checked through ProfileUser.
 */
package com.jalvotra.financessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvotra.financessdk.app.activity.AccBindPhoneActivity;
import com.jalvotra.financessdk.app.activity.AdDialogActivity;
import com.jalvotra.financessdk.app.activity.FundTradingActivity;
import com.jalvotra.financessdk.app.activity.PersonInfoAuthActivity;
import com.jalvotra.financessdk.app.fragment.MyAssetsFragment;
import com.jalvotra.financessdk.data.ProfileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.FinanceBackend;

/** The signed-in user's account screens on the finance server's IDL services. */
@RunWith(RobolectricTestRunner.class)
public class FinanceAccountTest {

    @Before
    public void setUp() throws Exception {
        // The backend is prepared before the default sign-in, so each test starts from that user's
        // account.
        FinanceTests.prepare();
        FinanceTests.signIn();
    }

    /**
     * Clicks "get verify" and then polls the backend until it has recorded a code for this mobile.
     * That code is typed in, which needs no SMS.
     */
    private static void requestCode(Activity activity, final String mobile) throws Exception {
        ((EditText) activity.findViewById(R.id.etPhone)).setText(mobile);
        activity.findViewById(R.id.tvGetVerify).performClick();
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FinanceBackend.smsCode(mobile) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.etVerify)).setText(FinanceBackend.smsCode(mobile));
    }

    /**
     * Fails unless the screen closed with RESULT_OK, not just finished.
     */
    private static void waitForFinish(final Activity activity) throws Exception {
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The legacy assets list shows the user's positions and totals. */
    @Test
    public void legacyAssetsShowThePositions() throws Exception {
        Activity activity = FinanceTests.host(new MyAssetsFragment());
        // waitForText returns the text shown once "16200.50" appears, so the product name can be
        // checked in the same text.
        String shown = FinanceTests.waitForText(activity, "16200.50");
        assertTrue(shown, shown.contains("季季盈 90天"));
    }

    /** Identity authentication (through the data repository) sends a check code, binds the account after the user confirms and reports success. */
    @Test
    public void identityAuthenticationBindsTheAccount() throws Exception {
        Activity activity = Robolectric.buildActivity(PersonInfoAuthActivity.class).setup().get();
        fillIdentity(activity);
        requestCode(activity, "13900000001");
        activity.findViewById(R.id.btnOk).performClick();
        // The first OK opens a confirmation dialog. Only its own OK binds the account.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        waitForFinish(activity);
        // Success is also stored as "user_person_temp_auth" in the user profile.
        assertTrue(new ProfileUser(RuntimeEnvironment.getApplication()).getBoolean("user_person_temp_auth", false));
    }

    /** The screen the activity starts next, once the server has answered. */
    private static Intent nextStarted(final Activity activity) throws Exception {
        // peek leaves the start in place while polling, and get then takes it.
        FinanceTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fills name, ID number and email and ticks the agreement box, as both authentication flows
     * need.
     */
    private static void fillIdentity(Activity activity) {
        ((EditText) activity.findViewById(R.id.etName)).setText("张三");
        ((EditText) activity.findViewById(R.id.etIdCard)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("zhang@mail.example");
        ((CheckBox) activity.findViewById(R.id.cxAgree)).setChecked(true);
    }

    /**
     * The ad page's buy sends a user with no finance account to identity
     * authentication; once the phone is bound, that needs no check code, and the buy goes on.
     */
    @Test
    public void adPageBuyGoesThroughIdentityAuthentication() throws Exception {
        // tester4 has no finance account, so the buy link first leads to identity authentication.
        FinanceTests.signIn("tester4");
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), AdDialogActivity.class)
                .putExtra("from_url", "lanrovan://buy?name=F&code=F001");
        Activity ad = Robolectric.buildActivity(AdDialogActivity.class, buy).setup().get();
        assertEquals(PersonInfoAuthActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
        // The phone is bound first, in its own screen.
        Activity bind = Robolectric.buildActivity(AccBindPhoneActivity.class).setup().get();
        requestCode(bind, "13900000004");
        bind.findViewById(R.id.btnOk).performClick();
        waitForFinish(bind);
        // A fresh ad page is started and again asks for authentication. Its intent is kept so the
        // result can be returned under it.
        ad = Robolectric.buildActivity(AdDialogActivity.class, buy).setup().get();
        Intent authIntent = nextStarted(ad);
        Activity auth = Robolectric.buildActivity(PersonInfoAuthActivity.class, authIntent).setup().get();
        fillIdentity(auth);
        // No requestCode here: with the phone bound, authentication is confirmed without a check
        // code.
        auth.findViewById(R.id.btnOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitForFinish(auth);
        // RESULT_OK handed back to the ad page lets the buy continue to FundTradingActivity.
        shadowOf(ad).receiveResult(authIntent, Activity.RESULT_OK, null);
        assertEquals(FundTradingActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
    }

    /** Binding a phone sends a check code and binds the mobile. */
    @Test
    public void bindPhoneBindsTheMobile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccBindPhoneActivity.class);
        Activity activity = Robolectric.buildActivity(AccBindPhoneActivity.class, intent).setup().get();
        requestCode(activity, "13900000002");
        activity.findViewById(R.id.btnOk).performClick();
        waitForFinish(activity);
        // The bound mobile is stored as "user_phone_is_verify" = 1 in the profile.
        assertEquals(1, new ProfileUser(RuntimeEnvironment.getApplication()).getInt("user_phone_is_verify", 0));
    }
}
