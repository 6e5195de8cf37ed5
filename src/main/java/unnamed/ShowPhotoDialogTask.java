package unnamed;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Posted task that starts the storage permission request and, once granted, shows the prepared
 * photo menu builder; a refusal rejects the promise.
 */
final class ShowPhotoDialogTask implements Runnable {

    private final Activity activity;

    private final AlertDialog.Builder builder;

    private final JsonPromise promise;

    private ShowPhotoDialogTask(Activity activity, AlertDialog.Builder builder, JsonPromise promise) {
        this.activity = activity;
        this.builder = builder;
        this.promise = promise;
    }

    public static Runnable create(Activity activity, AlertDialog.Builder builder, JsonPromise promise) {
        return new ShowPhotoDialogTask(activity, builder, promise);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.showPhotoDialogWithPermission(activity, builder, promise);
    }
}
