/*
 * Connectivity checks through the system ConnectivityManager, obtained from the application
 * context held by the SDK environment.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil {
    /**
     * True only when an active network exists and reports itself both available and connected; a
     * missing manager or no active network gives false.
     */
    public static boolean isNetworkAvailable() {
        Context context = JalvotraFundEnv.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (cm != null) {
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Scans every network entry and returns true at the first connected one of Wi-Fi type, whether
     * or not Wi-Fi is the active network.
     */
    public static boolean isWifiConnected() {
        Context context = JalvotraFundEnv.getAppContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (NetworkInfo ni : info) {
                if (ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }
}
