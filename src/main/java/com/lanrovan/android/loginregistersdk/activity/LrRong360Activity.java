/*
 * Screen that takes an identity number and enables its confirm button only for a number in the
 * accepted format. On confirm it calls LrRemoteClient.checkSmsAccount with the number and the
 * intent's tips text. A callback found in LoginUIKitService.callbackRegistry under the intent's
 * key is told the outcome. On success the response data becomes a new SMS-type WacUserInfo, stored
 * through UserManager, and the screen closes.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.WacUserInfo;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrSMSLoginResp;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.uikit.LoginUIKitService;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public class LrRong360Activity extends LrBaseActivity {
    private EditText idEditText;
    private TextView okButton;
    private String tips;
    private String callbackKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_act_rong360);

        idEditText = (EditText) findViewById(R.id.lr_edt_identity);
        // Registered before okButton is assigned. onTextChanged only fires on later edits, so
        // okButton is set by the time it runs.
        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // enable the button only for a 15- or 18-digit ID number
                if (idEditText.getText().toString().trim().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)")) {
                    // Accepts 15 digits, or 17 digits followed by a digit or X/x. For example, 17
                    // digits plus X passes, and 16 digits fails.
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        okButton = (TextView) findViewById(R.id.lr_360btn_ok);
        okButton.setOnClickListener(this);
        // Starts disabled because an empty field cannot match the pattern.
        okButton.setEnabled(false);

        Intent intent = getIntent();
        tips = intent.getStringExtra("tips");
        callbackKey = intent.getStringExtra("key");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lr_360btn_ok) {
            final String idNo = idEditText.getText().toString();

            INeutronCallBack finalCallback = null;
            // With a null or empty registry no outside callback is told anything, but the screen
            // still updates the user itself.
            if (LoginUIKitService.callbackRegistry != null && LoginUIKitService.callbackRegistry.size() != 0) {
                finalCallback = LoginUIKitService.callbackRegistry.get(callbackKey);
            }
            // Copied into a final local so the anonymous listeners below can capture it.
            final INeutronCallBack finalCallback1 = finalCallback;

            LrRemoteClient.checkSmsAccount(idNo, tips, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((LrSMSLoginResp) o);
                }

                public void handleResponse(LrSMSLoginResp response) {
                    if (response.isSuccess()) {
                        if (finalCallback1 != null) {
                            // The outside callback gets the raw data's string form before it is
                            // parsed into an account.
                            finalCallback1.onDone(response.data.toString());
                        }
                        LrAccountResp resp = new LrAccountResp();
                        resp.fromJson(response.data);
                        // SMS is recorded both as loginType and as lastLoginMethod by this
                        // constructor.
                        WacUserInfo userInfo = new WacUserInfo(resp, LoginType.SMS);
                        UserManager.getInstance().updateUserInfo(userInfo);
                        finish();
                    } else {
                        // An unsuccessful body reaches the callback as an Error with no message,
                        // while the user sees the generic network-error toast.
                        if (finalCallback1 != null) {
                            finalCallback1.onError(new Error());
                        }
                        LrApplication.showToastRes(R.string.lr_network_error);
                    }
                }
            }, new WacErrorListener() {
                @Override
                public void onErrorResponse(WacError wacError) {
                    // A request failure is passed on as an Error that wraps the WacError, and its
                    // message is shown as a toast.
                    if (finalCallback1 != null) {
                        finalCallback1.onError(new Error(wacError));
                    }
                    LrApplication.showToast(wacError.getMessage());
                }
            });
        } else {
            // A click on any other view goes to the base class handler.
            super.onClick(v);
        }
    }
}
