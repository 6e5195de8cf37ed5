/*
 * Activity that shows a static screen by inflating the lr_copyright layout when it is created,
 * with no further logic or state.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.os.Bundle;

import com.lanrovan.android.loginregistersdk.R;

import com.jalvotra.point.page.PageName;

/**
 * 版权详情
 */
@PageName("LrCopyRight")
public class LrCopyRight extends LrBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the super call here; leaving it out makes the activity fail at launch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_copyright);
    }
}
