/*
 * Collects a phone number, asks the server to send a verification code, then opens the code-entry
 * screen flagged as password recovery. PhoneTextWatcher formats the number as it is typed and
 * keeps the clear icon and the request button in step with the field. Submitting strips spaces,
 * validates the number, sends the request and locks the inputs under a waiting label. The lock
 * holds until the request fails or the code-entry screen returns. Success from that screen is
 * passed up and this screen closes.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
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
import com.jalvotra.point.page.PageName;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

/**
 * App登录注册模块 - "手机找回密码"界面
 */
@PageName("LrFindPwdByPhoneActivity")
public class LrFindPwdByPhoneActivity extends LrBaseActivity {

    private ImageView clearButton;
    private EditText phoneInput;
    private TextView validateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_act_find_pwd_by_phone);
        initViews();
    }

    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.ivClear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.etPhone);
        phoneInput.addTextChangedListener(new PhoneTextWatcher());

        validateButton = (TextView) findViewById(R.id.tvGetValidateCode);
        validateButton.setOnClickListener(this);
        validateButton.setEnabled(false);
    }

    /**
     * 设置输入框可用性
     * */
    private void setInputEnabled(boolean disable) {
        phoneInput.setEnabled(!disable);
        validateButton.setEnabled(!disable);
        validateButton.setText(disable ? R.string.lr_waiting : R.string.lr_get_validate_code);
        if (disable) {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final int tvGetValidateCode = R.id.tvGetValidateCode;
        final int ivClear = R.id.ivClear;
        if (tvGetValidateCode == id) {
            submitPhone();
        } else if (ivClear == id) {
            v.setVisibility(View.INVISIBLE);
            phoneInput.getText().clear();
        } else {
            super.onClick(v);
        }
    }

    /**
     * 提交手机号到服务端
     */
    private void submitPhone() {
        String phone = phoneInput.getText().toString();
        // The formatting watcher may insert spaces, so they are removed before validation; for
        // example "12 34 56" becomes "123456". Other separators, such as dashes, are kept.
        phone = phone.replaceAll(" ", "");
        if (StrUtils.isValidPhone(phone)) {
            // Copied to a final local so the anonymous listener can hand it to the next screen.
            final String finalPhone = phone;
            LrRemoteClient.sendVerCode(true, null, phone, null, new Response.Listener<LrResponse>() {
                @Override
                public void onResponse(LrResponse response) {
                    if (!isFinishing()) {
                        LrApplication.showToastRes(R.string.lr_validateCode_send_success);
                        Intent intent = new Intent(LrFindPwdByPhoneActivity.this, LrVerifyPhoneActivity.class);
                        intent.putExtra("extra-key-phoneNum" ,finalPhone);
                        // Tells the code-entry screen that it was opened from password recovery.
                        intent.putExtra("extra-key-isFindPwd", true);
                        startActivityForResult(intent, 100);
                    }
                }
            }, new LrDefErrorListener() {
                @Override
                public void onErrorResponse(WacError error) {
                    // The isFinishing guards keep late callbacks from starting screens or updating
                    // a closing activity.
                    if (!isFinishing()) {
                        showError(error);
                        setInputEnabled(false);
                    }
                }
            });
            // Locks the inputs right after the request is handed to LrRemoteClient, so the number
            // cannot be resent while waiting.
            setInputEnabled(true);
        } else {
            LrApplication.showToastRes(R.string.lr_invalid_phonenum);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (100 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK goes back up to LrChooseFindPwdWayActivity, which closes on request
                // 100.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Any other result, such as the user backing out, unlocks the inputs for another
                // try.
                setInputEnabled(false);
            }
        }
    }

    /**
     * Extends the platform formatting watcher, so numbers keep their locale formatting while the
     * screen's controls update alongside.
     */
    class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {

        private PhoneTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Calling super first keeps the formatting behaviour of
            // PhoneNumberFormattingTextWatcher.
            super.onTextChanged(s, start, before, count);
            final String trimmed = StrUtils.trimToEmpty(s);
            clearButton.setVisibility(!TextUtils.isEmpty(trimmed) ? View.VISIBLE : View.INVISIBLE);

            String phone = phoneInput.getText().toString().trim();
            // The button only tracks whether the text is non-blank; full validation happens on
            // submit.
            validateButton.setEnabled(!TextUtils.isEmpty(phone));
        }
    }
}
