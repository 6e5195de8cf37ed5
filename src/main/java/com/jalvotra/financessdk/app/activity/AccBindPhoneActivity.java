/*
 * Screen for binding a phone number to the account. The phone field can be prefilled from the
 * "ekUserPhone" extra. "Get code" checks the phone, disables the countdown button and asks the
 * channel to send a code; success starts the countdown and toasts the masked number, while failure
 * resets the button. "OK" checks both fields and calls bindMobile behind a loading dialog; success
 * sets user_phone_is_verify to 1, returns RESULT_OK and finishes. Both callbacks ignore responses
 * that arrive after the activity has started finishing and are registered through
 * addRequestHandle.
 */
package com.jalvotra.financessdk.app.activity;

import unnamed.CountdownTextView;

import unnamed.ResponseCallback2;

import unnamed.ViewUtils2;

import unnamed.DeviceUtils;

import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.lanrovan.idl.service.ResultError;

import unnamed.AccountApi;
import com.jalvotra.financessdk.widget.LoadingDialog;

/**
 * 绑定手机号
 */

public class AccBindPhoneActivity extends BaseActivity implements View.OnClickListener {


    private EditText verifyCodeInput;
    private EditText phoneInput;
    private ImageView clearPhoneButton;
    private TextView getVerifyButton;

    private LoadingDialog loadingDialog;
    /**
     * The countdown object that drives getVerifyButton's text between the ready, disabled and
     * counting states.
     */
    private CountdownTextView countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_acc_bind_phone);
        initViews();
    }

    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        verifyCodeInput = (EditText) findViewById(R.id.etVerify);
        phoneInput = (EditText) findViewById(R.id.etPhone);
        clearPhoneButton = (ImageView) findViewById(R.id.tvClearPhone);
        getVerifyButton = (TextView) findViewById(R.id.tvGetVerify);

        findViewById(R.id.tvClearPhone).setOnClickListener(this);
        findViewById(R.id.tvGetVerify).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.vLeft).setOnClickListener(this);

        String phone = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("ekUserPhone");
        }
        // Only a non-empty extra is written, so the field keeps any hint when none was passed.
        if (StrUtils.isNotEmpty((CharSequence) phone))
            phoneInput.setText(phone);
        ViewUtils2.linkVisibilityToText(phoneInput, clearPhoneButton);
        initVerifyTimer();
    }

    private void initVerifyTimer() {
        TextView textView = (TextView) findViewById(R.id.tvBindPhonePrompt);
        textView.setText(getString(R.string.fin_sdk_promptAccBindPhone));

        // The three strings and the two counts 60 and 1 are passed as given to the countdown that
        // drives the get-code button.
        countDownTimer = new CountdownTextView(getVerifyButton, getString(R.string.fin_sdk_txtGetVerify),
                getString(R.string.fin_sdk_txtReadyGetVerify),
                getString(R.string.fin_sdk_secondGetVerify), 60L, 1L);
    }

    private boolean validatePhone() {
        if (phoneInput == null) {
            JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_appErr));
            return false;
        } else if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_emptyPhone));
            return false;
        } else if (phoneInput.getText().length() != 11) {
            JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_invalidPhone));
            return false;
        }
        return true;
    }

    private boolean validateInputs() {
        // The phone is validated first, so a bad phone shows only the phone message; the code only
        // has to be non-empty, with no length rule.
        if (validatePhone()) {
            if (verifyCodeInput == null) {
                JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_appErr));
                return false;
            } else if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_emptyVerify));
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void requestVerifyCode(final String phone) {
        // The button is put in its disabled state before sending; each failure path below undoes
        // this with cancel() followed by onFinish().
        countDownTimer.showDisabled();
        ResponseCallback2 ui = new ResponseCallback2() {

            @Override
            public void onLoaded(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean result) {
                // The response can arrive after the user has left the screen, so views, countdown
                // and toasts are touched only while the activity is not finishing.
                if (!isFinishing()) {
                    if (result) {
                        countDownTimer.start();

                        JalvotraFundEnv.getUserToast().showToast(getString(R.string.fin_sdk_promptSendSms, DeviceUtils.maskPhone(phone)));
                    } else {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();

                        JalvotraFundEnv.getUserToast().showToast(AccBindPhoneActivity.this.getResources().getString(R.string.fin_sdk_txtGetVerifyError));
                    }
                }
            }

            @Override
            public void onError(ResultError error, Throwable exception) {
                if (!isFinishing()) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    // The inherited error handling runs only while the activity is still alive.
                    super.onError(error, exception);
                }
            }

        };
        SDKGlobalConfig.getChannel().sendCheckCode(phone, ui);
        addRequestHandle(ui);
    }

    private void bindPhone() {
        loadingDialog.show();
        String phone = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        ResponseCallback2 accountListener = new ResponseCallback2() {
            @Override
            public void onLoaded(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean result) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();

                    if (result) {
                        // The verified-phone flag is written with the application context so that
                        // it outlives this activity.
                        new ProfileUser(JalvotraFundEnv.getAppContext())
                                .edit().putInt("user_phone_is_verify", 1).apply();
                        // RESULT_OK with no data is the only signal the caller gets that binding
                        // succeeded.
                        AccBindPhoneActivity.this.setResult(RESULT_OK, null);
                        finish();
                    } else {
                        JalvotraFundEnv.getUserToast()
                                .showToast(AccBindPhoneActivity.this.getResources().getString(R.string.fin_sdk_txtBindPhoneError));
                    }
                }
            }

            @Override
            public void onError(ResultError error, Throwable exception) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                    super.onError(error, exception);
                }
            }
        };

        // The phone and code are read once when the request starts, so edits made while the dialog
        // is shown don't change what is sent.
        SDKGlobalConfig.getChannel().bindMobile(phone, verifyCode, null, accountListener);
        addRequestHandle(accountListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvGetVerify) {
            if (validatePhone()) {
                requestVerifyCode(phoneInput.getText().toString());
            }
        } else if (id == R.id.vLeft) {
            this.finish();
        } else if (id == R.id.btnOk) {
            if (validateInputs()) {
                bindPhone();
            }
        } else if (id == R.id.tvClearPhone) {
            phoneInput.setText("");
        }
    }
}
