/*
 * Supplies an SdkModule whose three-argument attach registers AppLifecycleCallbacks on the
 * application, and whose start and stop both trigger PushUploader's push info upload.
 */
package unnamed;

import android.app.Application;

import com.lanrovan.android.pushsdk.AppLifecycleCallbacks;

public class LifecycleModule implements ModuleFactory {

    @Override
    public SdkModule createModule() {
        return new SdkModule() {
            @Override
            public void attach(Application application, HostConfig appConfig, ReportListener reportListener) {
                // A null application throws NullPointerException before anything is registered.
                // Each call adds another callbacks instance.
                Preconditions2.requireNonNull(application, "application must not be null");
                application.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
            }

            @Override
            public void attach(Application application) {

            }

            @Override
            public void start() {
                PushUploader.getInstance().uploadPushInfo();
            }

            @Override
            public void stop() {
                PushUploader.getInstance().uploadPushInfo();
            }
        };
    }

}
