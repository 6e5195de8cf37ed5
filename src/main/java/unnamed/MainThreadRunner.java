/*
 * Runs an action on the main thread: directly when already on it, otherwise by scheduling it
 * through Observable2.
 */
package unnamed;

import android.os.Looper;

public class MainThreadRunner {
    public static void runOnMainThread(Action action) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            action.run();
        } else {
            Observable2.getInstance().fromAction(action).observeOn(bdj.a()).subscribe(new ApiSubscriber());
        }
    }
}
