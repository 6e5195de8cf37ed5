/*
 * Builds the comma-separated device summary from a fresh DeviceInfo and the display metrics,
 * giving for example "X,y,30,1080x1920".
 */
package com.gardevia.android;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The "dev" the stats service gets: model, brand, SDK level and screen, comma-separated.
 */
public class DeviceSummary {

    static String getDeviceInfo(Context context) {
        DeviceInfo device = new DeviceInfo();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so the same device reports 1920x1080 in
        // landscape.
        return device.model + "," + device.brand + "," + device.sdkVersion + "," + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
