/*
 * Static lookups of device, identity and network facts, read from Android system services, the
 * package manager, secure settings or system properties. Most calls wrap their lookup in a
 * try/catch and turn any failure, such as a missing service or permission, into null, so callers
 * check for null rather than catch. The device id is read from LotusStorage first through
 * readDeviceId. getDeviceIdFallback supplies the Android id and saves it to LotusStorage. The
 * network answers share one helper, activeNetwork, which gives the active NetworkInfo or null.
 */
package com.gardevia.android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and network facts of the stats SDK. Each answer is null (or a plain default) when the
 * system can't give it, e.g. without the permission.
 */
public class DeviceHelper {

    /** The running Application, found without a context. */
    static Application getApplication() {
        try {
            // ActivityThread is reached by reflection, and the static currentApplication is
            // invoked with a null receiver; any reflection failure, including an absent class,
            // ends as null.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static String getSimSerial(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager gives null; a SecurityException from a missing phone-state permission
            // is caught below and also gives null.
            return manager == null ? null : manager.getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /** The app key of the stats SDK, from the manifest's GARDEVIA_APPKEY meta-data. */
    static String getUid(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled; a missing key gives null from
            // getString.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("GARDEVIA_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The device id saved by an earlier run (signed file on the SD card, or preferences). */
    static String readDeviceId(Context context) {
        return LotusStorage.readDevId(context);
    }

    /** The Android id, saved as this device's id. */
    static String getDeviceIdFallback(Context context) {
        // A null or empty Android id is returned as it is and is not saved.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            LotusStorage.saveDevId(context, id);
        }
        return id;
    }

    /** The SDK works only with network access. */
    static boolean hasPermission(Context context) {
        // Checks INTERNET for this process or its caller; a null context answers false instead of
        // throwing.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    static Location getLastKnownLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is asked, so GPS fixes are not considered; a provider with
            // no fix yet gives null.
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Unlike the lookups above, nothing here catches, so a failure in getSystemService reaches
        // the caller of getApn or getNetworkType.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    static String getApn(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? null : info.getExtraInfo();
    }

    static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    /** "host:port" of the system's HTTP proxy, or "". */
    static String getProxyInfo() {
        String host = System.getProperty("http.proxyHost");
        // With a host set, the port property is appended as read, so an unset port appears as
        // "null" after the colon.
        return TextUtils.isEmpty(host) ? "" : host + ":" + System.getProperty("http.proxyPort");
    }

    /** WAP carriers go through the carrier's proxy; others connect directly. */
    static boolean isDirectCarrier(String carrier) {
        // A null carrier counts as direct; otherwise "wap" in any case, as in "CMWAP", makes it
        // not direct. toLowerCase uses the default locale.
        return carrier == null || !carrier.toLowerCase().contains("wap");
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not yet connected counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, Ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
