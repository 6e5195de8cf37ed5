/*
 * Drives the upload loop. start clears any queued message id 1 and posts an UploadTask after the
 * current interval. Each run of that task recomputes the interval and reposts itself for as long
 * as started is true. The interval is five minutes when useFixedInterval is set; otherwise it
 * depends on the active network type.
 */
package unnamed;

import android.net.NetworkInfo;

public class NetworkAwareScheduler {

    private static NetworkAwareScheduler instance = new NetworkAwareScheduler();
    protected long intervalMillis;
    private boolean started = false;
    public boolean useFixedInterval = false;

    public static NetworkAwareScheduler getInstance() {
        return instance;
    }

    public synchronized void start() {
        this.started = true;
        // Removing the queued message first means repeated start calls leave only one pending
        // upload loop.
        if (MonitorExecutor.getInstance().hasMessages(1)) {
            MonitorExecutor.getInstance().removeMessages(1);
        }

        computeInterval();
        if (!UploadTask.isUploading()) {
            MonitorExecutor.getInstance().postDelayed(1, new UploadTask() {
                @Override
                public void execute() {
                    if (started) {
                        computeInterval();
                        if (MonitorExecutor.getInstance().hasMessages(1)) {
                            MonitorExecutor.getInstance().removeMessages(1);
                        }

                        // The task is not reposted while an upload is flagged as running, and
                        // message id 1 was just cleared, so the loop ends at that point.
                        if (!UploadTask.isUploading()) {
                            MonitorExecutor.getInstance().postDelayed(1, this, intervalMillis);
                        }
                    }
                }

                @Override
                public void cancel() {
                    //do nothing
                }
            }, intervalMillis);
        }
    }

    // Upload every minute on Wi-Fi, otherwise every five minutes
    private long computeInterval() {
        if (useFixedInterval) {
            intervalMillis = 5 * 60 * 1000;
            return intervalMillis;
        }

        // A null active network falls through to the five-minute case.
        NetworkInfo active = ReportCollector.getActiveNetworkInfo(PerformanceMonitor.appContext);
        if (active != null && "WIFI".equals(active.getTypeName())) {
            intervalMillis = 1 * 60 * 1000;
        } else {
            intervalMillis = 5 * 60 * 1000;
        }

        return intervalMillis;
    }
}
