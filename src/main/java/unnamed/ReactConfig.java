/*
 * Mutable holder of React Native settings read through ReactBridge.getConfig: bundle location,
 * developer support, bundle asset name, a cache version and a splash view.
 */
package unnamed;

import android.view.View;

public class ReactConfig {
    /**
     * Held only until SplashScreen.show puts it into a dialog, which then clears it here.
     */
    private View splashView;
    private String jsBundlePath; // js包路径
    private boolean developerSupport; // 是否开启DeveloperSupport
    /**
     * This class has no setter for it, so this default is the name BridgeReactNativeHost reports.
     */
    private String bundleAssetName = "index.android.bundle"; // js包文件名
    private int cacheVersion = -1;

    public boolean isDeveloperSupport() {
        return developerSupport;
    }

    public void setDeveloperSupport(boolean developerSupport) {
        this.developerSupport = developerSupport;
    }

    public String getJSBundlePath() {
        return jsBundlePath;
    }

    public void setJSBundlePath(String jsBundlePath) {
        this.jsBundlePath = jsBundlePath;
    }

    public String getBundleAssetName() {
        return bundleAssetName;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public void setSplashView(View splashView) {
        this.splashView = splashView;
    }

    public View getSplashView() {
        return splashView;
    }
}
