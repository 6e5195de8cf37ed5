/*
 * Keeps a static set of the SDK names currently marked visible and remembers the most recent one
 * passed to markVisible. Error reports use this state to describe what was on screen. markHidden
 * removes a name from the set but leaves the current name unchanged.
 */
package com.lanrovan.android.rn.bridge.bundle;

import android.text.TextUtils;

import com.lanrovan.android.rn.bridge.bundle.multi.BundleInfoManager;
import com.lanrovan.android.rn.bridge.vo.BundleInfo;

import java.util.HashSet;
import java.util.Set;

public class UserVisibleSDK {
    private static Set<String> visibleSdks = new HashSet<>();
    private static String currentRnName;

    public synchronized static void markVisible(String sdkName) {
        // A HashSet has no order, so removing and re-adding only guarantees that each name is
        // stored once.
        visibleSdks.remove(sdkName);
        visibleSdks.add(sdkName);
        setCurrentRnName(sdkName);
    }

    public synchronized static void markHidden(String sdkName) {
        visibleSdks.remove(sdkName);
    }

    public static Set<String> getVisibleSdks() {
        // Returns the live set rather than a copy.
        return visibleSdks;
    }

    public synchronized static void setCurrentRnName(String rnName) {
        UserVisibleSDK.currentRnName = rnName;
    }

    public static BundleInfo getCurrentBundleInfo() {
        // A null or empty name means nothing has been marked visible, so no lookup is made.
        if (TextUtils.isEmpty(currentRnName)) {
            return null;
        }
        BundleInfo info = BundleInfoManager.getInstance().getBundleInfo(currentRnName);
        return info;
    }
}
