/*
 * Walks registration and both password resets screen by screen. Each activity is built by hand
 * from the intent the previous one started, because Robolectric only records started activities.
 * next waits for that intent, verifyAndSetPassword types the SMS code AccountBackend issued for
 * the phone and then the new password, and LoginTests.login finally proves the new credentials
 * work. The zh-rCN qualifier gives the device the Chinese locale under which the phone fields
 * format numbers.
 */
package com.lanrovan.android.loginregistersdk.activity;

import static com.lanrovan.android.loginregistersdk.LoginTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.AccountBackend;

/**
 * Register with a phone number, reset the password by phone or by e-mail. The phone
 * fields format numbers the Chinese way on a Chinese device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RegisterAndResetTest {

    /**
     * The peek in the loop leaves the intent queued; getNextStartedActivity then removes it, so a
     * later call sees the following start, not this one again.
     */
    private static Intent next(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the SMS code on the verify screen and the password on the next one; gives its result. */
    private static Intent verifyAndSetPassword(Intent verify, String phone, String password) throws Exception {
        LrVerifyPhoneActivity verifier = Robolectric.buildActivity(LrVerifyPhoneActivity.class, verify).setup().get();
        ((TextView) verifier.findViewById(R.id.etVerifyCode)).setText(AccountBackend.smsCode(phone));
        // With the correct code, verifying starts the set-password screen, whose intent next waits
        // for.
        verifier.findViewById(R.id.tvVerifyBtn).performClick();
        final LrSetPwdActivity setter = Robolectric.buildActivity(LrSetPwdActivity.class, next(verifier)).setup().get();
        ((EditText) setter.findViewById(R.id.lr_edt_pwd)).setText(password);
        setter.findViewById(R.id.lr_btn_ok).performClick();
        // The setter finishes once the new password is accepted; its RESULT_OK and result intent
        // are what callers read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setter.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(setter).getResultCode());
        return shadowOf(setter).getResultIntent();
    }

    @Test
    public void registerWithAPhoneNumberGivesANewAccount() throws Exception {
        final LrRegisterActivity register = Robolectric.buildActivity(LrRegisterActivity.class).setup().get();
        // The agreement box is ticked and the code requested only after the protocol text has
        // loaded.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) register.findViewById(R.id.tvUseProtocol)).getText().length() > 0;
            }
        });
        ((EditText) register.findViewById(R.id.lr_edt_phoneNum)).setText("13900000001");
        ((CheckBox) register.findViewById(R.id.cbAgreeProtocol)).setChecked(true);
        // Requesting the code starts the verify screen; its intent is passed into
        // verifyAndSetPassword.
        register.findViewById(R.id.tvGetValidateCode).performClick();

        Intent result = verifyAndSetPassword(next(register), "13900000001", "abc123");
        // The setter's result carries the new accounts under this key; the first one's mobile
        // number must be the one just registered.
        ArrayList<LrAccountResp> accounts = result.getParcelableArrayListExtra("extra-key-accounts");
        assertEquals("13900000001", accounts.get(0).mobNum);
        LoginTests.login(null, "13900000001", "abc123");
    }

    @Test
    public void resetThePasswordByPhone() throws Exception {
        LrFindPwdByPhoneActivity find = Robolectric.buildActivity(LrFindPwdByPhoneActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.etPhone)).setText("13800000003");
        find.findViewById(R.id.tvGetValidateCode).performClick();
        Intent verify = next(find);
        // The find-password screen flags the verify intent, so the same verify and set-password
        // screens reset a password instead of registering.
        assertTrue(verify.getBooleanExtra("extra-key-isFindPwd", false));

        verifyAndSetPassword(verify, "13800000003", "new123");
        // The test expects this phone to belong to account tester3, so the reset is proved by
        // logging in under that name.
        LoginTests.login(null, "tester3", "new123");
    }

    @Test
    public void resetThePasswordByEmail() throws Exception {
        LrFindPwdByEmailActivity find = Robolectric.buildActivity(LrFindPwdByEmailActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.etEmail)).setText("tester@example.com");
        find.findViewById(R.id.tvConfirmBtn).performClick();
        LrEmailVerifySucActivity sent = Robolectric.buildActivity(LrEmailVerifySucActivity.class, next(find)).setup().get();
        // The e-mail reset ends on the sent screen, so only the address shown there is checked.
        assertTrue(((TextView) sent.findViewById(R.id.tvEmailSent)).getText().toString().contains("tester@example.com"));
    }
}
