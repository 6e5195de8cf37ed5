/*
 * Picks images from the camera or from an album screen and hands back local file paths through
 * PickCallback. Both paths start an activity through ActivityLauncher and read its result in a
 * callback. A successful result is copied into the image cache on a new thread, and onStart and
 * the final list are posted back to the main handler. A cancelled or failed result reports null to
 * onImagesPicked instead of a list.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanrovan.android.bbs.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImagePicker {

    /**
     * The cache file is chosen before the camera starts and captured by the result callback, so
     * the same path is checked on return. If no intent can be built, only a toast is shown and the
     * callback is never called.
     */
    static void openCamera(final Activity activity, final PickCallback callback) {
        final File imageFile = ImageCacheUtils.getImageCacheFile(ImageCacheUtils.generateImageFileName());
        Intent cameraIntent = buildCameraIntent(activity, imageFile);

        if (cameraIntent != null) {
            ActivityLauncher.a(activity).a(cameraIntent).b(new ResultCallback2() {
                @Override
                public void call(Object obj) {
                    onCameraResult(imageFile, callback, (ActivityResult) obj);
                }
            });
        } else {
            ToastUtils.showToast(activity, R.string.bbs_open_camera_error);
        }
    }

    /**
     * A list is built only when the result is OK and the file was actually written; every other
     * outcome reports null.
     */
    static void onCameraResult(File imageFile, PickCallback callback, ActivityResult activityResult) {
        int resultCode = activityResult.a();
        if (resultCode == Activity.RESULT_OK && imageFile.exists()) {
            List<String> resultList = new ArrayList<String>();
            resultList.add(imageFile.getAbsolutePath());
            processInBackground(resultList, callback);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onImagesPicked(null);
        } else {
            callback.onImagesPicked(null);
        }
    }

    static void openAlbum(final Activity activity, final PickCallback callback) {
        ImagePickerInitializer.a(ImagePickerConfigBuilder.l().c(true).h(true).a());

        Intent imagePickerIntent = ImagePickerInitializer.a(activity, 9);
        ActivityLauncher.a(activity).a(imagePickerIntent)
                .b(new ResultCallback2() {
                    @Override
                    public void call(Object obj) {
                        onAlbumResult(callback, (ActivityResult) obj);
                    }
                });
    }

    /**
     * Paths come from the ExtraSelectPicList string list extra of the returned intent; a missing
     * intent or a non-OK result reports null.
     */
    private static void onAlbumResult(PickCallback callback, ActivityResult activityResult) {
        Intent intent = activityResult.b();
        int resultCode = activityResult.a();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            processInBackground(intent.getStringArrayListExtra("ExtraSelectPicList"), callback);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onImagesPicked(null);
        } else {
            callback.onImagesPicked(null);
        }
    }

    /**
     * Returns null when there is no file or external storage is unavailable. Otherwise it inserts
     * a MediaStore row whose DATA is the file path and passes the returned content Uri as
     * EXTRA_OUTPUT, so the camera writes the photo there.
     */
    private static Intent buildCameraIntent(Activity context, File imageFile) {
        Intent ret = null;
        if (imageFile != null && ImageCacheUtils.isExternalStorageAvailable()) {
            ret = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Intent nean = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            Uri photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            ret.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }

        return ret;
    }

    /**
     * Each call starts its own thread, so the cache copy never blocks the caller.
     */
    private static void processInBackground(final List<String> selectedImages,
                                            final PickCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                processAndDeliver(callback, selectedImages);
            }
        }).start();
    }

    /**
     * Both posts go in order to the same main handler, so onStart runs before onImagesPicked,
     * while downloadImagesToCache runs on the worker thread between them.
     */
    static void processAndDeliver(final PickCallback callback, List selectedImages) {
        BbsSdk.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final List<String> destImages = ImageCacheUtils.downloadImagesToCache(selectedImages);

        BbsSdk.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                deliverImages(callback, destImages);
            }
        });
    }

    static void deliverImages(PickCallback callback, List destImages) {
        callback.onImagesPicked(destImages);
    }

    interface DoneCallback {
        void onDone();
    }

    interface PickCallback {
        void onStart();

        void onImagesPicked(final List<String> localIds);
    }
}
