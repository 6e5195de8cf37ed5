/*
 * Runs the avatar flow. openCamera or openAlbum gets an image into a new cache file, cropImage
 * straightens it and opens the crop screen, and after a confirmed crop uploadAvatar shrinks it,
 * saves a JPEG and uploads it. Each screen's result comes back through ResultLauncher to a small
 * action class that calls the matching on...Result method here, so the steps chain by callbacks
 * rather than return values. One JsonPromise travels the whole path and is either resolved with
 * the server's portrait path or rejected with a message, which is toasted except on cancellation.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.Response;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.sdk.avatar.BBSCropActivity;
import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNResultForAvatar;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 头像管理类，集合打开相机、相册、裁剪、上传头像
 */
public class AvatarPicker {

    /**
     * Bounding box in pixels that loadScaledBitmap shrinks larger crops to fit; smaller images are
     * left as they are.
     */
    private static final int MAX_AVATAR_WIDTH = 180;
    private static final int MAX_AVATAR_HEIGHT = 180;

    /**
     * Makes the camera write its photo into a fresh cache file: a MediaStore row whose DATA column
     * is that file's path is inserted, and the returned content Uri is sent as EXTRA_OUTPUT. Any
     * exception while inserting or launching rejects with a toast.
     */
    public static void openCamera(final Activity context, final JsonPromise callback) {
        final File file = ImageCacheUtils.getImageCacheFile(ImageCacheUtils.generateImageFileName());
        if (file == null || !ImageCacheUtils.isExternalStorageAvailable()) {
            rejectWithToast(callback, context.getString(R.string.bbs_open_camera_error_by_storage));
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            ResultLauncher.on(context).startIntent(intent)
                    .subscribe(CameraResultAction.create(file, context, callback));
        } catch (Exception e) {
            rejectWithToast(callback, context.getString(R.string.bbs_open_camera_error));
        }
    }

    /**
     * Only RESULT_OK goes on to cropping the file the camera was told to write; RESULT_CANCELED
     * rejects without a toast, and any other code rejects with one.
     */
    static void onCameraResult(File file, Activity context, JsonPromise callback, ActivityResult result) {
        if (result.resultCode() == Activity.RESULT_OK) {
            String path = file.getAbsolutePath();
            cropImage(path, context, callback);
        } else if (result.resultCode() == Activity.RESULT_CANCELED) {
            rejectWithOptionalToast(callback, context.getString(R.string.bbs_action_canceled), false);
        } else {
            rejectWithToast(callback, context.getString(R.string.bbs_open_camera_error));
        }
    }

    public static void openAlbum(Activity context, JsonPromise callback) {
        final File file = ImageCacheUtils.getImageCacheFile(ImageCacheUtils.generateImageFileName());
        if (file == null || !ImageCacheUtils.isExternalStorageAvailable()) {
            rejectWithToast(callback, context.getString(R.string.bbs_open_album_error_by_storage));
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            ResultLauncher.on(context).startIntent(intent)
                    .subscribe(AlbumResultAction.create(context, file, callback));
        } catch (Exception e) {
            rejectWithToast(callback, context.getString(R.string.bbs_open_album_error));
        }
    }

    static void onAlbumResult(Activity context, File file, JsonPromise callback, ActivityResult result) {

        // Cropping needs an OK code, returned data and a successful copy; if the code is OK but
        // data is null or the copy fails, the CANCELED test is false and the error-toast branch
        // runs.
        if (result.resultCode() == Activity.RESULT_OK && result.data() != null
                && copyUriToFile(context, result.data().getData(), file)) {
            String path = file.getAbsolutePath();
            cropImage(path, context, callback);
        } else if (result.resultCode() == Activity.RESULT_CANCELED) {
            rejectWithOptionalToast(callback, context.getString(R.string.bbs_action_canceled), false);
        } else {
            rejectWithToast(callback, context.getString(R.string.bbs_open_album_error));
        }
    }


    /**
     * Drops any cached bitmap for this path so later loads read the file again, rotates the file
     * upright in place, then opens the crop screen with the path and a width ratio of 1.0; its
     * result reaches onCropResult with the same path.
     */
    private static void cropImage(String path, Activity context, JsonPromise callback) {
        MultimediaManager.getInstance().removeBitmap(path);
        ImageUtil2.fixOrientation(path);
        Intent intent = new Intent(context, BBSCropActivity.class);
        intent.putExtra("extra_bitmap_path", path);
        intent.putExtra("extra_ratio_of_width", 1.0f);
        ResultLauncher.on(context).startIntent(intent).subscribe(CropResultAction.create(path, callback));
    }

    static void onCropResult(String path, JsonPromise callback, ActivityResult result) {

        // Any code other than RESULT_OK counts as a cancel and rejects without a toast; on OK the
        // upload runs on a new thread, so decoding, scaling and JPEG encoding stay off the calling
        // thread.
        if (result.resultCode() == Activity.RESULT_OK) {
            new Thread(AvatarUploadTask.create(path, callback)).start();
        } else {
            rejectWithOptionalToast(callback, "已取消", false);
        }
    }

