/*
 * An activity that gets a new avatar image from the camera, the gallery or a chooser screen, then
 * crops and uploads it. onResume starts one source based on the action extra, and onActivityResult
 * chains the request codes from there. The camera (100) and the gallery (101) both lead to the
 * crop screen (102). The crop result is squared, shrunk to fit 180 pixels, written back into the
 * avatar cache file and uploaded. Every step shares that one cache file from LrHeadPicUtils, and a
 * cancelled step finishes the activity.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvotra.multimediamanager.ImageUtil;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.widget.LrLoadingDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


/**
 * @packageName com.lanrovan.android.loginregistersdk.activity
 * Description: 执行动作(拍照/相册)后处理逻辑
 */
public class LrTranseAvatarActivity extends Activity {

    /**
     * The last bitmap produced from a crop result; it stays in this field after the upload is
     * started.
     */
    private Bitmap bitmap;

    /**
     * Ensures the action starts only on the first resume, so coming back from the camera, gallery
     * or chooser does not launch it again.
     */
    private boolean firstResume = true;

    /**
     * Created by showLoading and cleared by hideLoading; it is null while no dialog exists.
     */
    private LrLoadingDialog loadingDialog;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // 104 opens the gallery, 103 the camera and 105 the default avatar chooser; a missing
            // or unknown action finishes.
            int action = getIntent().getIntExtra("action", -1);
            switch (action) {
                case 104:
                    // The returned File is not used here; the call is made before the picker
                    // opens.
                    LrHeadPicUtils.getAvatarCacheFile();
                    pickImage();
                    break;
                case 103:
                    // The camera path gets the cache file inside startCamera.
                    startCamera();
                    break;
                case 105:
                    LrHeadPicUtils.getAvatarCacheFile();
                    openAvatarChooser();
                    break;
                default:
                    finish();
            }
        }
    }

    /**
     * Request codes: 100 camera, 101 gallery, 102 crop, 106 chooser. Any result other than
     * RESULT_OK finishes this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            // super is called only for non-OK results and unknown codes; the handled codes skip
            // it.
            super.onActivityResult(requestCode, resultCode, data);
            finish();
            return;
        }

        switch (requestCode) {
            case 101:
                // Copies the picked image into the cache file, then crops it.
                handleGalleryResult(data);
                break;
            case 100:
                // The camera has already written the photo to the cache file, so only its path is
                // needed.
                String path = LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath();
                cropImage(path);
                break;
            case 102:
                // After cropping, the cache file is scaled, written back, removed from the cache
                // and uploaded.
                bitmap = scaleBitmap(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath());
                // Overwrites the cropped file with the bitmap shrunk to fit 180 pixels.
                LrHeadPicUtils.saveBitmap(bitmap,LrHeadPicUtils.getAvatarCacheFile());
                MultimediaRepository.getInstance().releaseBitmap(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath());
                LrHeadPicUtils.uploadAvatarFromTranse(this);
                break;
            case 106:
                // The chooser does its own save and upload.
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                finish();
                return;
        }
    }

    private void startCamera() {
        // If the cache file is null or storage is not mounted, nothing is started, no request is
        // pending and the page stays open.
        final File file = LrHeadPicUtils.getAvatarCacheFile();
        if (file != null  && checkStorageState()) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo straight to the avatar cache file, which
                // request 100 then crops.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // The result comes back as request 100.
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                // A failure to start the camera only shows a message; the page stays open.
                Toast.makeText(this, getString(R.string.lr_callCameraFaild), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleGalleryResult(Intent data) {
        // A null intent, a null data URI or a failed copy skips cropping, and the page stays open.
        if (data != null && copyUriToFile(this, data.getData())) {
            MultimediaRepository.getInstance().releaseBitmap(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath());
            cropImage(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath());
        }
    }

    /**
     * Copies the content at uri into the avatar cache file and returns true only when the copy
     * completed; a null uri or any exception gives false.
     */
    public static boolean copyUriToFile(Activity activity, Uri uri) {
        boolean result = false;
        if (uri != null) {
            // Set only once the copy has completed, so an orientation fix runs only on a complete
            // file.
            String filePath = null;
            ContentResolver resolver = activity.getContentResolver();
            InputStream fis = null;
            OutputStream fos = null;
            try {
                File file = LrHeadPicUtils.getAvatarCacheFile();
                fis = resolver.openInputStream(uri);
                DataInputStream inputStream = new DataInputStream(fis);
                fos = new FileOutputStream(file);
                int bytesRead = 0;
                // The copy runs in 1 KB chunks: a 5000-byte image might take reads of 1024, 1024,
                // 1024, 1024 and 904 bytes, then -1.
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream; reads of 0 bytes are skipped.
                while (bytesRead != -1) {
                    bytesRead = inputStream.read(buffer, 0, buffer.length);
                    if (bytesRead > 0) {
                        fos.write(buffer, 0, bytesRead);
                    }
                }
                fos.flush();
                filePath = file.getAbsolutePath();
                result = true;
            } catch (Exception e) {
                // Any failure leaves result false and filePath null, so no orientation fix runs.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        // Close failures are ignored, because the result is already decided.
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                // Orientation is fixed only after a full copy and after both streams are closed,
                // so the whole file is on disk.
                if (filePath != null) {
                    ImageUtil.correctOrientationInPlace(filePath);
                }
            }
        }
        return result;
    }

    private void pickImage() {
        if (LrHeadPicUtils.getAvatarCacheFile() != null && checkStorageState()) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The result comes back as request 101.
                startActivityForResult(intent, 101);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.lr_callGallaryFaild), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openAvatarChooser() {
        // Result 106 needs no handling beyond its empty case.
        startActivityForResult(new Intent(this, LrAvatarActivity.class), 106);
    }

    /**
     * Removes the cached entry and fixes orientation before cropping; a ratio of 1.0 asks
     * CropActivity for a square.
     */
    private void cropImage(String path) {
        MultimediaRepository.getInstance().releaseBitmap(path);
        ImageUtil.correctOrientationInPlace(path);
        Intent intent = new Intent(this, LrCropActivity.class);
        intent.putExtra("extra_bitmap_path", path);
        intent.putExtra("extra_ratio_of_width", 1.0f);
        // The result comes back as request 102, which scales, saves and uploads the image.
        startActivityForResult(intent, 102);
    }

    /**
     * Crops to a centred square and then shrinks it to fit 180x180.
     */
    private Bitmap scaleBitmap(String path) {
        Bitmap bitmap = null;
        bitmap = MultimediaRepository.getInstance().getBitmap(path, true);
        int min = 0;
        // min is the shorter side: a 400x300 image gives 300.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            min = bitmap.getHeight();
        } else {
            min = bitmap.getWidth();
        }

        // min - 1 is needed because cropCenter returns the bitmap unchanged when a side is not
        // larger than the target. Example: 400x300 gives a 299x299 square, which is then scaled to
        // about 180x180.
        bitmap = cropCenter(bitmap, min - 1);

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // An image already within 180x180 is left unscaled.
        if (width > 180 || height > 180) {
            float wratio = 180.0F / width;
            float hratio = 180.0F / height;
            // The smaller ratio keeps the aspect and fits both sides: 299x299 gives 180/299 ≈
            // 0.602 on both axes, so 180x180.
            float ratio = wratio < hratio ? wratio : hratio;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            // createBitmap with the matrix applies the scale, and filter true smooths it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }


    /**
     * Scales the bitmap so its short side equals toWidth, then cuts a centred toWidth square.
     * Returns null if either bitmap step throws.
     */
    public Bitmap cropCenter(Bitmap bitmap, int toWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Nothing to crop when either side is not larger than the target
        if (width <= toWidth || height <= toWidth) {
            return bitmap;
        }

        // Scales the short side to toWidth and the long side in proportion, using integer
        // division. Example: 400x300 with toWidth 299 gives 400*299/300 = 398, so 398x299.
        int target = Math.max(width, height) * toWidth / Math.min(width, height);

        int scaledWidth, scaledHeight;
        if (width > height) {
            scaledWidth = target;
            scaledHeight = toWidth;
        } else {
            scaledWidth = toWidth;
            scaledHeight = target;
        }

        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }

        // Centre offsets; for 398x299 they are x = 49 and y = 0.
        int x = (scaledWidth - toWidth) / 2;
        int y = (scaledHeight - toWidth) / 2;
        try {
            bitmap = Bitmap.createBitmap(scaledBitmap, x, y, toWidth, toWidth);
            // The intermediate scaled bitmap is recycled; the input bitmap is not.
            scaledBitmap.recycle();
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Returns true only when storage is MEDIA_MOUNTED. Known other states show their own message;
     * unknown states return false with no message.
     */
    private boolean checkStorageState() {
        String state = Environment.getExternalStorageState();
        // State strings are compared ignoring case.
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

            // Parallel to messages: both arrays must keep the same length and order.
            String[] supports = new String[]{
                    Environment.MEDIA_SHARED,
                    Environment.MEDIA_UNMOUNTED,
                    Environment.MEDIA_UNMOUNTABLE,
                    Environment.MEDIA_BAD_REMOVAL,
                    Environment.MEDIA_REMOVED,
                    Environment.MEDIA_NOFS,
                    Environment.MEDIA_CHECKING,
                    Environment.MEDIA_MOUNTED_READ_ONLY};

            int[] messages = new int[]{
                    R.string.Alert_MEDIA_SHARED,
                    R.string.Alert_MEDIA_UNMOUNTED,
                    R.string.Alert_MEDIA_UNMOUNTABLE,
                    R.string.Alert_MEDIA_BAD_REMOVAL,
                    R.string.Alert_MEDIA_REMOVED,
                    R.string.Alert_MEDIA_NOFS,
                    R.string.Alert_MEDIA_CHECKING,
                    R.string.Alert_MEDIA_MOUNTED_READ_ONLY};

            // The index found in supports selects the message at the same index.
            for (int i = 0, len = supports.length; i < len; i++) {
                if (state.equalsIgnoreCase(supports[i])) {
                    Toast.makeText(this, getString(messages[i]), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return false;
        }

        return true;
    }

    public void showLoading(String message) {
        // The dialog is created lazily. The message is applied only when the dialog is newly
        // shown.
        if (loadingDialog == null) {
            loadingDialog = new LrLoadingDialog(this, false);
        }
        // A dialog that is already showing is left as it is, so repeated calls keep the first
        // message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setMessage(message);
            }
        }
    }
    public void hideLoading() {
        // The dismiss is skipped while the activity is finishing.
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // The reference is dropped even while finishing, so the next showLoading creates a new
        // dialog.
        loadingDialog = null;
    }
}
