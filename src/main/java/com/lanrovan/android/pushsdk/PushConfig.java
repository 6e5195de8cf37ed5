/*
 * Holds the push channel switches and credentials that PushInitializer.init reads. ConfigBuilder
 * fills it by writing straight into the one PushConfig it creates up front.
 */
package com.lanrovan.android.pushsdk;

public class PushConfig {

    private boolean getuiEnabled;
    private boolean xiaomiEnabled;
    private String appId;
    private String appKey;

    public boolean isGetuiEnabled() {
        return getuiEnabled;
    }

    public boolean isXiaomiEnabled() {
        return xiaomiEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class ConfigBuilder {
        private PushConfig config;

        public ConfigBuilder() {
            this.config = new PushConfig();
        }

        public ConfigBuilder enableGetui() {
            this.config.getuiEnabled = true;
            return this;
        }

        /**
         * Returns that same instance on every call, so builder calls made after build still change
         * the config already returned.
         */
        public PushConfig build() {
            return config;
        }

    }
}
