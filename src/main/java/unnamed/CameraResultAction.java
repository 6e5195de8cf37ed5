/*
 * Carries the cache file, activity and promise from openCamera; when the camera returns it casts
 * the launcher's result to ActivityResult and hands all four to AvatarPicker.onCameraResult.
 */
package unnamed;

import android.app.Activity;

import java.io.File;

final class CameraResultAction implements ResultCallback2 {

    private final File file;
    private final Activity activity;
    private final JsonPromise callback;

    private CameraResultAction(File file, Activity context, JsonPromise callback) {
        this.file = file;
        this.activity = context;
        this.callback = callback;
    }

    public static ResultCallback2 create(File file, Activity context, JsonPromise callback) {
        return new CameraResultAction(file, context, callback);
    }

    @Override
    public void call(Object arg) {
        AvatarPicker.onCameraResult(file, activity, callback, (ActivityResult) arg);
    }
}
