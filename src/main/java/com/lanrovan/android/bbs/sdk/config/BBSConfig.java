/*
 * Decides once, when the class is first loaded, whether the feature is on: it is switched off if
 * the SDK's current platform number equals any entry in the excluded list.
 */
package com.lanrovan.android.bbs.sdk.config;

import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSConfig {

    private static final int[] excludedPlatforms = {
        91,
        111,
    };

    private static boolean enabled = true;

    static {
        final int curPlatform = SDKManager.getInstance().getPlatform();

        for (int platform : excludedPlatforms) {
            if (curPlatform == platform) {
                enabled = false;
                break;
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
