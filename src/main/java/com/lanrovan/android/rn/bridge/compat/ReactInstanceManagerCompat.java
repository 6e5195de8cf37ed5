/*
 * Rebuilds the React context in the background. It creates a version-specific class, chosen by
 * RNVersion.isRN41(), through its no-argument constructor by reflection. It then calls
 * recreateReactContextInBackground on it with the application, the React instance manager and the
 * given base bundle file path.
 */
package com.lanrovan.android.rn.bridge.compat;

import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.util.Reflect;

public class ReactInstanceManagerCompat {

    public static void recreateReactContext(String baseBundleFilePath) {
        String clsName = RNVersion.isRN41() ?
                "com.lanrovan.android.rnbridge.compat.ReactInstanceManagerCompat_41_2"
                : "com.lanrovan.android.rnbridge.compat.ReactInstanceManagerCompat_47_2";
        Reflect.onClass(clsName).create().call("recreateReactContextInBackground", new Object[]{
                ReactBridgeSDK.getApplication(),
                ReactBridgeSDK.getReactInstanceManager2(),
                baseBundleFilePath});
    }

}
