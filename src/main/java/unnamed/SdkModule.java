/*
 * Lifecycle of a pluggable module as SdkManager drives it: initialize, then attach, then start and
 * stop.
 */
package unnamed;

import android.app.Application;

public interface SdkModule {
    void initialize(Application context, HostConfig config, ReportListener callback);

    void attach(Application context);

    void start();

    void stop();
}
