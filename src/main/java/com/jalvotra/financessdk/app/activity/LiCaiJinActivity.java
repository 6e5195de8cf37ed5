/*
 * A PositionDetailActivity that shows a LiCaiJinFragment and records analytics events, a numeric
 * and a named one, on entering the screen and when trackBack is invoked.
 */
package com.jalvotra.financessdk.app.activity;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvotra.financessdk.app.fragment.LiCaiJinFragment;


public class LiCaiJinActivity extends PositionDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The events are recorded after super.onCreate, so they are recorded only once the base
        // setup has completed without throwing.
        JalvotraFundEnv.getActionRecord().record(5954);
        JalvotraFundEnv.getActionRecord().record("client_position_enter_licaijin_list");
    }

    @Override
    protected Fragment createFragment() {
        return new LiCaiJinFragment();
    }
    @Override
    protected void trackBack() {
        JalvotraFundEnv.getActionRecord().record(5956);
        JalvotraFundEnv.getActionRecord().record("client_position_click_licaijin_list_back");
    }
}
