/*
 * Holds the React bridge settings read by ReactBridgeSDK and ReactBundleLoader. Only debug and
 * splash have setters here, so the other fields keep their defaults.
 */
package com.lanrovan.android.rn.bridge;

import android.view.View;

import com.lanrovan.android.rn.bridge.config.WaxConfig;

public class ReactConfiguration {

    private boolean debug;
    private int statusBarColor = -1;
    private int loadingStyle = -1;
    private BundleUpdatePolicy updatePolicy = BundleUpdatePolicy.ALL;
    private BundleReloadPolicy reloadPolicy = BundleReloadPolicy.APP_START;

    private boolean multiBundleEnabled = true;
    private boolean scheduleEnabled = true;
    private Splash splash;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getLoadingStyle() {
        return loadingStyle;
    }

    public BundleUpdatePolicy getUpdatePolicy() {
        return updatePolicy;
    }

    public BundleReloadPolicy getReloadPolicy() {
        return reloadPolicy;
    }

    public boolean isMultiBundle() {
        // Multi-bundle mode is on only outside debug, when it is enabled, and when the bundle was
        // not built locally. For example, setDebug(true) forces single-bundle mode, and
        // ReactBundleLoader then resolves every load immediately.
        return !isDebug() && multiBundleEnabled && !WaxConfig.isBuiltLocally();
    }

    /**
     * Splash view and its visibility flag, both public and mutable.
     */
    public static class Splash {
        public View view;
        public boolean visible = false;
    }

    public void setSplash(Splash splash) {
        this.splash = splash;
    }

    public Splash getSplash() {
        return splash;
    }

    public boolean isScheduleEnabled() {
        return scheduleEnabled;
    }
}
