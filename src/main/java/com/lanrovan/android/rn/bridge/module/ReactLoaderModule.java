/*
 * Exposes a native module named ReactLoaderModule that JavaScript calls when a module is ready or
 * has failed. onModuleLoaded may load the described bundle into the running instance, choosing the
 * asset or file loader by the form of the path. It resolves the promise with whether that worked,
 * and on success posts the BundleLoadDescription on RxBus for subscribers. onModuleFailed only
 * logs.
 */
package com.lanrovan.android.rn.bridge.module;

import android.support.annotation.Keep;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lanrovan.android.rn.bridge.bundle.multi.BundleInfoManager;
import com.lanrovan.android.rn.bridge.compat.CatalystInstanceCompat;
import com.lanrovan.android.rn.bridge.rx.RxBus;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.util.PerfLog;
import com.lanrovan.android.rn.bridge.vo.BundleLoadDescription;
import com.lanrovan.lib.common.assist.Log;

@Keep
public class ReactLoaderModule extends ReactContextBaseJavaModule {
    public ReactLoaderModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "ReactLoaderModule";
    }

    @ReactMethod
    public void onModuleLoaded(ReadableMap readableMap, Promise promise) {
        if (Log.debugEnabled) {
            Log.debug("ReactLoaderModule", "onModuleLoaded " + readableMap);
        }
        // When needLoadBundle is false, loading is skipped, but the promise still resolves true
        // and the description is still posted.
        boolean needLoadBundle = readableMap.getBoolean("needLoadBundle");
        BundleLoadDescription description = BundleLoadDescription.from(readableMap);
        if (needLoadBundle) {
            try {
                String bundlePath = description.bundlePath;
                PerfLog.debugLog("RNPerformance", "开始加载bundle" + description.name);
                if (FileUtils.isAssetsPath(bundlePath)) {
                    CatalystInstanceCompat.loadScriptAsset(bundlePath);
                } else {
                    CatalystInstanceCompat.loadScriptFile(bundlePath);
                }
                // This runs only after the load call returned without throwing, so a failed bundle
                // keeps its entry in BundleInfoManager.
                BundleInfoManager.getInstance().removeInfo(description.name);
            } catch (Exception e) {
                Log.error("ReactLoaderModule", "", e);
                promise.resolve(false);
                return;
            }
        }
        promise.resolve(true);
        RxBus.getInstance().post(description);
    }

    @ReactMethod
    public void onModuleFailed(ReadableMap readableMap) {
        Log.debug("ReactLoaderModule", "onModuleFailed " + readableMap);
        String name = readableMap.getString("name");
        readableMap.getString("page");
        Log.warn("ReactLoaderModule", "failed to loadBundle Module " + name);
    }
}
