/*
 * Classifies the active network as an int code. The code is 0 when there is no active network or
 * it is neither connected nor connecting, and 1 for connected Wi-Fi. Connected mobile gives 2, 3
 * or 4 by subtype name: GPRS, EDGE, or anything else. Any other connected type, or a network still
 * connecting, gives 99.
 */
package com.lanrovan.lib.common.assist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network
{

    private static NetworkInfo getNetworkInfo(Context paramContext) {
        // "connectivity" is the system service name for ConnectivityManager; a missing manager is
        // treated as no network.
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService("connectivity");
        NetworkInfo localNetworkInfo;
        if (localConnectivityManager != null) {
            localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        } else {
            localNetworkInfo = null;
        }
        return localNetworkInfo;
    }

    public static int getNetworkType(Context paramContext) {
        int result = 0;

        NetworkInfo localNetworkInfo = getNetworkInfo(paramContext);
        if (localNetworkInfo != null) {
            if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = 1;
                } else if (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Matching is by substring of the upper-cased subtype name, checked for GPRS
                    // before EDGE, so every other mobile subtype ends at 4.
                    String subTypeName = localNetworkInfo.getSubtypeName().toUpperCase();
                    if (subTypeName.indexOf("GPRS") >= 0) {
                        result = 2;
                    } else if (subTypeName.indexOf("EDGE") >= 0) {
                        result = 3;
                    } else {
                        result = 4;
                    }
                } else {
                    result = 99;
                }
            } else if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTING) {
                result = 99;
            }
        }

        return result;
    }

}
