/*
 * Click listener for the photo menu dialog that binds the activity and promise to the dialog's
 * item clicks. Each click goes to BbsBridgeRegistry.onPhotoItemSelected, where position 0 opens
 * the camera and position 1 the album.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class PhotoMenuClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    private final JsonPromise callback;

    private PhotoMenuClickListener(Activity activity, JsonPromise callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(Activity activity, JsonPromise callback) {
        return new PhotoMenuClickListener(activity, callback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BbsBridgeRegistry.onPhotoItemSelected(activity, callback, dialog, which);
    }
}
