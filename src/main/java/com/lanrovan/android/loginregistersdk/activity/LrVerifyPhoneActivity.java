/*
 * Checks the SMS code sent to a phone number, for both registration and password recovery. A
 * two-minute RetryCountDownTimer starts in onCreate and keeps the resend button disabled while it
 * counts down. A valid six-digit code is sent to the server, and the returned tips token opens
 * LrSetPwdActivity with request code 100. An OK result from that screen is forwarded unchanged to
 * this screen's caller. The timer is cancelled in onDestroy.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.R;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.jalvotra.point.page.PageName;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.android.loginregistersdk.model.LrVerifyCodeResp;

/**
 * 注册&&找回密码-验证码 界面
 */
@PageName(value = "LrVerifyPhoneActivity")
public class LrVerifyPhoneActivity extends LrBaseActivity {

    private TextView verifyButton;
    private TextView verifyCodeInput;
    private TextView phoneNumText;
    /**
     * 重新发送验证码按钮
     */
    private TextView retryButton = null;
    /**
     * Created and started once in onCreate, restarted by each resend and released in onDestroy.
     */
    private RetryCountDownTimer retryTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lr_act_verify_phone);

        // 验证按钮
        verifyButton = (TextView) findViewById(R.id.tvVerifyBtn);
        verifyButton.setOnClickListener(this);
        verifyButton.setEnabled(false);

        // 验证码
        verifyCodeInput = (TextView) findViewById(R.id.etVerifyCode);
        verifyCodeInput.addTextChangedListener(new VerifyCodeWatcher());

        // 手机号
        phoneNumText = (TextView) findViewById(R.id.tvPhoneNum);
        String phone = getIntent().getStringExtra("extra-key-phoneNum");
        // The text shown here is later read back with spaces removed, so it doubles as the phone
        // number sent to the server.
        phoneNumText.setText(StrUtils.formatPhone(phone));

        // 重新发送验证码
        retryButton = (TextView) findViewById(R.id.tvRetryBtn);
        retryButton.setOnClickListener(this);

        // 倒计时时长&&时间间隔
        retryTimer = new RetryCountDownTimer(120000, 1000);
        retryTimer.start();
        retryButton.setEnabled(false);
    }

    /**
     * Locks the code field and the verify button, and swaps the button label to its validating
     * text while verification runs.
     */
    private void setVerifying(boolean isLoading) {
        verifyButton.setEnabled(!isLoading);
        verifyButton.setText(isLoading ? R.string.lr_validating : R.string.lr_verify);
        verifyCodeInput.setEnabled(!isLoading);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.tvRetryBtn) {
            //重新获取验证
            doReSendVerifyCode(v);

        } else if (id == R.id.tvVerifyBtn) {
            //点击验证按钮
            submitVerifyCode();

        } else {
            super.onClick(v);
        }
    }

    /**
     * 重新发送验证码
     *
     * @param v 重新发送按钮
     */
    public void doReSendVerifyCode(final View v) {
        //重启计时器
        retryTimer.cancel();
        // Cancel, then start, resets the two-minute window from now rather than continuing the old
        // countdown.
        retryTimer.start();

        v.setEnabled(false);

        // Strips the spaces formatPhone may have added, so the digits match what was first sent.
        String phone = phoneNumText.getText().toString().replaceAll(" ", "");
        boolean findPassword = isFindPassword();

        LrRemoteClient.sendVerCode(findPassword, null, phone, null, new Response.Listener<LrResponse>() {

            @Override
            public void onResponse(LrResponse response) {
                if (isFinishing()) {
                    return;
                }
                LrApplication.showToastRes(R.string.lr_validateCode_send_success);
            }
        }, new LrDefErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                if (isFinishing()) {
                    return;
                }
                showError(error);
                // On failure the button is enabled again at once, so the user can retry without
                // waiting for the timer.
                v.setEnabled(true);
            }
        });
    }

    /**
     * 提交验证码
     */
    public void submitVerifyCode() {
        // The code is trimmed first, so pasted spaces around six digits still pass isSixDigitCode.
        String verifyCode = StrUtils.trimToEmpty(verifyCodeInput.getText().toString());
        if (!StrUtils.isSixDigitCode(verifyCode)) {
            LrApplication.showToastRes(R.string.lr_validateCode_invalid);
            return;
        }

        String phone = phoneNumText.getText().toString().replaceAll(" ", "");
        LrRemoteClient.verifyCode(isFindPassword(), phone, verifyCode, new Response.Listener<LrVerifyCodeResp>() {

            @Override
            public void onResponse(LrVerifyCodeResp response) {
                if (isFinishing()) {
                    return;
                }

                Intent intent = new Intent(LrVerifyPhoneActivity.this, LrSetPwdActivity.class);
                // The tips token from this response is what LrSetPwdActivity sends with the new
                // password.
                intent.putExtra("extra-key-tips", response.tips);
                // The phone number is taken from the original extra, not from the formatted
                // on-screen text.
                intent.putExtra("extra-key-mob", getIntent().getStringExtra("extra-key-phoneNum"));
                intent.putExtra("extra-key-isFindPwd", isFindPassword());
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.lr_open_enter, R.anim.lr_open_exit);
            }

        }, new LrDefErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                if (isFinishing()) {
                    return;
                }
                showError(error);
                setVerifying(false);
            }
        });

        // The form locks right after queuing, and the error callback or a non-OK result from the
        // password screen unlocks it.
        setVerifying(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating retryButton after the activity is destroyed.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            if (resultCode == RESULT_OK) {
                // Forwards the password screen's data, for example the accounts list after
                // registration, to this screen's caller unchanged.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                setVerifying(false);
            }
        }
    }

    public class RetryCountDownTimer extends CountDownTimer {
        public RetryCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. Integer division truncates, so 45300 ms displays 45.
            retryButton
                    .setText(String.format(getString(R.string.lr_retry), String.valueOf(millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            retryButton.setEnabled(true);
            retryButton.setText(R.string.lr_retry_str);
        }
    }

    class VerifyCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables verify for any non-blank text; the six-digit rule is checked only on submit.
            verifyButton.setEnabled(
                    !TextUtils.isEmpty(verifyCodeInput.getText().toString().trim()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lr_close_enter, R.anim.lr_close_exit);
    }
}
