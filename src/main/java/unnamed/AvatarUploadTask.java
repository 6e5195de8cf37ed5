/*
 * Runnable that onCropResult starts on a new thread; it runs AvatarPicker.uploadAvatar with the
 * cropped image path and the promise to settle.
 */
package unnamed;

final class AvatarUploadTask implements Runnable {

    private final String path;
    private final JsonPromise callback;

    private AvatarUploadTask(String path, JsonPromise callback) {
        this.path = path;
        this.callback = callback;
    }

    public static Runnable create(String path, JsonPromise callback) {
        return new AvatarUploadTask(path, callback);
    }

    @Override
    public void run() {
        AvatarPicker.uploadAvatar(path, callback);
    }
}
