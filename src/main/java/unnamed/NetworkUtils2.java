/*
 * Static connectivity checks through ConnectivityManager; the versions that take no argument use
 * the context held by SdkManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关的帮助类
 */
public abstract class NetworkUtils2 {
    /**
     * 是否联网
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected(SdkManager.getInstance().getContext());
    }

    /**
     * 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
            // A network counts only when it is both available and connected; no active network, or
            // no manager, gives false.
            if (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * wifi是否已连接
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) SdkManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Scans every known network rather than only the active one, and returns true as soon as
        // any Wi-Fi entry is connected, even if another network is the active default.
        NetworkInfo[] netWorkInfos = cm.getAllNetworkInfo();
        if (netWorkInfos != null && netWorkInfos.length > 0) {
            for (NetworkInfo netWorkInfo : netWorkInfos) {
                if (netWorkInfo.isConnected() && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

}
