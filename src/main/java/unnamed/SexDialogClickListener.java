/*
 * Click listener for the sex choice dialog that keeps the promise. Each click passes the item
 * position to BbsBridgeRegistry.onSexSelected, which maps it to a sex code and resolves.
 */
package unnamed;

import android.content.DialogInterface;

final class SexDialogClickListener implements DialogInterface.OnClickListener {

    private final JsonPromise callback;

    private SexDialogClickListener(JsonPromise callback) {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(JsonPromise callback) {
        return new SexDialogClickListener(callback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BbsBridgeRegistry.onSexSelected(callback, dialog, which);
    }
}
