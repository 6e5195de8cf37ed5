/*
 * Reads the system ConnectivityManager to tell whether any network is connected and to classify
 * the active network as a small integer code. Nothing is cached, so each call reflects the current
 * state.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 判断是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Any connected network counts, not only the active one.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    // 返回值: 0 无网络, 1 WiFi, 2 GPRS, 3 EDGE, 4 其他移动网络, 99 其他
    public static int getNetworkType(Context context) {
        // For example, an active mobile network with subtype LTE is CONNECTED but neither GPRS nor
        // EDGE, so the result is 4. A connected network that is neither WiFi nor mobile gives 99.
        int networkType = 0;
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);

        if (networkInfo != null) {
            final NetworkInfo.State state = networkInfo.getState();

            // A network still CONNECTING is reported as 99, not 0; any other state that is not
            // connected gives 0.
            if (state == NetworkInfo.State.CONNECTED) {
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)
                        networkType = 99;
                    else {
                        // The subtype name is upper-cased and searched, so any name containing
                        // GPRS or EDGE is classified that way.
                        String subTypeStr = networkInfo.getSubtypeName().toUpperCase();
                        if (subTypeStr.indexOf("GPRS") >= 0) {
                            networkType = 2;
                        } else if (subTypeStr.indexOf("EDGE") >= 0) {
                            networkType = 3;
                        } else {
                            networkType = 4;
                        }
                    }
                } else {
                    // WiFi is "on"
                    // (although it is possible we have no connectivity on this connection)
                    networkType = 1;
                }
            } else {
                // if (state == State.CONNECTING) or any other state.
                networkType = (state == NetworkInfo.State.CONNECTING ? 99 : 0);
            }
        }

        return networkType;
    }
}
