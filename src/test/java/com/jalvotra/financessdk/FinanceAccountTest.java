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
        FinanceTests.prepare();
        FinanceTests.signIn();
    }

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

    private static void waitForFinish(final Activity activity) throws Exception {
        FinanceTests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** FIN-22: the legacy assets list shows the user's positions and totals. */
    @Test
    public void legacyAssetsShowThePositions() throws Exception {
        Activity activity = FinanceTests.host(new MyAssetsFragment());
        String shown = FinanceTests.waitForText(activity, "16200.50");
        assertTrue(shown, shown.contains("季季盈 90天"));
    }

    /** FIN-27, H-32: identity authentication (through the data repository) sends a check code, binds the account after the user confirms and reports success. */
    @Test
    public void identityAuthenticationBindsTheAccount() throws Exception {
        Activity activity = Robolectric.buildActivity(PersonInfoAuthActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText("张三");
        ((EditText) activity.findViewById(R.id.etIdCard)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("zhang@mail.example");
        ((CheckBox) activity.findViewById(R.id.cxAgree)).setChecked(true);
        requestCode(activity, "13900000001");
        activity.findViewById(R.id.btnOk).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        waitForFinish(activity);
        assertTrue(new ProfileUser(RuntimeEnvironment.getApplication()).getBoolean("user_person_temp_auth", false));
    }

    /** FIN-28: binding a phone sends a check code and binds the mobile. */
    @Test
    public void bindPhoneBindsTheMobile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccBindPhoneActivity.class);
        Activity activity = Robolectric.buildActivity(AccBindPhoneActivity.class, intent).setup().get();
        requestCode(activity, "13900000002");
        activity.findViewById(R.id.btnOk).performClick();
        waitForFinish(activity);
        assertEquals(1, new ProfileUser(RuntimeEnvironment.getApplication()).getInt("user_phone_is_verify", 0));
    }
}
