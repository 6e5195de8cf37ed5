package com.lanrovan.android.abanalyticssdk;

import com.adhoc.adhocsdk.ExperimentFlags;
import com.adhoc.adhocsdk.OnAdHocReceivedData;
import com.lanrovan.android.abanalyticssdk.data.ExperimentalVariables;

/**
 * Same forwarding as ABAnalyticsSDK$1: each ExperimentFlags delivery is wrapped and passed to the
 * listener given at construction.
 */
final class ABAnalyticsSDK$2 implements OnAdHocReceivedData {
    OnExperimentalVariablesReceivedListener listener;

    ABAnalyticsSDK$2(OnExperimentalVariablesReceivedListener receivedListener) {
        this.listener = receivedListener;
    }

    @Override
    public void onReceivedData(ExperimentFlags experimentFlags) {
        this.listener.onExperimentalVariablesReceived(new ExperimentalVariables(experimentFlags));
    }
}
