/*
 * Runnable that holds the activity and promise until the main handler runs it, then calls
 * BbsBridgeRegistry.showSexDialog, so the dialog is built and shown from that handler.
 */
package unnamed;

import android.app.Activity;

final class ShowSexDialogTask implements Runnable {

    private final Activity activity;

    private final JsonPromise callback;

    private ShowSexDialogTask(Activity activity, JsonPromise callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static Runnable create(Activity activity, JsonPromise callback) {
        return new ShowSexDialogTask(activity, callback);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.showSexDialog(activity, callback);
    }
}
