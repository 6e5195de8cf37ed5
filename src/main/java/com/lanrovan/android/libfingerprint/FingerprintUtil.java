/*
 * Collects device, system and app identifiers into one JSONObject. It reads the context and ids
 * from the SDKManager singleton, so SDKManager must hold its context before buildParams is called.
 * The Android id and the storage detail are added only when their flags are set; every other field
 * is always present.
 */
package com.lanrovan.android.libfingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device fingerprint that FingerprintTask uploads.
 */
@SuppressWarnings("WeakerAccess")
public final class FingerprintUtil {

    /**
     * The private constructor leaves the class as a static helper only.
     */
    private FingerprintUtil() {
    }

    /**
     * Device, system and app fields; with sendPrivate also the Android id, and with
     * needSDCardDetail the external storage usage per kind of file (FileUtils).
     */
    public static JSONObject buildParams(boolean sendPrivate, boolean needSDCardDetail) {
        SDKManager sdk = SDKManager.getInstance();
        Context context = sdk.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", sdk.getDeviceId());
            json.put("platform", sdk.getPlatform());
            json.put("appVersion", sdk.getAppVersion());
            json.put("packageName", context.getPackageName());
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            // The screen is written as width x height @ dpi, for example 1080x1920@480.
            json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi);
            if (sendPrivate) {
                // Settings.Secure.getString may return null; JSONObject.put with a null value
                // removes the key, so androidId can be missing even when sendPrivate is true.
                json.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
            if (needSDCardDetail) {
                json.put("storage", FileUtils.collectStorageUsage());
            }
        } catch (JSONException e) {
            // put throws only for invalid values such as NaN, which none of these fields can be,
            // so the exception is turned into an unchecked one.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
