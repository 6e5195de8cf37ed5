/*
 * Carries the activity, the cache file to copy into and the promise from openAlbum; when the
 * picker returns it casts the launcher's result to ActivityResult and hands all four to
 * AvatarPicker.onAlbumResult.
 */
package unnamed;

import android.app.Activity;

import java.io.File;

final class AlbumResultAction implements ResultCallback2 {

    private final Activity activity;
    private final File file;
    private final JsonPromise callback;

    private AlbumResultAction(Activity activity, File file, JsonPromise callback) {
        this.activity = activity;
        this.file = file;
        this.callback = callback;
    }

    public static ResultCallback2 create(Activity activity, File file, JsonPromise callback) {
        return new AlbumResultAction(activity, file, callback);
    }

    @Override
    public void call(Object arg) {
        AvatarPicker.onAlbumResult(activity, file, callback, (ActivityResult) arg);
    }
}
