/*
 * Network-monitoring settings on top of ConfigBase: a slow-request threshold and two retry counts.
 * When the builder leaves a value at zero or below, the threshold falls back to 3000 ms and each
 * retry count to 3.
 */
package unnamed;

import android.net.NetworkInfo;

public class NetworkConfig extends ConfigBase {

    //慢速连接阈值(>3s为慢）
    private int slowThresholdMs;

    private int maxRetries;

    //重试次数
    private int retryLimit;

    public NetworkConfig(NetworkConfigBuilder builder) {
        super(builder);
        this.slowThresholdMs = builder.slowThresholdMs>0? builder.slowThresholdMs:3000;
        this.maxRetries = builder.maxRetries>0? builder.maxRetries: 3;
        this.retryLimit = builder.retryLimit>0? builder.retryLimit: 3;
    }

    /**
     * On a WIFI connection the limit is a fixed 2000 ms, whatever was configured. Otherwise,
     * including when no active network is found, the configured value is used (3000 by default).
     */
    public int getSlowThreshold() {

        NetworkInfo info = ReportCollector.getActiveNetworkInfo(PerformanceMonitor.appContext);

        if (info != null && "WIFI".equals(info.getTypeName())) {
            return 2000;
        }

        return slowThresholdMs;
    }

    public static class NetworkConfigBuilder extends ConfigBuilder<NetworkConfig> {

        //慢速连接阈值(>3s为慢）
        private int slowThresholdMs;

        private int maxRetries;

        //重试次数
        private int retryLimit;

        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }

}
