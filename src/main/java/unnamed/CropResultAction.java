/*
 * Carries the cropped image path and promise from cropImage; when the crop screen returns it
 * passes them and the cast ActivityResult to AvatarPicker.onCropResult.
 */
package unnamed;

final class CropResultAction implements ResultCallback2 {

    private final String path;
    private final JsonPromise callback;

    private CropResultAction(String path, JsonPromise callback) {
        this.path = path;
        this.callback = callback;
    }

    public static ResultCallback2 create(String path, JsonPromise callback) {
        return new CropResultAction(path, callback);
    }

    @Override
    public void call(Object arg) {
        AvatarPicker.onCropResult(path, callback, (ActivityResult) arg);
    }
}
