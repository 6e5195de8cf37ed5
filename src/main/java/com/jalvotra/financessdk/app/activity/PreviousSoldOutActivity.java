package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Bundle;
import android.view.Window;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;


public class PreviousSoldOutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_previous_sold_out);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, JalvotraFundEnv.createPreviousSoldOutFragment()).commitAllowingStateLoss();
    }
}
