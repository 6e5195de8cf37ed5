/*
 * A singleton that lazily loads each SDK's BundleInfo from the JSON file at
 * SplitBundlePath.bundleInfoPath. Loaded results are kept in an unsynchronized map keyed by SDK
 * name, and removeInfo drops an entry so the next lookup reads the file again.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.vo.BundleInfo;

import java.util.HashMap;
import java.util.Map;

public class BundleInfoManager {
    private static BundleInfoManager instance = new BundleInfoManager();
    private Map<String, BundleInfo> infoCache = new HashMap<>();

    private BundleInfoManager() {

    }

    public static BundleInfoManager getInstance() {
        return instance;
    }

    public void removeInfo(String sdkName) {
        infoCache.remove(sdkName);
    }

    @Nullable
    public BundleInfo getBundleInfo(String sdkName) {
        BundleInfo info = infoCache.get(sdkName);
        // A null load result is stored too, but the map lookup still returns null, so every later
        // call reads the file again until it parses to an object.
        if (info == null) {
            info = loadBundleInfo(sdkName);
            infoCache.put(sdkName, info);
        }
        return infoCache.get(sdkName);
    }

    @Nullable
    public BundleInfo loadBundleInfo(String sdkName) {
        String bundleInfoPath = SplitBundlePath.bundleInfoPath(sdkName);
        String bundleInfoStr = FileUtils.readTextFile(ReactBridgeSDK.getApplication(), bundleInfoPath);
        Gson gson = new Gson();
        // Gson returns null for null or empty input; malformed JSON throws JsonSyntaxException to
        // the caller.
        BundleInfo bundleInfo = gson.fromJson(bundleInfoStr, BundleInfo.class);
        return bundleInfo;
    }
}
