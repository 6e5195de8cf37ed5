/*
 * Shows the default finance screen: after the base activity's setup, it inflates the finance
 * layout and puts the fragment from JalvotraFundEnv.createDefaultFinanceFragment into the
 * flContent container.
 */
package com.jalvotra.financessdk.app.activity;

import android.os.Bundle;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;

public class FinanceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_finance);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, JalvotraFundEnv.createDefaultFinanceFragment()).commit();
    }
}
