/*
 * Runnable holding one activity; when the main handler runs it, BbsBridgeRegistry.finishActivity
 * finishes that activity unless it is null or already finishing.
 */
package unnamed;

import android.app.Activity;

final class FinishActivityTask implements Runnable {

    private final Activity activity;

    private FinishActivityTask(Activity activity) {
        this.activity = activity;
    }

    public static Runnable create(Activity activity) {
        return new FinishActivityTask(activity);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.finishActivity(activity);
    }
}
