/*
 * Reports whether any network known to the ConnectivityManager, reached through the SDK manager's
 * context, is a connected Wi-Fi network.
 */
package com.lanrovan.android.webview.crosswalk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.lib.common.sdk.SDKManager;

public abstract class NetWorkUtils {
    public static boolean isWifiConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) SDKManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = conMgr.getAllNetworkInfo();
        // A null or empty array gives false.
        if (networkInfos != null && networkInfos.length > 0) {
            for (NetworkInfo info : networkInfos) {
                if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }
}
