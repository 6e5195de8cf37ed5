/*
 * Reports connectivity through ConnectivityManager, using the application context held by
 * SDKManager rather than one passed in.
 */
package com.android.lanrovan.webview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.lib.common.sdk.SDKManager;

public abstract class WvNetUtil {
    /**
     * check network
     * @return true if network is available
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected(SDKManager.getInstance().getContext());
    }

    /**
     * Counts as connected only when an active network exists and is both available and connected;
     * a missing ConnectivityManager gives false.
     */
    private static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager conMgr = (ConnectivityManager)SDKManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Scans every network, not just the active one, and returns true as soon as any connected
        // Wi-Fi entry is found; a null or empty list gives false.
        NetworkInfo[] infos = conMgr.getAllNetworkInfo();
        if(infos!=null && infos.length>0){
            for(NetworkInfo info : infos){
                if(info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI){
                    return true;
                }
            }
        }
        return false;
    }
}
