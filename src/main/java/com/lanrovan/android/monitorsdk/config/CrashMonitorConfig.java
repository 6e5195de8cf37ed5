/*
 * Holds the crash settings that ErrorReporter reads, such as fields, HTTP method, report type, URI
 * and toast text and modes. Only CrashBuilder.build can create one.
 */
package com.lanrovan.android.monitorsdk.config;

public class CrashMonitorConfig extends Config {

    /**
     * Crash settings, made of the Config defaults plus any non-null builder overrides.
     */
    private CrashMonitorConfig(CrashBuilder builder) {
        super(builder);
    }

    public static class CrashBuilder extends Builder<CrashMonitorConfig> {

        public CrashMonitorConfig build() {
            return new CrashMonitorConfig(this);
        }
    }
}
