/*
 * Runs the last step of registration, or of password recovery, where the user picks a password.
 * The mode comes from isFindPassword, read when the action bar is set up, and it controls the
 * title, a hint view and which request runs on confirm. Both requests send the MD5 of the password
 * together with the tips token and phone number that LrVerifyPhoneActivity put in the intent.
 * Success ends the screen with RESULT_OK: registration attaches the returned accounts under
 * "extra-key-accounts" and reset attaches nothing. setLoading locks the form while a request is in
 * flight.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.R;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;
import com.jalvotra.point.page.PageName;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import unnamed.SimpleTextWatcher;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;

/**
 * 注册-输入密码
 */
@PageName(value = "LrSetPwdActivity")
public class LrSetPwdActivity extends LrBaseActivity {

    /**
     * 是否忘记密码
     */
    private boolean isFindPwd;

    /**
     * 密码框可见性
     */
    private boolean pwdVisible = false;

    /**
     * pwdInput's watcher refers to okButton, which is assigned later in onCreate; this works
     * because the watcher only fires on later edits.
     */
    private EditText pwdInput;
    private TextView okButton;
    private ImageView showPwdIcon;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // isFindPwd is assigned only here, so onCreate's use of it below sees the real mode only
        // if initActionBar has already run; otherwise the field is still false.
        isFindPwd = isFindPassword();

        if (isFindPwd) {
            setTitle(R.string.lr_reset_pwd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_act_setpwd);

        // 可显示密码控件
        showPwdIcon = (ImageView) findViewById(R.id.iv_show_pwd);
        showPwdIcon.setOnClickListener(this);

        // 密码输入框
        pwdInput = (EditText) findViewById(R.id.lr_edt_pwd);
        pwdInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                okButton.setEnabled(!TextUtils.isEmpty(pwdInput.getText().toString().trim()));
            }
        });

        // This view is shown only in register mode.
        findViewById(R.id.tvSetPwdByReg).setVisibility(isFindPwd ? View.GONE : View.VISIBLE);

        // 确定按钮
        okButton = (TextView) findViewById(R.id.lr_btn_ok);
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
    }

    /**
     * Toggles between masked and plain text and swaps the eye icon to match. pwdVisible is flipped
     * last, so it describes the state just applied.
     */
    public void doPwdChange(View v) {
        if (pwdVisible) {
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            v.setBackgroundResource(R.drawable.lr_ico_eyeclose);
        } else {
            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            v.setBackgroundResource(R.drawable.lr_ico_eyeopen);
        }

        // Puts the cursor back at the end after the transformation method is swapped.
        pwdInput.setSelection(pwdInput.length());
        pwdVisible = !pwdVisible;
    }

    /**
     * Disables input and confirm while a request runs. Entering the loading state also hides the
     * eye icon.
     */
    private void setLoading(boolean isLoading) {
        pwdInput.setEnabled(!isLoading);
        okButton.setEnabled(!isLoading);

        if (isLoading) {
            showPwdIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_show_pwd) {
            doPwdChange(v);

        } else if (id == R.id.lr_btn_ok) {

            String loginPwd = pwdInput.getText().toString();
            // The raw text, untrimmed, must pass StrUtils.isValidPassword before anything is sent.
            if (!StrUtils.isValidPassword(loginPwd)) {
                LrApplication.showToastRes(R.string.lr_pwd_format_invalid_format);
                return;
            }

            // Calls isFindPassword again rather than reading the cached isFindPwd field.
            if (isFindPassword()) {
                resetPassword(loginPwd);
            } else {
                registerUser(loginPwd);
            }

        } else {
            super.onClick(v);
        }
    }

    /**
     * Post 注册一个用户
     *
     * @param loginPwd 输入的密码,提交前做Md5
     */
    public void registerUser(String loginPwd) {

        // The arguments are the tips token from code verification, the MD5 of the password and the
        // phone number, in that order.
        LrRemoteClient.registerResult(
                getIntent().getStringExtra("extra-key-tips"),
                LrMD5Utls.md5(loginPwd),
                getIntent().getStringExtra("extra-key-mob"),
                new Response.Listener<LrLoginResp>() {
                    @Override
                    public void onResponse(LrLoginResp response) {
                        if (isFinishing()) {
                            return;
                        }
                        LrApplication.showToastRes(R.string.lr_register_success);

                        // The accounts travel back through LrVerifyPhoneActivity, which forwards
                        // this intent unchanged, to LrRegisterActivity's handleAccounts.
                        Intent intent = new Intent().putParcelableArrayListExtra("extra-key-accounts", response.accounts);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new LrDefErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        if (isFinishing()) {
                            return;
                        }
                        showError(error);
                        setLoading(false);
                    }
                });

        // Runs right after queuing, so the form locks at once; the error callback unlocks it
        // again.
        setLoading(true);

    }

    /**
     * Post 重置密码
     *
     * @param loginPwd 输入的密码,提交前做Md5
     */
    public void resetPassword(String loginPwd) {

        LrRemoteClient.resetPassword(
                getIntent().getStringExtra("extra-key-tips"),
                LrMD5Utls.md5(loginPwd),
                getIntent().getStringExtra("extra-key-mob"),
                new Response.Listener<LrResponse>() {

                    @Override
                    public void onResponse(LrResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        LrApplication.showToastRes(R.string.lr_reset_pwd_success);

                        // No data is attached; callers see only RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, new LrDefErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        if (isFinishing()) {
                            return;
                        }
                        showError(error);
                        setLoading(false);
                    }
                });

        setLoading(true);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lr_close_enter, R.anim.lr_close_exit);
    }
}
