/*
 * One shared, eagerly built instance holds the web screens' settings. getLoadShowPolicy returns
 * null while no policy is held, so a caller must check for null before reading timeout or
 * progressLimit.
 */
package com.android.lanrovan.webview;

/**
 * Settings of the web screens. No load policy is set unless one is given.
 */
public class WebViewConfigManager {
    private static final WebViewConfigManager INSTANCE = new WebViewConfigManager();

    private LoadShowPolicy loadShowPolicy;

    public static WebViewConfigManager getInstance() {
        return INSTANCE;
    }

    public LoadShowPolicy getLoadShowPolicy() {
        return loadShowPolicy;
    }

    /**
     * After timeout ms, a page whose progress is still below progressLimit loses its title.
     */
    public static class LoadShowPolicy {
        public long timeout;
        public int progressLimit;
    }
}
