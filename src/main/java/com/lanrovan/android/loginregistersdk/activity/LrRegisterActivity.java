/*
 * Runs the first step of phone registration: the user enters a phone number, accepts the user
 * agreement and asks for an SMS code. The agreement title and link are fetched asynchronously and
 * handed to the UI thread through a Handler. A successful send opens LrVerifyPhoneActivity with
 * request code 100. The result comes back through onActivityResult, either as an account list that
 * handleAccounts saves or offers for choice (request code 1), or as data passed straight back to
 * the caller when the screen was opened from login. setSending keeps the input and the button in
 * step with a request in flight.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrLoginResponse;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.jalvotra.point.page.PageName;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.android.loginregistersdk.LoginType;
import unnamed.SimpleTextWatcher;

/**
 * 注册-输入手机号 界面
 */
@PageName(value = "LrRegisterActivity")
public class LrRegisterActivity extends LrBaseActivity {

    private EditText phoneNumInput;
    private TextView protocolText;
    private TextView getCodeButton;
    private CheckBox agreeCheckBox;
    /**
     * Set only by the Handler in loadAgreement, so both stay null until the first agreement
     * response has been handled.
     */
    private String agreeUrl, agreeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lr_act_register);

        initViews();
    }

    private void initViews() {

        // 输入手机号控件
        phoneNumInput = (EditText) findViewById(R.id.lr_edt_phoneNum);

        // Eleven digits is the bare limit. The formatting watcher below inserts two spaces, for
        // example 13812345678 becomes 138 1234 5678, so the limit grows to 13 characters.
        int lengthLimit = 11;
        // 手机号分段支持5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the China country code, so digits are grouped as they are typed;
            // sendValidateCode strips the spaces back out before validating.
            phoneNumInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.CHINA.getCountry()));
            // 手机号长度13
            lengthLimit = 13;
        }

        // 输入监听:输入手机号后--获取验证码按钮的可用性
        phoneNumInput.addTextChangedListener(new PhoneInputWatcher());
        // 限制输入长度
        phoneNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});

        // 点击获取验证码
        getCodeButton = (TextView) findViewById(R.id.tvGetValidateCode);
        // Clicks are routed to onClick, which also handles the protocol text set up below.
        getCodeButton.setOnClickListener(this);

        // Starts disabled because there is no number yet and the box is unchecked;
        // PhoneInputWatcher and the checkbox listener turn it on later.
        getCodeButton.setEnabled(false);

        // 同意使用协议--控件
        // 可用状态:默认不可用--点击后可用
        // 可用--由输入手机号和 本checkbox共同决定
        agreeCheckBox = (CheckBox) findViewById(R.id.cbAgreeProtocol);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // All three must hold: a non-blank number, the box checked, and the button still
                // showing its default label, which setSending replaces while a request is pending.
                getCodeButton.setEnabled(
                        !TextUtils.isEmpty(phoneNumInput.getText().toString().trim())
                                && agreeCheckBox.isChecked()
                                && TextUtils.equals(getCodeButton.getText(), getString(R.string.lr_get_validate_code)));

            }
        });

        // 协议文本
        protocolText = (TextView) findViewById(R.id.tvUseProtocol);
        protocolText.setOnClickListener(this);

        // 获取协议
        loadAgreement();
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.tvGetValidateCode) {

            // The fetch is asynchronous and its result reaches protocolText later through the
            // Handler, so the check on the next line sees text set by an earlier fetch, not by
            // this call.
            loadAgreement();

            if (protocolText.getText().equals("")) {
                Toast.makeText(this, getString(R.string.lr_getAgreementFailed), Toast.LENGTH_SHORT).show();
            } else {
                sendValidateCode();
            }

        } else if (id == R.id.tvUseProtocol) {

            // Opens whatever URL the last agreement response supplied; it is null if no response
            // has arrived yet.
            UrlDistributorHelper.openLink(this, agreeUrl, null);

        } else {
            super.onClick(v);
        }
    }

    /**
     * Locks the number field and the button for the length of a request, and swaps the button
     * label to the waiting text and back.
     */
    private void setSending(boolean isLoading) {
        phoneNumInput.setEnabled(!isLoading);
        getCodeButton.setEnabled(!isLoading);
        getCodeButton.setText(isLoading ? R.string.lr_waiting : R.string.lr_get_validate_code);
    }

    private void sendValidateCode() {

        // Removes the spaces added by the formatting watcher, so 138 1234 5678 is validated and
        // sent as 13812345678.
        String phone = phoneNumInput.getText().toString().replaceAll(" ", "");
        if (!StrUtils.isValidPhone(phone)) {
            LrApplication.showToastRes(R.string.lr_invalid_phonenum);
            return;
        }

        // The callbacks return after the activity is finishing, so they never touch views or start
        // screens once it is closing.
        LrRemoteClient.sendVerCode(false, null, phone, null, new Response.Listener<LrResponse>() {
            @Override
            public void onResponse(LrResponse response) {
                if (isFinishing()) {
                    return;
                }
                LrApplication.showToastRes(R.string.lr_validateCode_send_success);
                // 跳转带验证码ui
                Intent intent = new Intent(LrRegisterActivity.this, LrVerifyPhoneActivity.class);
                // LrVerifyPhoneActivity reads this key to show the number and to build the
                // password step.
                intent.putExtra("extra-key-phoneNum", phone);
                // Request code 100 is matched in onActivityResult. The button stays in its waiting
                // state until that result arrives.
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
                setSending(false);
            }
        });

        // Runs right after the request is queued, so the UI locks at once rather than waiting for
        // the response.
        setSending(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of the verify, set-password chain. RESULT_OK means registration finished;
        // anything else, including Back, unlocks the form.
        if (100 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (!isFromLogin()) {
                    // LrSetPwdActivity puts the accounts under this key and LrVerifyPhoneActivity
                    // forwards its data unchanged.
                    ArrayList<LrAccountResp> accountList = data.getParcelableArrayListExtra("extra-key-accounts");
                    handleAccounts(accountList, LoginType.REGISTER);
                } else {
                    // When the flow was opened from login, the caller gets the raw result and
                    // handles the accounts itself.
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                setSending(false);
            }
        } else if (1 == requestCode) {
            // Request code 1 is the account chooser. Its data may be null, for example on Back, so
            // the chosen account is read defensively.
            LrAccountResp chosen = data == null ? null : data.<LrAccountResp>getParcelableExtra("extra_key_accounts_output");
            if (resultCode == RESULT_OK && chosen != null) {
                // 所选账号登录
                LrRemoteClient.loginByUid(chosen.tips, chosen.token, new Response.Listener<LrLoginResp>() {
                    @Override
                    public void onResponse(LrLoginResp response) {
                        handleAccounts(response.accounts, LoginType.REGISTER);
                    }
                }, new LrDefErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        showError(error);
                        setSending(false);
                    }
                });
            } else {
                setSending(false);
            }
        }
    }

    private boolean isFromLogin() {
        // When the extra is absent this defaults to true, so the result is forwarded to the caller
        // unless the starter explicitly passed false.
        return getIntent().getBooleanExtra("extra-key-is-from-login", true);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lr_close_enter, R.anim.lr_close_exit);
    }

    private void handleAccounts(ArrayList<LrAccountResp> accounts, LoginType sharePlatform) {
        // Empty or null lists both report a data error. Exactly one account is saved and closes
        // the screen, and two or more open the chooser.
        if (LrStorageUtils.sizeOf(accounts) <= 0) {
            LrApplication.showToastRes(R.string.lr_data_error);
        } else if (accounts.size() == 1) {
            LrAccountResp accountInfo = accounts.get(0);
            if (accountInfo != null) {
                // The screen closes with RESULT_OK only when saving succeeds.
                if (LrLoginActivity.saveLoginResult(accountInfo, sharePlatform)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
            }
        } else {
            Intent intent = new Intent(this, LrChooseAccountActivity.class);
            intent.putParcelableArrayListExtra("extra_key_accounts_input", accounts);
            intent.putExtra("extra_key_login_type", sharePlatform.getCode());
            // Request code 1 brings the chosen account back to onActivityResult, which logs in
            // with it.
            startActivityForResult(intent, 1);

        }
    }

    /**
     * Get 用户注册协议
     */
    public void loadAgreement() {

        // Built on the thread that calls loadAgreement, initViews or onClick, so handleMessage
        // updates the fields and protocolText on that thread's looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The map always holds the two keys put in onResponse below; a null title or url
                // from the response is stored as null.
                HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;

                agreeName = hashMap.get("agreeName");
                agreeUrl = hashMap.get("agreeUrl");

                protocolText.setText(agreeName);

            }
        };

        LrRemoteClient.getAgreement(new Response.Listener<LrAgreementResp>() {
            @Override
            public void onResponse(LrAgreementResp response) {

                HashMap<String, String> hashMap = new HashMap<String, String>();

                hashMap.put("agreeName", response.title);
                hashMap.put("agreeUrl", response.url);

                Message message = Message.obtain();
                message.obj = hashMap;
                handler.sendMessage(message);

            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                LrLoginResponse result = new LrLoginResponse();
                result.code = error.getErrCode();
                result.message = error.getMessage();

            }
        });

    }

    class PhoneInputWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);

            // Unlike the checkbox listener, this rule does not check the button label, only a
            // non-blank number and the checked box.
            getCodeButton.setEnabled(
                    !TextUtils.isEmpty(phoneNumInput.getText().toString().trim())
                            && agreeCheckBox.isChecked());
        }
    }
}
