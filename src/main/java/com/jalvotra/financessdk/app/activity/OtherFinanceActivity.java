/*
 * Shows the other-finance screen in the same layout and container, replacing flContent with the
 * fragment from JalvotraFundEnv.createOtherFinanceFragment each time the activity is created.
 */
package com.jalvotra.financessdk.app.activity;

import android.os.Bundle;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;

public class OtherFinanceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_finance);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, JalvotraFundEnv.createOtherFinanceFragment()).commit();
    }
}
