package unnamed;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Posted task that starts the storage permission request and, once granted, shows the prepared
 * photo menu builder.
 */
final class ShowPhotoDialogTask implements Runnable {

    private final Activity activity;

    private final AlertDialog.Builder builder;

    private ShowPhotoDialogTask(Activity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public static Runnable create(Activity activity, AlertDialog.Builder builder) {
        return new ShowPhotoDialogTask(activity, builder);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.showPhotoDialogWithPermission(activity, builder);
    }
}
