/*
 * Runs ActivityLauncher.init once per process; the class lock makes concurrent first calls wait,
 * and later calls do nothing.
 */
package unnamed;

import android.app.Application;

public class SdkInitializer {
    private static boolean initialized = false;

    public static void init(Application application) {
        synchronized (SdkInitializer.class) {
            if (!initialized) {
                ActivityLauncher.init(application);
                initialized = true;
            }
        }
    }
}
