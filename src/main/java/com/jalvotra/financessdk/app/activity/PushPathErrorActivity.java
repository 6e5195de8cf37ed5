/*
 * Shows the update-prompt web page used when a push target path cannot be opened. It writes
 * "from_url" into its own intent before super.onCreate, so the address is already set when
 * WebBaseActivity's setup runs, then hides the action bar.
 */
package com.jalvotra.financessdk.app.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

import unnamed.DeviceUtils;

/**
 * 推送跳转路径错误时提示更新界面
 */
public class PushPathErrorActivity extends WebBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("from_url",String.format(Locale.CHINESE, "http://common.finance.example/update.htm?%s",
                new Object[]{DeviceUtils.getRequestQuery()}));
        super.onCreate(savedInstanceState);
        hideActionBar();
    }
}
