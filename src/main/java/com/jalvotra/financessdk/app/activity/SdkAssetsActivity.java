/*
 * Hosts the SDK assets fragment in frame_layout of the assets layout. commitAllowingStateLoss lets
 * the transaction go through even after the activity state has been saved, and that change is then
 * not restored.
 */
package com.jalvotra.financessdk.app.activity;

import android.os.Bundle;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;

public class SdkAssetsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_assets);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, JalvotraFundEnv.createSdkAssetsFragment())
                .commitAllowingStateLoss();
    }
}
