/*
 * Called once per flags delivery by ABAnalyticsSDK's forwarder, each time with a newly built
 * ExperimentalVariables.
 */
package com.lanrovan.android.abanalyticssdk;

import com.lanrovan.android.abanalyticssdk.data.ExperimentalVariables;

/**
 * Gets the A/B experiment variables of this client.
 */
public interface OnExperimentalVariablesReceivedListener {

    void onExperimentalVariablesReceived(ExperimentalVariables variables);
}
