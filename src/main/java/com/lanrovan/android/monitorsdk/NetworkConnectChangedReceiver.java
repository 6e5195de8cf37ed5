/*
 * Broadcast receiver that reacts to connectivity changes: when monitoring is on and the SDK is
 * initialised, it checks for an active, connected network and then notifies ACRA's error reporter.
 */
package com.lanrovan.android.monitorsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.android.monitorsdk.crash.ACRA;

/**
 * 监听网络状态改变
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads MonitorSDK's shared flags, so broadcasts that arrive before init ends or while
        // monitoring is off are ignored.
        if (!MonitorSDK.sIsOpen || !MonitorSDK.sIsInit) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                // ACRA.isInitialised is checked because crash monitoring may be left out of the
                // config.
                if (networkInfo != null && networkInfo.isConnected() && ACRA.isInitialised()) {
                    ACRA.getErrorReporter().notifyNetChanage();
                }
            }
        } catch (Throwable e) {
        }
    }
}
