/*
 * Permission result callback that keeps the prepared photo menu builder and promise. When called,
 * it casts the result to Boolean and lets BbsBridgeRegistry.showDialogIfGranted show the menu or
 * reject.
 */
package unnamed;

import android.support.v7.app.AlertDialog;

final class PhotoPermissionCallback implements ResultCallback2 {

    private final AlertDialog.Builder builder;

    private final JsonPromise promise;

    private PhotoPermissionCallback(AlertDialog.Builder builder, JsonPromise promise) {
        this.builder = builder;
        this.promise = promise;
    }

    public static ResultCallback2 create(AlertDialog.Builder builder, JsonPromise promise) {
        return new PhotoPermissionCallback(builder, promise);
    }

    @Override
    public void call(Object obj) {
        BbsBridgeRegistry.showDialogIfGranted(builder, (Boolean) obj, promise);
    }
}
