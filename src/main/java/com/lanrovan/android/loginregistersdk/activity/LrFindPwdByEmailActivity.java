/*
 * Collects an email address, asks the server to send a password-reset mail, then shows the
 * confirmation screen. A text watcher keeps the clear icon and the confirm button in step with
 * whether the field has any non-blank text. Submitting validates the address, sends the request
 * and locks the inputs. They stay locked until the request fails or the confirmation screen
 * returns. A success result from that screen is passed up and this screen closes.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import unnamed.SimpleTextWatcher;

@PageName(value = "LrFindPwdByEmailActivity")
public class LrFindPwdByEmailActivity extends LrBaseActivity {
    private ImageView clearButton;
    private EditText emailInput;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_act_find_pwd_by_email);
        initViews();
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.tvConfirmBtn);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);

        clearButton = (ImageView) findViewById(R.id.ivClear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.etEmail);
        // Clearing the field with the clear button also fires this watcher, which hides the icon
        // and disables the confirm button again.
        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String trimmed = StrUtils.trimToEmpty(s);
                clearButton.setVisibility(!TextUtils.isEmpty(trimmed) ? View.VISIBLE : View.INVISIBLE);

                String email = emailInput.getText().toString().trim();
                confirmButton.setEnabled(!TextUtils.isEmpty(email));
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final int tvConfirmBtn = R.id.tvConfirmBtn;
        final int ivClear = R.id.ivClear;

        if (tvConfirmBtn == id) {
            submitEmail();
        } else if (ivClear == id) {
            v.setVisibility(View.INVISIBLE);
            emailInput.getText().clear();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Passing true disables the field and the button and hides the clear icon. Passing false
     * re-enables both but leaves the icon hidden until the next text change.
     */
    private void setInputEnabled(boolean disable) {
        emailInput.setEnabled(!disable);
        confirmButton.setEnabled(!disable);
        if (disable) {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void submitEmail() {
        // The untrimmed text is validated and sent, even though the watcher enabled the button
        // based on the trimmed text.
        final String email = emailInput.getText().toString();

        if (StrUtils.isValidEmail(email)) {
            LrRemoteClient.sendResetMail(email, new Response.Listener<LrResponse>() {

                @Override
                public void onResponse(LrResponse response) {
                    // The callbacks may arrive after the user has left; the isFinishing checks
                    // avoid starting screens from, or touching the views of, a closing activity.
                    if (!isFinishing()) {
                        Intent intent = new Intent(LrFindPwdByEmailActivity.this, LrEmailVerifySucActivity.class);
                        intent.putExtra("extra-key-email", email);
                        startActivityForResult(intent, 100);
                    }
                }
            }, new LrDefErrorListener() {
                @Override
                public void onErrorResponse(WacError error) {
                    if (!isFinishing()) {
                        showError(error);
                        setInputEnabled(false);
                    }
                }
            });

            // Locks the inputs right after the request is handed to LrRemoteClient, so the address
            // cannot be resubmitted while waiting.
            setInputEnabled(true);
        } else {
            LrApplication.showToastRes(R.string.lr_invalid_email);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (100 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Passing RESULT_OK up lets LrChooseFindPwdWayActivity close on request 101, which
                // unwinds the whole recovery flow.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                // Backing out of the confirmation screen unlocks the inputs so another address can
                // be tried.
                setInputEnabled(false);
            }
        }
    }
}