    /**
     * Shrinks the cropped image, writes it as JPEG to another new cache file and uploads that
     * file, leaving the crop at path unchanged. Success reaches onUploadResponse through
     * AvatarResponseListener; a request error rejects with a toast.
     */
    static void uploadAvatar(String path, final JsonPromise callback) {
        File file = ImageCacheUtils.getImageCacheFile(ImageCacheUtils.generateImageFileName());
        Bitmap bitmap = loadScaledBitmap(path);
        if (bitmap == null || !ImageCacheUtils.saveBitmapAsJpeg(bitmap, file.getAbsolutePath())) {
            rejectWithToast(callback, "获取图片失败");
            return;
        }

        Response.Listener<JSONObject> listener = AvatarResponseListener.create(callback);

        RequestErrorListener errorListener = new RequestErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                rejectWithToast(callback, "上传图片失败");
            }
        };
        ToastHelper.show("正在上传头像");
        BbsApi.uploadAvatar(file, listener, errorListener);
    }

    /**
     * optString returns an empty string when "path" is absent, so a reply without it counts as a
     * failure; otherwise the promise resolves with that path as the portrait.
     */
    static void onUploadResponse(JsonPromise callback, JSONObject response) {
        String path = response.optString("path");
        if (TextUtils.isEmpty(path)) {
            rejectWithToast(callback, "上传图片失败");
        } else {
            BBSRNResultForAvatar result = new BBSRNResultForAvatar();
            result.portrait = path;
            callback.resolve(result);
            ToastHelper.show("上传头像成功");
        }
    }

    /**
     * Copies the content behind uri into file in 1024-byte chunks and returns true only when the
     * copy and flush finished. A null uri returns false at once, and any exception is printed and
     * yields false; both streams are closed in finally, ignoring close errors.
     */
    private static boolean copyUriToFile(Activity context, Uri uri, File file) {
        if (uri == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();

        InputStream in = null;
        OutputStream out = null;
        String path = null;
        DataInputStream inputStream = null;
        boolean success = false;
        try {
            in = resolver.openInputStream(uri);
            inputStream = new DataInputStream(in);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read = 0;
            while (read != -1) {
                read = inputStream.read(buffer, 0, 1024);
                if (read > 0) {
                    out.write(buffer, 0, read);
                }
            }
            out.flush();
            success = true;
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            // path is set only after a complete flush, so orientation is fixed only on a fully
            // copied file.
            if (path != null) {
                ImageUtil2.fixOrientation(path);
            }
        }

        return success;
    }

    /**
     * Cuts a centered square and scales it to fit the bounding box. For 800 x 600, len is 599,
     * cropSquare gives 599 x 599, and scale = 180 / 599 ≈ 0.30 yields about 180 x 180; a failed
     * load or cut returns null.
     */
    private static Bitmap loadScaledBitmap(String path) {
        Bitmap bitmap = MultimediaManager.getInstance().getBitmap(path);
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int len = width > height ? height : width;
        // len is one below the shorter side, so both sides exceed it and cropSquare never takes
        // its early return for this caller.
        len--;
        bitmap = cropSquare(bitmap, len);
        if (bitmap == null) {
            return null;
        }

        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();

        if (newWidth > MAX_AVATAR_WIDTH || newHeight > MAX_AVATAR_HEIGHT) {
            float scaleWidth = ((float) MAX_AVATAR_WIDTH / newWidth);
            float scaleHeight = ((float) MAX_AVATAR_HEIGHT / newHeight);
            float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, m, true);
        }

        return bitmap;
    }

    // Scales the shorter side to w and cuts a centered w x w square
    private static Bitmap cropSquare(Bitmap bmp, int w) {
        int x, y;
        Bitmap result = null;
        int bmpw = bmp.getWidth();
        int bmph = bmp.getHeight();
        if (bmpw <= w || bmph <= w) {
            return bmp;
        }
        // neww1 is the longer side scaled so that the shorter one becomes w: for 800 x 600 and w =
        // 599 it is 800 * 599 / 600 = 798, giving 798 x 599 with x = (798 - 599) / 2 = 99 and y =
        // 0.
        int neww1 = Math.max(bmpw, bmph) * w / Math.min(bmpw, bmph);
        int neww2 = bmpw > bmph ? neww1 : w;
        int neww3 = bmpw > bmph ? w : neww1;
        Bitmap scaled;
        try {
            scaled = Bitmap.createScaledBitmap(bmp, neww2, neww3, true);
        } catch (Exception e) {
            return null;
        }
        x = (neww2 - w) / 2;
        y = (neww3 - w) / 2;
        try {
            result = Bitmap.createBitmap(scaled, x, y, w, w);
            scaled.recycle();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private static void rejectWithToast(JsonPromise callback, String msg) {
        rejectWithOptionalToast(callback, msg, true);
    }

    /**
     * Shows msg as a toast only when toast is true, then rejects the promise with a Throwable
     * carrying msg.
     */
    private static void rejectWithOptionalToast(JsonPromise callback, String msg, boolean toast) {
        if (toast) {
            ToastHelper.show(msg);
        }
        callback.reject(new Throwable(msg));
    }
}
