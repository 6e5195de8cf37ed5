/*
 * Top-level monitoring settings, built through MonitorConfigBuilder. They cover which monitor
 * types are active, the ANR, crash and network sub-configs, and the reporting and debug flags. The
 * private constructor fills each part the builder leaves null with a default, and isMonitored
 * answers whether a type is in the monitor list.
 */
package unnamed;

public class MonitorConfig {

    private MonitorType[] monitors;

    private AnrConfig anrConfig;

    private CrashConfig crashConfig;

    private NetworkConfig performanceConfig;

    private boolean reportEnabled;

    private boolean debugMode;

    /**
     * When no monitor list is given, all five types listed here are watched.
     */
    private MonitorConfig(MonitorConfigBuilder builder) {
        //初始化 默认监控项
        this.monitors = builder.monitors!=null? builder.monitors : new MonitorType[] {
                MonitorType.MONITOR_ANR,
                MonitorType.MONITOR_APP_CRASH,
                MonitorType.MONITOR_MEMORY_LEAK,
                MonitorType.MONITOR_NETWORK,
                MonitorType.MONITOR_PERFORMANCE
        };
        // Each missing sub-config is built from a fresh builder, so it carries that config's own
        // defaults.
        this.anrConfig = builder.anrConfig!=null? builder.anrConfig:(new AnrConfig.AnrConfigBuilder()).build();
        this.crashConfig = builder.crashConfig!=null? builder.crashConfig:(new CrashConfig.CrashConfigBuilder()).build();
        this.performanceConfig = builder.performanceConfig!=null? builder.performanceConfig:(new NetworkConfig.NetworkConfigBuilder()).build();
        this.reportEnabled = builder.reportEnabled;
        this.debugMode = builder.debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public AnrConfig getAnrConfig() {
        return anrConfig;
    }

    public CrashConfig getCrashConfig() {
        return crashConfig;
    }

    public NetworkConfig getPerformanceConfig() {
        return performanceConfig;
    }

    //判断是否监控
    public boolean isMonitored(MonitorType monitor) {
        // A linear scan that compares by identity. A null or empty list means nothing is
        // monitored. For example, with the default list, MONITOR_NETWORK gives true and a null
        // argument gives false.
        boolean monitored = false;

        if (monitors != null && monitors.length > 0) {
            for (int i=0;i<monitors.length;i++) {
                if (monitor == monitors[i]) {
                    monitored = true;
                    break;
                }
            }
        }

        return monitored;
    }

    public static class MonitorConfigBuilder {

        private MonitorType[] monitors;

        private AnrConfig anrConfig;

        private CrashConfig crashConfig;

        private NetworkConfig performanceConfig;

        /**
         * Reporting starts enabled and debug mode starts off until the setters change them. Each
         * setter returns the builder so calls can be chained.
         */
        private boolean reportEnabled = true;

        private boolean debugMode = false;

        public MonitorConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public MonitorConfigBuilder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }
}
