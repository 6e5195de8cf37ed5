package com.lanrovan.android.monitorsdk;

import android.app.Application;

import com.lanrovan.android.monitorsdk.config.MonitorConfig;

/**
 * Static entry point that forwards both arguments unchanged to MonitorSDK.init.
 */
public class MonitorSDK$Init {
    public static void initSDK(Application context, MonitorConfig config) {
        MonitorSDK.init(context, config);
    }
}
