/*
 * Gathers app, session and device details and turns them into request parameters, either as a list
 * of encoded name/value pairs or as one query string. Both builders read session and app data from
 * the JalvotraFundEnv app info wrapper. They also call this class's device getters for IMEI, IMSI,
 * Wi-Fi MAC, router MAC, network type, hardware serial and Android ID. Each getter reads a system
 * service or a Build field when it is called, so nothing is cached between requests. A separate
 * helper hides the soft keyboard for an activity.
 */
package com.jalvotra.financessdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.jalvotra.financessdk.JalvotraFundEnv;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class GlobalHelper {
    /**
     * 照片附件存储路径
     */
    public static String photosDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wacaifinance/.attachments/.photos";

    private static final String brandName = "xiaomi".toLowerCase();

    /**
     * 隐藏输入键盘
     *
     * @param activity activity
     */
    public static void hideSoftInput(Activity activity) {
        // A null activity makes this a no-op.
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token comes from the focused view, so without a focused view there is
                // nothing to hide, and calling getWindowToken on a null focus would throw.
                if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, so callers never see an exception from
                // hiding the keyboard.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取通用参数
     */
    public static List<UtlUriParameter.NameValuePair> getCommonParams() {
        // Builds pairs in a fixed key order. Each value goes through Uri.encode. An entry is
        // dropped when StrUtils.isNotEmpty rejects its value, so the list length depends on which
        // values the device and session provide.
        List<UtlUriParameter.NameValuePair> list = new ArrayList<>();
        // The access and refresh tokens are included only while the wrapper reports a logged-in
        // session.
        if (JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
            String accessToken = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken());
            String refreshToken = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getRefreshToken());
            if (StrUtils.isNotEmpty(accessToken)) {
                list.add(new UtlUriParameter.NameValuePair("access_token", Uri.encode(accessToken)));
            }
            if (StrUtils.isNotEmpty(refreshToken)) {
                list.add(new UtlUriParameter.NameValuePair("refresh_token", Uri.encode(refreshToken)));
            }
        }
        String platform = JalvotraFundEnv.getAppInfoExtractWrap().getPlatform();
        if (StrUtils.isNotEmpty(platform)) {
            list.add(new UtlUriParameter.NameValuePair("platform", Uri.encode(platform)));
        }
        String appVersion = JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion();
        if (StrUtils.isNotEmpty(appVersion)) {
            // The same app version is sent under two keys, "version" and "appVer".
            list.add(new UtlUriParameter.NameValuePair("version", Uri.encode(appVersion)));
            list.add(new UtlUriParameter.NameValuePair("appVer", Uri.encode(appVersion)));
        }
        // getSdkVersion returns a fixed non-empty string, so sdkVersion is added on every call.
        list.add(new UtlUriParameter.NameValuePair("sdkVersion", Uri.encode(getSdkVersion())));
        String marketCode = JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode();
        if (StrUtils.isNotEmpty(marketCode)) {
            list.add(new UtlUriParameter.NameValuePair("mc", Uri.encode(marketCode)));
        }
        String deviceID = JalvotraFundEnv.getAppInfoExtractWrap().getDeviceId();
        if (StrUtils.isNotEmpty(deviceID)) {
            list.add(new UtlUriParameter.NameValuePair("deviceId", Uri.encode(deviceID)));
        }
        String imei = getImei();
        if (StrUtils.isNotEmpty(imei)) {
            list.add(new UtlUriParameter.NameValuePair("imei", Uri.encode(imei)));
        }
        String imsi = getImsi();
        if (StrUtils.isNotEmpty(imsi)) {
            list.add(new UtlUriParameter.NameValuePair("imsi", Uri.encode(imsi)));
        }
        String macAddress = getMacAddress();
        if (StrUtils.isNotEmpty(macAddress)) {
            list.add(new UtlUriParameter.NameValuePair("mac", Uri.encode(macAddress)));
        }
        String routerMacAddress = getRouterMacAddress();
        if (StrUtils.isNotEmpty(routerMacAddress)) {
            list.add(new UtlUriParameter.NameValuePair("routerMac", Uri.encode(routerMacAddress)));
        }
        // Integer.toString always yields at least one digit, so netType is always added, for
        // example "0" when offline.
        String netWorkType = Integer.toString(getNetworkType());
        if (StrUtils.isNotEmpty(netWorkType)) {
            list.add(new UtlUriParameter.NameValuePair("netType", Uri.encode(netWorkType)));
        }
        // getSerialNumber returns null below API 9, and the isNotEmpty check then drops the entry.
        String hardwareSerialNumber = getSerialNumber();
        if (StrUtils.isNotEmpty(hardwareSerialNumber)) {
            list.add(new UtlUriParameter.NameValuePair("serialNumber", Uri.encode(hardwareSerialNumber)));
        }
        String systemSerialNumber = getAndroidId();
        if (StrUtils.isNotEmpty(systemSerialNumber)) {
            list.add(new UtlUriParameter.NameValuePair("aid", Uri.encode(systemSerialNumber)));
        }

        return list;
    }

    /**
     * 构建请求的公共参数
     */
    public static String buildQueryString() {
        // Emits the same keys in the same order as getCommonParams, joined with "&". After the
        // token block, every key is written through buildParam, which returns "" for a null or
        // empty value while the "&" is still appended. With an empty IMEI, for example, the result
        // contains "deviceId=x&&imsi=...".
        StringBuilder param = new StringBuilder();
        if (JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
            String accessToken = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken());
            String refreshToken = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getRefreshToken());
            if (StrUtils.isNotEmpty(accessToken)) {
                param.append(buildParam("access_token", accessToken)).append("&");
            }
            if (StrUtils.isNotEmpty(refreshToken)) {
                param.append(buildParam("refresh_token", refreshToken)).append("&");
            }
        }

        param.append(buildParam("platform", JalvotraFundEnv.getAppInfoExtractWrap().getPlatform())).append("&");
        param.append(buildParam("version", JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion())).append("&");
        param.append(buildParam("appVer", JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion())).append("&");
        param.append(buildParam("sdkVersion", getSdkVersion())).append("&");
        param.append(buildParam("mc", JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode())).append("&");
        param.append(buildParam("deviceId", JalvotraFundEnv.getAppInfoExtractWrap().getDeviceId())).append("&");
        param.append(buildParam("imei", getImei())).append("&");
        param.append(buildParam("imsi", getImsi())).append("&");
        param.append(buildParam("mac", getMacAddress())).append("&");
        param.append(buildParam("routerMac", getRouterMacAddress())).append("&");
        // The int is passed as an Object and buildParam calls toString on it, which gives "0", "1"
        // or "2".
        param.append(buildParam("netType", getNetworkType())).append("&");
        param.append(buildParam("serialNumber", getSerialNumber())).append("&");
        // The last entry has no trailing separator. When the Android ID is null or empty, the
        // string ends with the "&" left by the serialNumber entry.
        param.append(buildParam("aid", getAndroidId()));

        return param.toString();
    }

    @SuppressWarnings("WeakerAccess")
    public static String buildParam(String key, Object value) {
        if (value == null || key == null) {
            return "";
        }
        String v = value.toString();
        if (StrUtils.isEmpty(key) || StrUtils.isEmpty(v)) {
            return "";
        }
        return (key + "=" + Uri.encode(v));
    }

    /**
     * A Throwable from the service lookup or the call, such as a missing permission, is swallowed
     * and "" is returned. Otherwise the method returns whatever getSubscriberId gave, which may be
     * null.
     */
    public static String getImsi() {
        String imsi = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) JalvotraFundEnv.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = mTelephonyMgr.getSubscriberId();
        } catch (Throwable ignored) {
        }
        return imsi;
    }

    /**
     * Same pattern as getImsi: "" on any Throwable, and otherwise the raw getDeviceId result,
     * which may be null.
     */
    public static String getImei() {
        String deviceId = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) JalvotraFundEnv.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephonyMgr.getDeviceId();
        } catch (Throwable ignored) {
        }
        return deviceId;
    }

    public static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) JalvotraFundEnv.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Returns null, not "", when no connection info is available. "" is returned only when
            // an exception is thrown.
            macAddress = wifiInfo == null ? null : wifiInfo.getMacAddress();
        } catch (Throwable ignored) {
        }
        return macAddress;
    }

    public static String getRouterMacAddress() {
        String routerMacAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) JalvotraFundEnv.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A null WifiInfo makes this call throw, and the catch below turns that into "".
            routerMacAddress = wifiInfo.getBSSID();
        } catch (Throwable ignored) {
        }
        return routerMacAddress;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static int getNetworkType() {
        int netType = 0;
        ConnectivityManager cm = (ConnectivityManager) JalvotraFundEnv.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            netType = 0;
        } else {
            String typeName = info.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                netType = 1;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                netType = 2;
            }
        }
        return netType;
    }

    /**
     * 获取硬件序列号，API 9 以下返回 null
     */
    public static String getSerialNumber() {
        // Build.SERIAL is read only on API 9 or higher.
        if (Build.VERSION.SDK_INT >= 9) {
            return Build.SERIAL;
        }
        return null;
    }

    /**
     * 获取系统的 Android ID，API 8 及以下返回 null
     */
    public static String getAndroidId() {
        String androidId = null;
        // Returns null on API 8 and below, without reading Settings.
        if (Build.VERSION.SDK_INT <= 8) {
            return androidId;
        }
        Context ctx = JalvotraFundEnv.getAppContext();
        androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getSdkVersion() {
        // The same fixed string feeds the sdkVersion parameter in both builders.
        return "internal-2.1.0";
    }
}
