package com.lanrovan.android.abanalyticssdk;

import com.adhoc.adhocsdk.ExperimentFlags;
import com.adhoc.adhocsdk.OnAdHocReceivedData;
import com.lanrovan.android.abanalyticssdk.data.ExperimentalVariables;

/**
 * Wraps each ExperimentFlags delivery in ExperimentalVariables and forwards it to the listener
 * given at construction. A null listener fails only when flags arrive.
 */
final class ABAnalyticsSDK$1 implements OnAdHocReceivedData {
    OnExperimentalVariablesReceivedListener listener;

    ABAnalyticsSDK$1(OnExperimentalVariablesReceivedListener receivedListener) {
        this.listener = receivedListener;
    }

    @Override
    public void a(ExperimentFlags experimentFlags) {
        this.listener.onExperimentalVariablesReceived(new ExperimentalVariables(experimentFlags));
    }
}
