/*
 * Finds the device's primary ABI in lower case and caches it in a static field. It reads the first
 * entry of Build.SUPPORTED_ABIS, or falls back to the ro.product.cpu.abi system property when that
 * field is absent. isX86 reports true for "x86" and "x86_64".
 */
package com.lanrovan.android.webview.crosswalk;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class DeviceAbiHelper {

    /**
     * Null until the first getAbi call has succeeded.
     */
    private static String cachedAbi;

    public static boolean isX86() {
        String abi = getAbi();
        return abi.equals("x86") || abi.equals("x86_64");
    }

    public static String getAbi() {
        if (cachedAbi == null) {

            try {
                cachedAbi = Build.SUPPORTED_ABIS[0].toLowerCase();
            } catch (java.lang.NoSuchFieldError e) {
                try {
                    Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                    InputStreamReader ir = new InputStreamReader(process.getInputStream());
                    BufferedReader input = new BufferedReader(ir);

                    cachedAbi = input.readLine().toLowerCase();

                    input.close();
                    ir.close();
                } catch (IOException f) {
                    // An I/O failure while reading the property is rethrown as an unchecked
                    // exception, and the cache stays unset.
                    throw new RuntimeException("Can not detect device's ABI");
                }
            }

            Log.d("XWalkLib", "Device ABI: " + cachedAbi);
        }

        return cachedAbi;
    }
}
