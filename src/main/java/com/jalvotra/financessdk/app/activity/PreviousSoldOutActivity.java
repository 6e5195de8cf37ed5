/*
 * Hosts the previous sold-out list. The fragment comes from JalvotraFundEnv and is placed in
 * R.id.content. The launching intent's extras become the fragment's arguments as they are, so the
 * keys the fragment reads must be set by the caller.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;


public class PreviousSoldOutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_previous_sold_out);

        // The tab to show comes with the intent ("tab_data", msgpack bytes of a WcbTypeTab).
        Fragment fragment = JalvotraFundEnv.createPreviousSoldOutFragment();
        // If the intent has no extras, the fragment gets null arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
