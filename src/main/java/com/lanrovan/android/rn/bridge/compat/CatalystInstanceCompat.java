/*
 * Loads an extra JavaScript bundle into the current React instance, either from a file path or
 * from the app's assets. Each public method picks a variant by RNVersion.isRN41() and calls the
 * CatalystInstance load method by reflection, because the argument lists differ: two arguments on
 * the 41 path and three, with a trailing false, on the other. A current React context must already
 * exist, because each private method reads it through getReactInstanceManager2() with no null
 * check.
 */
package com.lanrovan.android.rn.bridge.compat;

import com.facebook.react.bridge.CatalystInstance;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.util.Reflect;

public class CatalystInstanceCompat {

    public static void loadScriptFile(String fileUrl) {
        if (RNVersion.isRN41()) {
            loadFileScriptV41(fileUrl);
        } else {
            loadFileScriptV47(fileUrl);
        }
    }

    public static void loadScriptAsset(String bundleUrl) {
        if (RNVersion.isRN41()) {
            loadAssetScriptV41(bundleUrl);
        } else {
            loadAssetScriptV47(bundleUrl);
        }
    }

    private static void loadFileScriptV41(String fileUrl) {
        // For files, the same path is passed both as the source URL and as the file name.
        CatalystInstance catalystInstance = ReactBridgeSDK.getReactInstanceManager2().getCurrentReactContext().getCatalystInstance();
        Reflect.on(catalystInstance).call("loadScriptFromFile", new Object[]{fileUrl, fileUrl});
    }

    private static void loadAssetScriptV41(String bundleUrl) {
        CatalystInstance catalystInstance = ReactBridgeSDK.getReactInstanceManager2().getCurrentReactContext().getCatalystInstance();
        // A path that FileUtils.isAssetsPath already accepts is used as is. Any other path is
        // first converted with FileUtils.toAssetsPath.
        String bundlePath = FileUtils.isAssetsPath(bundleUrl) ? bundleUrl : FileUtils.toAssetsPath(bundleUrl);
        Reflect.on(catalystInstance).call("loadScriptFromAssets", new Object[]{
                ReactBridgeSDK.getApplication().getAssets(), bundlePath
        });
    }

    private static void loadFileScriptV47(String bundleUrl) {
        CatalystInstance catalystInstance = ReactBridgeSDK.getReactInstanceManager2().getCurrentReactContext().getCatalystInstance();
        // This is the same call as the 41 path plus a trailing false, so reflection picks the
        // three-parameter method.
        Reflect.on(catalystInstance).call("loadScriptFromFile", new Object[]{bundleUrl, bundleUrl, false});
    }

    private static void loadAssetScriptV47(String bundleUrl) {
        CatalystInstance catalystInstance = ReactBridgeSDK.getReactInstanceManager2().getCurrentReactContext().getCatalystInstance();
        String bundlePath = FileUtils.isAssetsPath(bundleUrl) ? bundleUrl : FileUtils.toAssetsPath(bundleUrl);
        Reflect.on(catalystInstance).call("loadScriptFromAssets", new Object[]{
                ReactBridgeSDK.getApplication().getAssets(), bundlePath, false
        });
    }

}
