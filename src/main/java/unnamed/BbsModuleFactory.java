/*
 * Supplies an SdkModule whose lifecycle calls map onto BbsSdk: initialize sets the SDK up, start
 * begins the session, stop clears cookies, cache and session, and attach calls onExit.
 */
package unnamed;

import android.app.Application;

public class BbsModuleFactory implements ModuleFactory {

    @Override
    public SdkModule createModule() {
        return new SdkModule() {
            @Override
            public void initialize(Application context, HostConfig config, ReportListener reportService) {
                BbsSdk.init(context, config, reportService);
            }

            @Override
            public void attach(Application context) {
                BbsSdk.onExit();
            }

            @Override
            public void start() {
                BbsSdk.initApi();
            }

            @Override
            public void stop() {
                BbsSdk.clearAll();
            }
        };
    }
}
