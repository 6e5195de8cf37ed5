/*
 * Tells the user which address the reset mail went to. When they tap the acknowledge button, it
 * reports RESULT_OK so the email recovery screen that opened it closes as well.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.R;

import com.jalvotra.point.page.PageName;

@PageName(value = "LrEmailVerifySucActivity")
public class LrEmailVerifySucActivity extends LrBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_act_email_verify_suc);
        showSentEmail();
    }

    private void showSentEmail() {
        String email = getIntent().getStringExtra("extra-key-email");
        // A missing extra becomes an empty string, so the formatted message never shows the word
        // null.
        if (email == null) {
            email = "";
        }
        TextView textView = (TextView) findViewById(R.id.tvEmailSent);
        textView.setText(getString(R.string.lr_email_sent, email));
        findViewById(R.id.tvGotIt).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tvGotIt == id) {
            // LrFindPwdByEmailActivity treats this result as success and passes it on.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onClick(v);
        }

    }
}
