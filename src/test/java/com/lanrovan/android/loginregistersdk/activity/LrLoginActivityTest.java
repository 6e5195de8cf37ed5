/*
 * Drives the password login screen end to end: each test starts logged out with a freshly built
 * LrLoginActivity, types into the account and password fields through submit, clicks the login
 * button and then polls with LoginTests.await until the asynchronous result shows. That result may
 * be the activity finishing, a toast, a started activity or a stored token. Assertions then read
 * the process-wide singletons that a login writes to: UserManager, SDKManager's extractor,
 * UserCenter's listener and SharedPreferencesCompat. Because those singletons outlive each test,
 * the order in openLoginScreen matters: settle and logout run before the activity is built.
 */
package com.lanrovan.android.loginregistersdk.activity;

import static com.lanrovan.android.loginregistersdk.LoginTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.android.loginregistersdk.OnUserChangeListener;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.utils.LrTranEncoder;
import com.lanrovan.android.loginregistersdk.utils.SharedPreferencesCompat;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The password login screen on the account server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LrLoginActivityTest {

    private LrLoginActivity activity;

    @Before
    public void openLoginScreen() throws Exception {
        LoginTests.settle();
        // Without this logout a session left by an earlier test would make hasToken true, and the
        // wrong-password test's assertFalse would fail.
        UserManager.getInstance().logout();
        activity = Robolectric.buildActivity(LrLoginActivity.class).setup().get();
    }

    /**
     * Only fills both fields and clicks; it never waits, so every caller follows it with an await
     * on the effect it expects.
     */
    private void submit(String account, String password) {
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPwd)).setText(password);
        activity.findViewById(R.id.tvLoginBtn).performClick();
    }

    @Test
    public void passwordLoginStoresTheSessionTellsTheHostAndRemembersTheAccount() throws Exception {
        // Collects every new uuid the listener reports; only membership of the final uuid is
        // checked, so extra notifications do not fail the test.
        final List<String> changes = new ArrayList<String>();
        UserCenter.getInstance().setOnUserChangeListener(new OnUserChangeListener() {
            @Override
            public void onUserChange(String uuidOld, String uuidNew) {
                changes.add(uuidNew);
            }
        });
        submit("tester", "test123");
        // A successful login finishes the screen, so isFinishing becoming true is the signal that
        // the result code and stored session can be read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SDKManager.getInstance().getExtractor().isLoggedIn());
        assertEquals(UserManager.getInstance().getToken(), SDKManager.getInstance().getExtractor().getAccessToken());
        assertEquals("tester", SDKManager.getInstance().getExtractor().getUserName());
        assertTrue(changes.contains(UserManager.getInstance().getUserInfo().getUuid()));
        // The remembered accounts are one comma-separated string of entries encoded with
        // LrTranEncoder; the test expects the first entry to decode to the account just used.
        String saved = SharedPreferencesCompat.getString("has_login_in_account", "");
        assertEquals("tester", LrTranEncoder.decode(saved.split(",")[0]));
    }

    @Test
    public void wrongPasswordsAreRefusedAndTheThirdOneAsksForTheImageCode() throws Exception {
        // Four wrong passwords in a row; resetting the toast shadow first makes each await wait
        // for this attempt's own toast rather than one left from the previous attempt.
        for (int i = 1; i <= 4; i++) {
            ShadowToast.reset();
            submit("tester3", "wrong" + i);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.shownToastCount() > 0;
                }
            });
        }
        assertFalse(UserManager.getInstance().hasToken());
        assertFalse(activity.isFinishing());
        // After the repeated failures the image-code row must be shown, the session must stay
        // empty and the screen must stay open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_codes).getVisibility());
    }

    @Test
    public void severalAccountsOfOneMobileAreChosenFrom() throws Exception {
        // This mobile number belongs to more than one account, so instead of finishing, the screen
        // starts the account chooser for a result.
        submit("13800000000", "test123");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        // The await only peeked; getNextStartedActivityForResult removes the recorded start, whose
        // intent builds the chooser.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LrChooseAccountActivity.class.getName(), choose.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the chooser is built
        // by hand from the same intent.
        LrChooseAccountActivity chooser = Robolectric.buildActivity(LrChooseAccountActivity.class, choose).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lvAccount);
        assertEquals(2, list.getAdapter().getCount());
        LrAccountResp second = (LrAccountResp) list.getAdapter().getItem(1);
        // Clicking the row view the adapter builds for position 1 picks the second account and
        // sets the chooser's result intent.
        list.getAdapter().getView(1, null, list).performClick();

        // Hands the chooser's result back as the platform would, which lets the login screen
        // finish logging in with the chosen account.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getInstance().hasToken();
            }
        });
        // Matching the second entry's uid shows the chosen account, not the first one, was signed
        // in.
        assertEquals(second.uid, UserManager.getInstance().getUserInfo().getUid());
    }

    /** QQ's sign-in (the share SDK on the platform's stand-in), then the account server's. */
    @Test
    public void thirdPartyLoginWithQqSignsIn() throws Exception {
        final TextView protocol = (TextView) activity.findViewById(R.id.tvProtocol);
        // The third-party button is clicked only after the protocol text has been filled in.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return protocol.getText().length() > 0;
            }
        });
        activity.findViewById(R.id.tvThirdQq).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserManager.getInstance().hasToken());
    }
}
