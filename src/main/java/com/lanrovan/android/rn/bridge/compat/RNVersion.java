/*
 * Detects the React Native build once by probing for a class that only the 0.41 package layout
 * has; getVersion maps the answer to one of two fixed strings.
 */
package com.lanrovan.android.rn.bridge.compat;

/**
 * Which of the two supported React Native builds runs: 0.41 still has the cxxbridge package.
 */
public class RNVersion {
    /**
     * Null means not probed yet; concurrent first calls may both probe, and each stores the same
     * answer.
     */
    private static Boolean rn41;

    public static boolean isRN41() {
        if (rn41 == null) {
            try {
                Class.forName("com.facebook.react.cxxbridge.JSBundleLoader");
                rn41 = true;
            } catch (ClassNotFoundException e) {
                rn41 = false;
            }
        }
        return rn41;
    }

    public static String getVersion() {
        return isRN41() ? "0.41.2" : "0.47.2";
    }
}
