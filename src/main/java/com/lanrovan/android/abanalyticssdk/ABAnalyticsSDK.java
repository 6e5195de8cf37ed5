/*
 * A thin static front over AdhocTracker. init passes the context and key straight through.
 * getExperimentalVariables registers an OnAdHocReceivedData that turns each ExperimentFlags into
 * ExperimentalVariables for the caller's listener. Nothing is cached in this class, so each call
 * asks AdhocTracker again.
 */
package com.lanrovan.android.abanalyticssdk;

import android.content.Context;

import com.adhoc.adhocsdk.AdhocTracker;
import com.adhoc.adhocsdk.ExperimentFlags;
import com.adhoc.adhocsdk.OnAdHocReceivedData;
import com.lanrovan.android.abanalyticssdk.data.ExperimentalVariables;

/**
 * A/B experiments through the AdHoc SDK: init with the app key, then ask for this client's
 * experiment variables.
 */
public class ABAnalyticsSDK {

    public static void init(Context context, String appKey) {
        AdhocTracker.init(context, appKey);
    }

    /**
     * Wraps each ExperimentFlags delivery in ExperimentalVariables and forwards it to the listener
     * given at construction. A null listener fails only when flags arrive.
     */
    public static void getExperimentalVariables(Context context,
                                                final OnExperimentalVariablesReceivedListener receivedListener) {
        // The anonymous class stores the listener in its own field when the call is made, so every
        // later delivery to this callback uses that listener. Whether the callback runs, and on
        // which thread, is up to AdhocTracker.
        AdhocTracker.getExperimentFlags(context, new OnAdHocReceivedData() {
            OnExperimentalVariablesReceivedListener listener = receivedListener;

            @Override
            public void onReceivedData(ExperimentFlags experimentFlags) {
                // A new wrapper is built for every delivery.
                this.listener.onExperimentalVariablesReceived(new ExperimentalVariables(experimentFlags));
            }
        });
    }

    /**
     * Same forwarding as the listener in getExperimentalVariables: each ExperimentFlags delivery is
     * wrapped and passed to the listener given at construction.
     */
    static final class ExperimentalVariablesForwarder implements OnAdHocReceivedData {
        OnExperimentalVariablesReceivedListener listener;

        ExperimentalVariablesForwarder(OnExperimentalVariablesReceivedListener receivedListener) {
            this.listener = receivedListener;
        }

        @Override
        public void onReceivedData(ExperimentFlags experimentFlags) {
            this.listener.onExperimentalVariablesReceived(new ExperimentalVariables(experimentFlags));
        }
    }
}
