/*
 * Reports connectivity through ConnectivityManager, taking the context from SDKManager when none
 * is given. isNetworkAvailable looks only at the active network, while isWifiConnected scans every
 * network for a connected Wi-Fi one.
 */
package com.lanrovan.wacwebview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * 网络状况判断
 */
public abstract class NetUtil {
    /**
     * 是否有网络
     */
    public static boolean isNetworkAvailable() {
        Context context = SDKManager.getInstance().getContext();
        return isNetworkAvailable(context);
    }

    /**
     * 是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager cmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cmgr != null) {
            NetworkInfo ninfo = cmgr.getActiveNetworkInfo();
            // A null active network, or one that is available but not yet connected, counts as no
            // network.
            if (ninfo != null && ninfo.isAvailable() && ninfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否已连接WIFI
     */
    public static boolean isWifiConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) SDKManager
                .getInstance()
                .getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = conMgr.getAllNetworkInfo();
        // A null or empty list means no Wi-Fi.
        if (infos == null || infos.length <= 0)
            return false;
        for (NetworkInfo info : infos) {
            // Returns at the first Wi-Fi entry that is actually connected; Wi-Fi that is merely
            // available does not count.
            if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
        }
        return false;
    }
}
