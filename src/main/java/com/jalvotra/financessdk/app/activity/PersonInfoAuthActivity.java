/*
 * Collects real name, phone, ID card and email, checks them locally, and binds them to the user
 * account through the SDK channel. Saved values come from ProfileUser preferences. If the phone is
 * already verified, it is locked and no SMS code is asked for; otherwise a code is requested with
 * a countdown. Submitting runs validateInputs, then a confirm dialog, then submitInfo, which
 * validates again, saves the fields locally and calls submitToServer. Server failures raise a fail
 * counter in preferences. Past ten failures, a one-day lockout time in epoch seconds is stored,
 * and the fault dialog blocks further submits until it passes.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.lanrovan.finance.useraccount.models.UserAccountModel;
import com.lanrovan.idl.service.ResultError;

import java.util.Date;

import unnamed.ConfirmDialog2;
import unnamed.CountdownTextView;
import unnamed.DeviceUtils;
import com.jalvotra.financessdk.widget.LoadingDialog;
import unnamed.PhoneValidator;
import unnamed.ResponseCallback2;
import unnamed.SimpleDate;
import unnamed.ViewUtils2;

/**
 * 身份验证
 */
public class PersonInfoAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private EditText emailEdit;
    private EditText verifyCodeEdit;
    private TextView getVerifyText;
    private ImageView clearNameButton;
    private ImageView clearIdCardButton;
    private ImageView clearPhoneButton;
    private ImageView clearEmailButton;
    private CheckBox agreeCheckBox;
    private ConfirmDialog2 confirmDialog;
    private ConfirmDialog2 faultDialog;
    private LoadingDialog loadingDialog;

    /**
     * Preferences store shared by the form prefill, the verification check, and the fail counter
     * and lockout time.
     */
    private ProfileUser prefs;
    /**
     * Drives the get-code label; created at the end of initViews, so requestVerifyCode needs
     * initViews to have run.
     */
    private CountdownTextView verifyCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_person_info_auth);
        initViews();
    }

    /**
     * The order matters: prefs is created before fillSavedInfo reads from it, and both dialogs are
     * built here so that onClick and the server callbacks can show them later.
     */
    private void initViews() {
        prefs = new ProfileUser(JalvotraFundEnv.getAppContext());

        nameEdit = (EditText) findViewById(R.id.etName);
        idCardEdit = (EditText) findViewById(R.id.etIdCard);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        emailEdit = (EditText) findViewById(R.id.etEmail);
        verifyCodeEdit = (EditText) findViewById(R.id.etVerify);
        getVerifyText = (TextView) findViewById(R.id.tvGetVerify);
        clearNameButton = (ImageView) findViewById(R.id.ivClearName);
        clearIdCardButton = (ImageView) findViewById(R.id.ivClearIdCard);
        clearPhoneButton = (ImageView) findViewById(R.id.ivClearPhone);
        clearEmailButton = (ImageView) findViewById(R.id.ivClearEmail);
        agreeCheckBox = (CheckBox) findViewById(R.id.cxAgree);

        clearNameButton.setOnClickListener(this);
        clearIdCardButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        getVerifyText.setOnClickListener(this);
        findViewById(R.id.tvAgree).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);

        fillSavedInfo();

        loadingDialog = new LoadingDialog(this);

        // Despite its name, this only builds the confirm dialog; it is shown from onClick once the
        // inputs pass.
        showConfirmDialog();

        initFaultDialog();

        // The countdown is built from three label strings, a start value of 60 and a step of 1.
        verifyCountDown = new CountdownTextView(getVerifyText,
                getString(R.string.fin_sdk_txtGetVerify),
                getString(R.string.fin_sdk_txtReadyGetVerify),
                getString(R.string.fin_sdk_secondGetVerify),
                60L,
                1L);
    }

    /**
     * Disables the label before the request is sent, so repeated taps cannot send several SMS
     * requests while one is pending.
     */
    private void requestVerifyCode(final String phone) {
        verifyCountDown.showDisabled();
        ResponseCallback2 callback = new ResponseCallback2() {
            @Override
            public void onLoaded(Object result) {
                handleVerifyResult((Boolean) result);
            }

            public void handleVerifyResult(Boolean result) {
                // The reply can arrive after the screen is closing, so it returns before touching
                // views or the countdown.
                if (isFinishing()) return;

                // A true result starts the countdown and shows the phone number masked. A false
                // result resets the label so the user can ask again right away.
                if (result) {
                    verifyCountDown.start();
                    JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_promptSendSms, DeviceUtils.maskPhone(phone)),
                            R.drawable.fin_sdk_icon_success);
                } else {
                    verifyCountDown.cancel();
                    verifyCountDown.onFinish();
                    JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_txtGetVerifyError));
                }
            }

            @Override
            public void onError(ResultError error, Throwable cause) {
                if (isFinishing()) return;

                // On a transport or server error, the label is reset the same way as a false
                // result, then the base callback handles the error.
                verifyCountDown.cancel();
                verifyCountDown.onFinish();
                super.onError(error, cause);
            }
        };
        SDKGlobalConfig.getChannel().sendCheckCode(
                phone,
                callback);
        // Hands the callback to the base activity's request tracking.
        addRequestHandle(callback);
    }

    private void initFaultDialog() {
        faultDialog = new ConfirmDialog2(this);
        faultDialog.setTitle(getString(R.string.fin_sdk_txtPersonInfoAuthFault));
        faultDialog.setContent(getString(R.string.fin_sdk_txtPersonInfoAuthFaultDesc));
        faultDialog.setOkButton(getString(R.string.fin_sdk_txtOk), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fault dialog only closes the whole screen; it is shown when the account is
                // locked out.
                faultDialog.dismiss();
                finish();
            }
        });
    }

    private void showConfirmDialog() {
        confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setTitle(getString(R.string.fin_sdk_txtUsrePersonInfo));
        confirmDialog.setContent(getString(R.string.fin_sdk_txtUsrePersonInfoDesc));
        confirmDialog.setCancelButton(getString(R.string.fin_sdk_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOkButton(getString(R.string.fin_sdk_txtOk), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm goes to submitInfo, which validates the fields again, saves them and
                // sends them.
                confirmDialog.dismiss();
                submitInfo();
            }
        });
    }

    /**
     * The form starts from the values last saved by submitInfo; null preferences become empty
     * text. When the phone is verified, the phone field is disabled, the code row and its divider
     * are hidden, the bound-phone label is shown, and the phone clear button is forced hidden.
     */
    private void fillSavedInfo() {
        nameEdit.setText(StrUtils.nullToEmpty(prefs.getString("user_name", null)));
        String phone = prefs.getString("user_finances_phone", null);
        phoneEdit.setText(StrUtils.nullToEmpty(phone));
        phoneEdit.setEnabled(!isPhoneVerified());
        findViewById(R.id.llInputVeritycode).setVisibility(isPhoneVerified() ? View.GONE : View.VISIBLE);
        findViewById(R.id.inputVeritycodeDivider).setVisibility(isPhoneVerified() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvBindPhoneStatue).setVisibility(isPhoneVerified() ? View.VISIBLE : View.GONE);
        emailEdit.setText(StrUtils.nullToEmpty(prefs.getString("user_finances_email", null)));
        idCardEdit.setText(StrUtils.nullToEmpty(prefs.getString("user_idcard", null)));

        ViewUtils2.linkVisibilityToText(nameEdit, clearNameButton);
        ViewUtils2.linkVisibilityToText(phoneEdit, clearPhoneButton);
        ViewUtils2.linkVisibilityToText(emailEdit, clearEmailButton);
        if (isPhoneVerified()) {
            clearPhoneButton.setVisibility(View.GONE);
        } else {
            ViewUtils2.linkVisibilityToText(idCardEdit, clearIdCardButton);
        }
    }

    /**
     * True only if the stored verify flag equals 1 and a non-empty phone is saved. It reads
     * preferences, not the phone field, so editing the field does not change the result.
     */
    private boolean isPhoneVerified() {
        String phone = prefs.getString("user_finances_phone", null);
        return (prefs.getInt("user_phone_is_verify", 0) == 1 ? true : false)
                && !TextUtils.isEmpty(phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vLeft) {
            finish();
        } else if (id == R.id.ivClearEmail) {
            emailEdit.setText("");
        } else if (id == R.id.ivClearIdCard) {
            idCardEdit.setText("");
        } else if (id == R.id.ivClearName) {
            nameEdit.setText("");
        } else if (id == R.id.btnOk || id == R.id.vRight) {
            long failDate = prefs.getLong("user_person_auth_time", 0);
            long nowTime = System.currentTimeMillis() / 1000;
            if (nowTime < failDate) {
                faultDialog.show();
            } else {
                int retryCount = prefs.getInt("user_person_auth_fail_time", 0);
                // Clearing the lockout relies on this step. Once the block has passed, a counter
                // above 10 (11 after a lockout) is reset to 0, so the user gets ten more tries
                // before the next block.
                if (retryCount > 10) {
                    prefs.edit().putInt("user_person_auth_fail_time", 0).apply();
                }
                if (validateInputs()) {
                    confirmDialog.show();
                }
            }
        } else if (id == R.id.ivClearPhone) {
            phoneEdit.setText("");
        } else if (id == R.id.tvAgree) {
            //实名认证协议
            String  agreelistUrl = JalvotraFundEnv.getMainSite()
                    + "/m/wacpay/agreement/agree_list.htm?"
                    + DeviceUtils.formatParam("back_url", (Object) "lanrovan://close")
                    + "&type=1"
                    + "&lanrovanClientNav=0";
            Intent intent = new Intent(this,WebBaseActivity.class);
            intent.putExtra("from_url",agreelistUrl);
            this.startActivity(intent);
        } else if (id == R.id.tvGetVerify) {
            String phone = phoneEdit.getText().toString();
            // Unlike validateInputs, which only checks the phone length, the code request runs
            // only when PhoneValidator accepts the number; otherwise the tap does nothing.
            if (PhoneValidator.isValidPhone(phone)) {
                requestVerifyCode(phone);
            }
        }
    }

    /**
     * The fields are saved to preferences before the server call, so a failed bind still keeps
     * what was typed for the next prefill.
     */
    private void submitInfo() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        String email = emailEdit.getText().toString();
        if (validateInputs()) {
            JalvotraFundEnv.getActionRecord().record(5487);
            JalvotraFundEnv.getActionRecord().record("person_info_auth_next_btn");
            SharedPreferences.Editor editor = new ProfileUser(JalvotraFundEnv.getAppContext())
                    .edit();
            editor.putString("user_name", StrUtils.nullToEmpty(name));
            editor.putString("user_idcard", StrUtils.nullToEmpty(idCard));
            editor.putString("user_finances_phone", StrUtils.nullToEmpty(phone));
            editor.putString("user_finances_email", StrUtils.nullToEmpty(email));
            editor.apply();

            submitToServer(name, phone, idCard, email);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing one shows its toast. Example: an
     * empty name with a bad email reports only the name. The phone must be exactly 11 characters
     * and the ID card exactly 18, and the code is required only while the phone is unverified.
     */
    private boolean validateInputs() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String verify = verifyCodeEdit.getText().toString();

        if (StrUtils.isEmpty(name)) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_emptyRealName), R.drawable.fin_sdk_icon_fault);
        } else if (StrUtils.isEmpty(phone)) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_emptyPhone), R.drawable.fin_sdk_icon_fault);
        } else if (phone.length() != 11) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_invalidPhone), R.drawable.fin_sdk_icon_fault);
        } else if (StrUtils.isEmpty(idCard)) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_emptyIdCard), R.drawable.fin_sdk_icon_fault);
        } else if (idCard.length() != 18) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_invalidIdCard), R.drawable.fin_sdk_icon_fault);
        } else if (StrUtils.isEmpty(email)) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_emptyEmail), R.drawable.fin_sdk_icon_fault);
        } else if (!StrUtils.isValidEmail(email)) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_invalidEmail), R.drawable.fin_sdk_icon_fault);
        } else if (!agreeCheckBox.isChecked()) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_must_check_person_info_auth_protocol),R.drawable.fin_sdk_icon_fault);
        } else if (!isPhoneVerified() && TextUtils.isEmpty(verify)) {
            JalvotraFundEnv.getUserToast().logEventCount(getString(R.string.fin_sdk_emptyVerify), R.drawable.fin_sdk_icon_fault);
        } else {
            return true;
        }
        return false;
    }

    /**
     * The verification flags are copied from preferences, not worked out here. "user_verify" is
     * stored as a boolean and sent as 1 or 0.
     */
    private void submitToServer(String name, String phone, String idCard, String email) {
        loadingDialog.show();
        UserAccountModel userAccountModel = new UserAccountModel();
        userAccountModel.email = email;
        userAccountModel.emailVerify = prefs.getInt("user_email_is_verify", 0);
        userAccountModel.idNo = idCard;
        userAccountModel.mobile = phone;
        userAccountModel.mobileVerify = prefs.getInt("user_phone_is_verify", 0);
        userAccountModel.realName = name;
        userAccountModel.verify = prefs.getBoolean("user_verify", false) ? 1 : 0;
        // The SMS code is sent only when the phone is unverified, matching validateInputs, which
        // requires it only in that case.
        if (!isPhoneVerified()) {
            userAccountModel.checkCode = verifyCodeEdit.getText().toString();
        }
        SDKGlobalConfig.getChannel().bindUserAccount(
                userAccountModel,
                DeviceUtils.getDeviceInfo(),
                new ResponseCallback2() {
                    @Override
                    public void onLoaded(Object result) {
                        handleSubmitResult((Boolean) result);
                    }

                    public void handleSubmitResult(Boolean result) {
                        if (isFinishing()) return;

                        loadingDialog.dismiss();
                        if (result) {
                            // On success, a temporary auth flag is stored, and RESULT_OK goes back
                            // to the caller before the screen closes.
                            prefs.edit().putBoolean("user_person_temp_auth", true).apply();
                            setResult(RESULT_OK, null);
                            finish();
                        } else {
                            handleAuthFailure();
                        }
                    }

                    @Override
                    public void onError(ResultError error, Throwable cause) {
                        if (isFinishing()) return;

                        loadingDialog.dismiss();
                        // The counter is raised before it is checked, so the failure that sets the
                        // lockout (counter 10 becomes 11) skips the base error handling, because
                        // the fault dialog is already showing.
                        handleAuthFailure();
                        if (prefs.getInt("user_person_auth_fail_time", 0) > 10) {
                            return;
                        }
                        super.onError(error, cause);
                    }
                });
    }

    /**
     * Failures 1 to 10 only raise the counter. Example: at a stored count of 10 the count becomes
     * 11, the lockout time is set to one day ahead in epoch seconds, and the fault dialog opens.
     * Below 10 the count just goes up by one.
     */
    private void handleAuthFailure() {
        int retryCount = prefs.getInt("user_person_auth_fail_time", 0);
        if (retryCount >= 10) {
            prefs.edit().putInt("user_person_auth_fail_time", ++retryCount).apply();
            Date now = new Date();
            SimpleDate cooldown = new SimpleDate(now).addDays(1, false);
            prefs.edit().putLong("user_person_auth_time", cooldown.toMillis() / 1000).apply();
            faultDialog.show();
        } else {
            prefs.edit().putInt("user_person_auth_fail_time", ++retryCount).apply();
        }
    }
}
