package org.xwalk.core;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkSettings {
    /**
     * A fixed placeholder default, unlike Crosswalk, whose default is a full Chromium user-agent
     * string.
     */
    private String userAgent = "Crosswalk";

    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setDomStorageEnabled(boolean enabled) {
    }

    public void setJavaScriptEnabled(boolean enabled) {
    }

    public void setLoadsImagesAutomatically(boolean enabled) {
    }

    public void setUseWideViewPort(boolean use) {
    }

    public void setBuiltInZoomControls(boolean enabled) {
    }

    public void setAllowFileAccess(boolean allow) {
    }

    public void setTextZoom(int zoom) {
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgentString() {
        return userAgent;
    }
}
