/*
 * Reads app identity values from the package and its manifest meta-data: the platform number, the
 * version name and the market code. It also provides a device id. The meta-data readers let their
 * declared exceptions through, and SDKManager catches and logs them. The device id comes from
 * shared preferences when present. Otherwise it is taken from the telephony id, then Build.SERIAL,
 * then a random UUID, and stored for later calls. isValidDeviceId rejects empty and all-zero
 * candidates along the way.
 */
package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo;
    }

    public static int getPlatform(Context context) throws PackageManager.NameNotFoundException, NullPointerException, NumberFormatException {
        if (context == null) {
            return 0;
        } else {
            int intPlatform = 0;
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Bundle.getInt returns 0 when the key is missing or holds a non-int, so a value
            // declared as text goes to the string branch. A missing metaData bundle throws
            // NullPointerException to the caller.
            intPlatform = appInfo.metaData.getInt("PLATFORM");
            if (intPlatform <= 0) {
                String strPlatform = appInfo.metaData.getString("PLATFORM");
                if (!TextUtils.isEmpty(strPlatform)) {
                    // Non-numeric text throws NumberFormatException, while "12" yields 12.
                    intPlatform = Integer.parseInt(strPlatform);
                } else {
                    intPlatform = 0;
                }
            }
            return intPlatform;
        }
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return (context == null) ? "" : getPackageInfo(context).versionName;
    }

    /**
     * 先从渠道包中读取渠道号,
     * 如果读取不到则再去 manifest 的 meta-data 中查找 MARKET_CODE
     */
    public static String getMarketCode(Context context) throws PackageManager.NameNotFoundException, NullPointerException, NumberFormatException {
        if (context == null) {
            return "";
        } else {
            // A channel written into the package takes priority over any meta-data value.
            String strMarketCode = ChannelReaderUtil.getChannel(context);
            if (TextUtils.isEmpty(strMarketCode)) {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                try {
                    // Bundle.getString yields null for an int-typed value, which falls through to
                    // the numeric read below.
                    strMarketCode = appInfo.metaData.getString("MARKET_CODE");
                    if (!TextUtils.isEmpty(strMarketCode)) {
                        return strMarketCode;
                    }
                } catch (Throwable t) {

                }
                strMarketCode = String.valueOf(appInfo.metaData.getInt("MARKET_CODE"));
                // Left-pads with zeros to at least 8 characters: 123 becomes "00000123", a missing
                // key gives "00000000", and longer values are left unchanged.
                for (int i = strMarketCode.length(); i < 8; i++) {
                    strMarketCode = "0" + strMarketCode;
                }
            }
            return strMarketCode;
        }
    }

    public static String getDeviceId(Context ctx) {
        SharedPreferences prefer = ctx.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        String result = prefer.getString("device_id", null);
        // An empty stored id counts as missing and is regenerated.
        if (TextUtils.isEmpty(result)) {
            	result = AppUtil.getFallbackDeviceId(ctx);
            	// apply writes to disk asynchronously, but later reads in this process already see
            	// the new value in the in-memory preferences.
            	prefer.edit().putString("device_id", result).apply();
        }
        return result;
    }

    /**
     * 获取 Fallback Device ID。
     *
     * @param ctx 上下文
     * @return Fallback Device ID 或者空字串
     */
    private static String getFallbackDeviceId(final Context ctx) {
        if (ctx == null) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony lookup is swallowed, and the next source is tried.
            String tmDevice = telephonyManager.getDeviceId();
            if (isValidDeviceId(tmDevice)) {
                return tmDevice;
            }
        } catch (Exception ignore) {
            // nothing
        }

        // Fallback order: the telephony id if valid, else Build.SERIAL if available, else a
        // random UUID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && isValidDeviceId(Build.SERIAL) && !Build.UNKNOWN.equals(Build.SERIAL)) {
            return Build.SERIAL;
        } else {
            // A random id stays stable only because getDeviceId stores it.
            return AppUtil.randomUuid();
        }
    }

    /**
     * 判断 Device Id 是不是合法的。
     *
     * @param deviceId Device id
     * @return true/false
     */
    public static boolean isValidDeviceId(String deviceId) {
        if (deviceId == null || "".equals(deviceId)) {
            return false;
        }
        // matches() requires the whole string to be zeros, so "0000" is rejected and "00a0" is
        // accepted.
        final Pattern p = Pattern.compile("0*");
        Matcher m = p.matcher(deviceId);
        return !m.matches();
    }

    /**
     * 生成随机的 ID。
     *
     * @return 随机产生的 ID
     */
    public static String randomUuid() {
        // The result is the 32 hex characters of the UUID, with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
