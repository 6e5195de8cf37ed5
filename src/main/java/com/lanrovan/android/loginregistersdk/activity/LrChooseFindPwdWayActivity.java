/*
 * Lets the user choose password recovery by phone or by email and opens the matching flow for a
 * result. Once either flow reports success, this screen closes too, so the user returns to the
 * screen that opened it.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrovan.android.loginregistersdk.R;

import com.jalvotra.point.page.PageName;

/**
 * App登录注册模块 - "选择找回密码方式"界面
 */

@PageName("LrChooseFindPwdWayActivity")
public class LrChooseFindPwdWayActivity extends LrBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lr_act_choose_find_pwd_way);

        setupClickListeners();
    }

    /**
     * 设置点击监听
     */
    private void setupClickListeners() {
        findViewById(R.id.findByPhoneLayout).setOnClickListener(this);
        findViewById(R.id.findByEmailLayout).setOnClickListener(this);
        // The email option is hidden when the caller sets the disableMail extra to true; by
        // default it is shown.
        findViewById(R.id.findByEmailLayout).setVisibility(getIntent().getBooleanExtra("disableMail", false) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final int findByPhone = R.id.findByPhoneLayout;
        final int findByEmail = R.id.findByEmailLayout;
        if (findByPhone == id) {
            // Request code 100 marks the phone flow and 101 marks the email flow; onActivityResult
            // checks for both.
            startActivityForResult(new Intent(this, LrFindPwdByPhoneActivity.class), 100);
        } else if (findByEmail == id) {
            startActivityForResult(new Intent(this, LrFindPwdByEmailActivity.class), 101);
        }

        // super.onClick runs for every click, including the two handled above.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && (requestCode == 100 || requestCode == 101)) {
            finish();
        }
    }
}
