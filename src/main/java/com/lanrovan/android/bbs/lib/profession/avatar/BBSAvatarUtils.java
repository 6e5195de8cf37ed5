/*
 * Runs the avatar change as one Rx chain: the camera or the gallery supplies an image,
 * BBSCropActivity crops it to a square, then it is scaled, saved and uploaded. Each stage is
 * started through RxActivityResult and passes the same Subscriber on to the next: openCamera or
 * openAlbum, then cropImage, onCropResult, uploadAvatar, uploadFile and finally onUploadResponse.
 * On success the chain emits the server-side "path" and completes. Errors with a message are shown
 * as a toast. A user cancelling at any stage gives an error with an empty message, so no toast
 * appears.
 */
package com.lanrovan.android.bbs.lib.profession.avatar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.volley.Response;
import com.jalvotra.multimediamanager.ImageUtil;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFileUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class BBSAvatarUtils {

    /**
     * Largest side, in pixels, of the uploaded avatar; it is a float so the scale divisions in
     * loadScaledBitmap are not integer divisions.
     */
    private static final float AVATAR_WIDTH = 180;

    /**
     * doOnError only shows the toast; the error still travels on to the subscriber.
     */
    private static Observable<String> handleErrors(Observable<String> observable) {
        return observable.doOnError(BBSAvatarUtils::showError);
    }

    /**
     * An empty message marks a user cancel, so nothing is shown for it.
     */
    private static void showError(Throwable e) {
        if (!TextUtils.isEmpty(e.getMessage())) {
            BBSToastGenerator.showToast(e.getMessage());
        }
    }

    public static Observable<String> openCamera(Activity activity) {
        // Without external storage the chain fails at once and no camera is launched.
        if (!BBSFileUtils.isExternalStorageAvailable()) {
            return handleErrors(Observable.error(new Exception(activity.getString(R.string.bbs_open_camera_error_by_storage))));
        } else {
            // The camera writes its full-size photo into this new file, and the same path is later
            // cropped in place.
            File destfile = BBSFileUtils.getImageFile(BBSFileUtils.generateImageFileName());
            try {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The path is stored in MediaStore's DATA column, and the returned content Uri
                // goes in EXTRA_OUTPUT so the camera app writes to destfile.
                ContentValues value = new ContentValues(1);
                value.put(MediaStore.Images.Media.DATA, destfile.getAbsolutePath());
                Uri fileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Observable.create is lazy: the camera opens only when the returned Observable is
                // subscribed.
                return handleErrors(Observable.create(subscriber -> startCameraForResult(activity, captureIntent,
                        destfile, subscriber)));
            } catch (Exception ex) {
                return handleErrors(Observable.error(new Exception(activity.getString(R.string.bbs_open_camera_error))));
            }
        }
    }

    static void startCameraForResult(Activity activity, Intent captureIntent, File destfile, Subscriber subscriber) {
        RxActivityResult.on(activity)
                .startIntent(captureIntent)
                .subscribe(result -> onCameraResult(destfile, activity, subscriber, result));
    }

    private static void onCameraResult(File destfile, Activity activity, Subscriber subscriber, Result result) {
        // The crop stage's events are forwarded to the same subscriber, so the caller sees a
        // single chain.
        if (result.resultCode() == Activity.RESULT_OK) {
            cropImage(destfile.getAbsolutePath(), activity).subscribe(subscriber);
        } else if (result.resultCode() == Activity.RESULT_CANCELED) {
            subscriber.onError(new Exception(""));
        } else {
            subscriber.onError(new Exception(activity.getString(R.string.bbs_open_camera_error)));
        }
    }


    public static Observable<String> openAlbum(Activity activity) {
        if (!BBSFileUtils.isExternalStorageAvailable()) {
            return handleErrors(Observable.error(new Exception(activity.getString(R.string.bbs_open_album_error_by_storage))));
        }
        // The picked image is copied here first, because cropping and orientation correction work
        // on a file path, not on a content Uri.
        File destfile = BBSFileUtils.getImageFile(BBSFileUtils.generateImageFileName());
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            return handleErrors(Observable.create(subscriber -> startAlbumForResult(activity, galleryIntent,
                    destfile, subscriber)));
        } catch (Exception ex) {
            return handleErrors(Observable.error(new Exception(activity.getString(R.string.bbs_open_album_error))));
        }
    }

    static void startAlbumForResult(Activity activity, Intent galleryIntent, File destfile, Subscriber subscriber) {
        RxActivityResult.on(activity)
                .startIntent(galleryIntent)
                .subscribe(result -> onAlbumResult(activity, destfile, subscriber, result));
    }

    private static void onAlbumResult(Activity activity, File destfile, Subscriber subscriber, Result result) {
        // The conditions short-circuit, so the copy runs only for RESULT_OK with non-null data. A
        // failed copy after RESULT_OK falls through to the album error, not the silent cancel.
        if (result.resultCode() == Activity.RESULT_OK && result.data() != null && copyUriToFile(activity, result.data().getData(), destfile)) {
            cropImage(destfile.getAbsolutePath(), activity).subscribe(subscriber);
        } else if (result.resultCode() == Activity.RESULT_CANCELED) {
            subscriber.onError(new Exception(""));
        } else {
            subscriber.onError(new Exception(activity.getString(R.string.bbs_open_album_error)));
        }
    }

    private static Observable<String> cropImage(String path, Activity activity) {
        // Drops any cached bitmap for this path before the file is rewritten in place, so the crop
        // screen does not show an earlier decode.
        MultimediaRepository.getInstance().releaseBitmap(path);
        ImageUtil.correctOrientationInPlace(path);
        Intent cropIntent = new Intent(activity, BBSCropActivity.class);
        // These keys and values must match what BBSCropActivity.onCreate reads; a ratio of 1.0
        // asks for a square, and a ratio of 0 or less makes that activity cancel at once.
        cropIntent.putExtra("extra_bitmap_path", path);
        cropIntent.putExtra("extra_ratio_of_width", 1.0f);
        return handleErrors(Observable.create(subscriber -> startCropForResult(activity, cropIntent,
                path, subscriber)));
    }

    private static void startCropForResult(Activity activity, Intent cropIntent, String path,
                                           Subscriber subscriber) {
        RxActivityResult.on(activity)
                .startIntent(cropIntent)
                .subscribe(result -> onCropResult(path, subscriber, result));
    }

    static void onCropResult(String path, Subscriber subscriber, Result result) {
        if (result.resultCode() == Activity.RESULT_OK) {
            // Decoding, scaling, saving and queueing the upload run on an RxJava IO worker instead
            // of the thread delivering the activity result.
            Schedulers.io().createWorker().schedule(() -> uploadAvatar(path, subscriber));
        } else {
            // Every non-OK crop result, including the crop screen's own cancel, is reported as a
            // silent cancel.
            subscriber.onError(new Exception(""));
        }
    }

    /**
     * Path already holds the cropped image that BBSCropActivity saved over it. The scaled copy
     * goes to a second new file, so the cropped file itself is not overwritten again.
     */
    private static void uploadAvatar(String path, Subscriber subscriber) {
        File file = BBSFileUtils.getImageFile(BBSFileUtils.generateImageFileName());
        Bitmap bitmap = loadScaledBitmap(path);
        // saveBitmap is attempted only when decoding returned a bitmap.
        if (bitmap == null || !BBSFileUtils.saveBitmap(bitmap, file.getAbsolutePath())) {
            subscriber.onError(new Exception("获取图片失败"));
        } else {
            Response.Listener<JSONObject> listener = response -> onUploadResponse(subscriber, response);
            WacErrorListener errorListener = new WacErrorListener() {
                @Override
                public void onErrorResponse(WacError wacError) {
                    String errorMsg = "上传图片失败";
                    // The server's message is used only when the error wraps a VolleyError and
                    // carries non-empty text; otherwise the fixed fallback is sent.
                    if (wacError != null && wacError.getVolleyError() != null && !TextUtils.isEmpty(wacError.getErrMsg())) {
                        errorMsg = wacError.getErrMsg();
                    }
                    subscriber.onError(new Exception(errorMsg));
                }
            };
            BBSToastGenerator.showToast("正在上传头像");
            uploadFile(file, listener, errorListener);
        }
    }

    /**
     * Responses reaching here already passed the errorCode check in BBSAvatarUploader; a missing
     * or empty "path" is still treated as a failed upload.
     */
    private static void onUploadResponse(Subscriber subscriber, JSONObject response) {
        String path = response.optString("path");
        if (TextUtils.isEmpty(path)) {
            subscriber.onError(new Exception("上传图片失败"));
        } else {
            // Exactly one value is emitted, then completion, so a subscriber can treat the path as
            // the chain's single result.
            subscriber.onNext(path);
            subscriber.onCompleted();
            BBSToastGenerator.showToast("上传头像成功");
        }
    }

    /**
     * Streams the content Uri into targetFile and returns true only when every read and the flush
     * succeed. A null Uri returns false without opening anything.
     */
    private static boolean copyUriToFile(Activity activity, Uri fileUri, File targetFile) {
        boolean isSuccess = false;
        if (fileUri != null) {
            ContentResolver cr = activity.getContentResolver();
            InputStream in = null;
            OutputStream out = null;
            String correctFilePath = null;
            try {
                in = cr.openInputStream(fileUri);
                DataInputStream sourceInputStream = new DataInputStream(in);
                out = new FileOutputStream(targetFile);
                int bytesRead = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream; a zero-byte read is skipped, and the
                // loop simply reads again.
                while (bytesRead != -1) {
                    bytesRead = sourceInputStream.read(buffer, 0, 1024);
                    if (bytesRead > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                }
                out.flush();
                correctFilePath = targetFile.getAbsolutePath();
                isSuccess = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failing close of one still lets the
                // other be closed.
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
                // only set once the copy has completed
                if (correctFilePath != null) {
                    // Orientation is corrected only after both streams are closed, so the full
                    // file is on disk when it is rewritten.
                    ImageUtil.correctOrientationInPlace(correctFilePath);
                }
            }
        }
        return isSuccess;
    }

    /**
     * Takes the cached bitmap if one exists, otherwise decodes the file, then crops it to a
     * centred square and shrinks it to at most AVATAR_WIDTH. Example: a 4000x3000 image gives
     * minWH 3000 and a square 2999 wide, which the scale 180/2999 brings down to about 180x180.
     */
    private static Bitmap loadScaledBitmap(String originalPath) {
        Bitmap originalBitmap = MultimediaRepository.getInstance().getCachedBitmap(originalPath);
        if (originalBitmap == null) {
            originalBitmap = BitmapFactory.decodeFile(originalPath);
        }
        if (originalBitmap == null) {
            return null;
        }
        int minWH = originalBitmap.getWidth() > originalBitmap.getHeight() ? originalBitmap
                .getHeight()
                : originalBitmap.getWidth();
        // The target is one less than the short side, because centerCropSquare returns the source
        // unchanged when either side is at or below the target; with minWH itself the crop would
        // never run.
        Bitmap squareBitmap = centerCropSquare(originalBitmap, minWH - 1);
        // A null here means scaling or cutting threw, and the uncropped, possibly non-square,
        // bitmap is kept.
        if (squareBitmap != null) {
            originalBitmap = squareBitmap;
        }
        float scale_x = 0.0f;
        float scale_y = 0.0f;

        int bitmap_w = originalBitmap.getWidth();
        int bitmap_h = originalBitmap.getHeight();
        // Images no larger than 180 on both sides are not enlarged. Taking the smaller scale keeps
        // the aspect ratio and keeps both sides within the limit.
        if (bitmap_w > AVATAR_WIDTH || bitmap_h > AVATAR_WIDTH) {
            scale_x = AVATAR_WIDTH / bitmap_w;
            scale_y = AVATAR_WIDTH / bitmap_h;
            float scale = Math.min(scale_x, scale_y);
            // 需要把图片放大或者缩小
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, bitmap_w, bitmap_h, matrix, true);
        }
        return originalBitmap;
    }

    /**
     * Scales the source so its short side equals targetWidth, then cuts a centred targetWidth
     * square. Example: 4000x3000 with target 2999 scales to 3998x2999, because integer division
     * floors 4000*2999/3000, and then cuts from x offset 499 with y offset 0. It returns the
     * source unchanged when either side is already at or below the target, and null if a bitmap
     * operation throws.
     */
    private static Bitmap centerCropSquare(Bitmap source, int targetWidth) {
        Bitmap retBitmap = source;
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= targetWidth || height <= targetWidth) {
            return source;
        }
        int maxLength = Math.max(width, height);
        int minLength = Math.min(width, height);
        int reportWidth = 0;
        int reportHeight = 0;
        int shortLength = targetWidth;
        int longerLength = maxLength * targetWidth / minLength;
        reportWidth = width > height ? longerLength : shortLength;
        reportHeight = width > height ? shortLength : longerLength;

        try {
            retBitmap = Bitmap.createScaledBitmap(source, reportWidth, reportHeight, true);
        } catch (Exception e) {
            return null;
        }
        int deltaX = (reportWidth - targetWidth) / 2;
        int deltaY = (reportHeight - targetWidth) / 2;

        try {
            source = Bitmap.createBitmap(retBitmap, deltaX, deltaY, targetWidth, targetWidth);
            retBitmap.recycle();
        } catch (Exception e1) {
            return null;
        }
        return source;
    }

    private static void uploadFile(File file, Response.Listener<JSONObject> listener, WacErrorListener errorListener) {
        // BBSAvatarUploader prefixes this path with the user host; the listeners are called later
        // by the Volley queue, not by this method.
        BBSAvatarUploader ldu = new BBSAvatarUploader("/avatar/upload", file, listener, errorListener);
        VolleyTools.getDefaultRequestQueue().add(ldu);
    }
}
