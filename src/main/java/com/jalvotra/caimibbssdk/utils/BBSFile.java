/*
 * Resolves app storage folders and writes images into them. Photo paths come from a hidden
 * attachments folder under the app's storage directory, and capture and save calls all resolve
 * through it. Image bytes can be decoded, placed over a white background and saved as JPEG. A
 * separate PNG save writes to the app's external "photos" folder and skips the write if the file
 * already exists.
 */
package com.jalvotra.caimibbssdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件管理类
 */
public class BBSFile {

    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        return state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    /**
     * Prefers the app's own external files folder. Falls back to the internal cache folder both
     * when external storage is not mounted and when the external folder comes back null.
     */
    public static File getStorageDir(final Context ctx) {
        File p;
        if (BBSFile.isExternalStorageMounted()) {
            p = ctx.getExternalFilesDir(null);
        } else {
            p = ctx.getCacheDir();
        }
        if (p == null) {
            p = ctx.getCacheDir();
        }

        return p;
    }

    public static String getAttachmentPhotoDir(final Context ctx) {
        final File p = getStorageDir(ctx);

        // A folder name starting with a dot is hidden from most file browsers and media scanners.
        final File dir = new File(p.getPath() + "/.attachments/photos/");

        if (!dir.exists()) {
            try {
                // mkdirs reports failure by returning false, so the path is still returned even if
                // the folder could not be made. The empty-string return covers only thrown
                // exceptions.
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        return dir.getPath();
    }

    public static String getCaptureDir(final Context ctx) {
        return getAttachmentPhotoDir(ctx);
    }

    /**
     * Only builds the path; the file itself is not created. Resolving the capture folder does
     * create the folder if it is missing.
     */
    public static String getCaptureFilePath(final Context ctx, String filename) {
        BBSPreconditions.checkNotNull(ctx, "context is null");
        File myCaptureFile = new File(getCaptureDir(ctx), filename);
        return myCaptureFile.getAbsolutePath();
    }

    /**
     * Returns false only for a null bitmap. A write error is thrown to the caller. Quality 100 is
     * the JPEG encoder's highest setting.
     */
    private static boolean saveBitmapAsJpeg(final Context ctx, final Bitmap bm,
                                            final String fileName) throws IOException {
        boolean r = true;
       if(bm == null){
           return false;
       }

        File dirFile = new File(getCaptureDir(ctx));
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(dirFile, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();

        return r;
    }

    /**
     * A null or empty array fails the precondition checks before any decoding. Bytes that cannot
     * be decoded give a null bitmap, which passes through drawOnWhiteBackground as null and makes
     * the save return false. An IOException while writing also returns false.
     */
    public static boolean saveImageBytesWithWhiteBg(final Context ctx,
                                                    final byte[] data, final String fileName) {
        BBSPreconditions.checkNotNull(data, "data must not be null");
        BBSPreconditions.checkArgument(data.length != 0, "data must not be empty");

        boolean success = false;

        try {
            final Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length);

            final Bitmap mTempImage = drawOnWhiteBackground(mBitmap);

            success = saveBitmapAsJpeg(ctx, mTempImage, fileName);
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Copies the image into a new ARGB canvas, then draws a white rectangle with DST_ATOP. With an
     * opaque source, that mode keeps each existing pixel and adds white in proportion to its
     * transparency. A fully transparent pixel becomes white and an opaque pixel stays the same, so
     * JPEG output gets a white background instead of black.
     */
    private static Bitmap drawOnWhiteBackground(Bitmap mBitMap) {
        if(mBitMap == null){
            return null;
        }
        Bitmap mTempImage = Bitmap
                .createBitmap(mBitMap.getWidth(), mBitMap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mTempImage);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, mBitMap.getWidth(), mBitMap.getHeight());
        RectF dst = new RectF(src);
        paint.setAntiAlias(true);
        canvas.drawBitmap(mBitMap, src, dst, paint);
        paint.setColor(0xffffffff);
        PorterDuffXfermode mode = new PorterDuffXfermode(
                PorterDuff.Mode.DST_ATOP);
        paint.setXfermode(mode);
        canvas.drawRect(dst, paint);
        return mTempImage;
    }

    /**
     * An existing file with the same name is returned as is and never overwritten. An IOException
     * gives an empty string. The folder falls back to the root of external storage when the app's
     * "photos" folder is unavailable.
     */
    public static String saveBitmapAsPng(Bitmap bitmap, String picName) {
        File folder = SDKManager.getInstance().getContext()
                .getExternalFilesDir("photos");
        if (folder == null) {
            folder = Environment.getExternalStorageDirectory();
        }
        File file = new File(folder.getAbsolutePath() + "/" + picName);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
