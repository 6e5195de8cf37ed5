/*
 * Only AnrBuilder can create an AnrMonitorConfig, since the constructor is private; build hands
 * the builder itself to Config.
 */
package com.lanrovan.android.monitorsdk.config;

/**
 * ANR settings, made of the Config defaults plus any non-null builder overrides.
 */
public class AnrMonitorConfig extends Config {

    private AnrMonitorConfig(AnrBuilder builder) {
        super(builder);
    }

    public static class AnrBuilder extends Builder<AnrMonitorConfig> {

        public AnrMonitorConfig build() {
            return new AnrMonitorConfig(this);
        }
    }
}
