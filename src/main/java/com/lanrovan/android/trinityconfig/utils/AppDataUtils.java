/*
 * getOsInfo builds a new HashMap from the Build constants on every call, so callers may change the
 * returned map freely.
 */
package com.lanrovan.android.trinityconfig.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AppDataUtils {

    /**
     * The device's maker and model, under the keys "MANUFACTURER" and "MODEL".
     */
    public static Map<String, String> getOsInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("MANUFACTURER", Build.MANUFACTURER);
        info.put("MODEL", Build.MODEL);
        return info;
    }
}
