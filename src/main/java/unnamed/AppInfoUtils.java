/*
 * Reads app metadata and identifiers from the package manager: manifest values that may be stored
 * as integers or as strings, the version name, a zero-padded market code, and a device id that is
 * generated once and then kept in private shared preferences. NameNotFoundException and parsing
 * errors are thrown to the caller. SdkManager wraps these calls, caches their results and reports
 * any failure to its listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class AppInfoUtils {

    /**
     * Looks up this app's own PackageInfo with no extra flags, which is enough to read
     * versionName.
     */
    private static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packageInfo;
    }

    public static int getPlatform(Context context) throws PackageManager.NameNotFoundException {
        if (null != context) {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 when the key is absent or holds a non-integer, so a value
            // declared as text in the manifest falls through to the string read below.
            int platform = info.metaData.getInt("PLATFORM");
            if (platform > 0) {
                return platform;

            } else {
                String value = info.metaData.getString("PLATFORM");
                if (!TextUtils.isEmpty(value)) {
                    // A string that is not a number throws NumberFormatException to the caller.
                    return Integer.parseInt(value);
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        if (null != context) {
            PackageInfo info = getPackageInfo2(context);
            return info.versionName;
        } else {
            return "";
        }
    }

    public static String getMarketCode(Context context) throws PackageManager.NameNotFoundException {
        if (null != context) {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String marketCode;
            try {
                // getString does not return a value stored as a number, so such a value reaches
                // the integer path below; non-empty text is returned as is.
                marketCode = info.metaData.getString("MARKET_CODE");
                if (!TextUtils.isEmpty(marketCode)) {
                    return marketCode;
                }
            } catch (Throwable e) {
                // ignored
            }

            // Pads the integer form with leading zeros to eight characters, so 1234 becomes
            // "00001234". A missing key reads as 0 and yields "00000000", and values of eight or
            // more digits are left unchanged.
            marketCode = String.valueOf(info.metaData.getInt("MARKET_CODE"));
            int targetLength = 8;
            for (int i = marketCode.length(); i < targetLength; i++) {
                marketCode = "0" + marketCode;
            }
            return marketCode;
        } else {
            return "";
        }
    }


    /**
     * Returns the id saved under "device_id". Only when none is stored, or the stored one is
     * empty, is a new one generated and saved with apply, so later calls and restarts reuse the
     * same value.
     */
    public static String getDeviceId2(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("device_id", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            sharedPreferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Tries sources in order: the telephony device id, then the build serial when it is set and
     * not the unknown marker, then a random UUID. Exceptions from the telephony lookup are
     * swallowed so the chain continues.
     */
    private static String generateDeviceId(Context context) {
        if (context == null)
            return "";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= 9 && !TextUtils.isEmpty(Build.SERIAL) && !Build.UNKNOWN.equals(Build.SERIAL))
            return Build.SERIAL;

        return generateUuid();
    }

    public static String generateUuid() {
        // Strips the four hyphens from the 36-character UUID text, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }


}
