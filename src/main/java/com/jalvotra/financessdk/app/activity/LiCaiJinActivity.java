package com.jalvotra.financessdk.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvotra.financessdk.app.fragment.LiCaiJinFragment;

import unnamed.FinanceSdk;

public class LiCaiJinActivity extends PositionDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry is tracked both by numeric event id and by named event. The back click does the
        // same, so keep each pair in step.
        FinanceSdk.getTracker().track(5954);
        FinanceSdk.getTracker().track("client_position_enter_licaijin_list");
    }

    @Override
    protected Fragment createFragment() {
        return new LiCaiJinFragment();
    }
    @Override
    protected void trackBackClick() {
        FinanceSdk.getTracker().track(5956);
        FinanceSdk.getTracker().track("client_position_click_licaijin_list_back");
    }
}
