/*
 * Builds paths for cached images and writes bitmaps or raw bytes to files. getCacheDir picks the
 * app's external "caches" directory, or a fixed folder under the external storage root when that
 * is unavailable, and getImageDir and cacheImage build their paths on it. saveBitmap and saveBytes
 * delete any existing file first and release their stream through closeQuietly.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.jalvotra.multimediamanager.ImageUtil;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作工具类
 */
public class BBSFileUtils {

    /**
     * 获取缓存路径
     *
     * @return 缓存路径
     */
    private static String getCacheDir() {
        // getExternalFilesDir returns null when shared storage is not available, which triggers
        // the fallback path below.
        File dir = SDKManager.getInstance().getContext().getExternalFilesDir("caches");
        if (dir == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/QianTang/.caches";
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获取图片路径
     *
     * @return 图片路径
     */
    public static String getImageDir() {
        File dir = new File(getCacheDir() + "/image");
        // Returns null when the directory is missing and cannot be created. getImageFile then
        // passes that null parent to File, which resolves the name on its own.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获取图片文件
     *
     * @param name 图片名称
     * @return 图片文件
     */
    public static File getImageFile(String name) {
        return new File(getImageDir(), name);
    }

    public static String generateImageFileName() {
        StringBuilder stringBuilder = new StringBuilder();
        // The name is the current epoch milliseconds plus ".jpg", so two calls within the same
        // millisecond yield the same name.
        stringBuilder.append(System.currentTimeMillis())
            .append(".jpg");
        return stringBuilder.toString();
    }

    /**
     * 是否SD卡可使用
     */
    public static boolean isExternalStorageAvailable() {
        String mExternalStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED, compared case-insensitively, counts as available. Every other state
        // returns false, whether or not it is in the list.
        if ((!mExternalStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))) {
            String[] mMediaState = {Environment.MEDIA_SHARED, Environment.MEDIA_UNMOUNTED,
                Environment.MEDIA_UNMOUNTABLE, Environment.MEDIA_BAD_REMOVAL, Environment.MEDIA_REMOVED,
                Environment.MEDIA_NOFS, Environment.MEDIA_CHECKING, Environment.MEDIA_MOUNTED_READ_ONLY};
            for (String state : mMediaState) {
                if (mExternalStorageState.equalsIgnoreCase(state)) {
                    return false;
                }
            }
            return false;
        }
        return true;
    }


    public static String cacheImage(String url) {
        // The file goes straight into the cache directory, not the image subdirectory, and the
        // path is returned whatever the save outcome.
        String newUrl = getCacheDir() + File.separator + generateImageFileName();
        Bitmap bitmap = MultimediaRepository.getInstance().getBitmap(url, true);
        ImageUtil.saveBitmap(bitmap, newUrl);
        return newUrl;
    }

    public static List<String> cacheImages(List<String> urls) {
        List<String> data = new ArrayList<>();
        for (String url : urls) {
            data.add(cacheImage(url));
        }
        return data;
    }


    /**
     * 保存bitmap
     *
     * @param bitmap    bitmap
     * @param filePath  保存路径
     * @return  是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {

        boolean success = false;

        if (!TextUtils.isEmpty(filePath)) {

            File file = new File(filePath);
            // If an existing file cannot be deleted, the method returns false without writing
            // anything.
            if (!file.exists() || file.delete()) {

                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(file);
                    // JPEG at quality 90. The bitmap must be non-null, because a
                    // NullPointerException here is not caught by the IOException handler.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    outStream.flush();
                    outStream.close();
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(outStream);
                }
            }
        }
        return success;
    }

    /**
     * bytes保存至文件
     */
    public static String saveBytes(byte[] bytes, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // Returns the same path on success. It returns null for an empty path, for a file that
            // can't be deleted, or for any exception while opening or writing.
            if (!file.exists() || file.delete()) {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    outputStream.write(bytes);
                    outputStream.flush();
                    return filePath;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(outputStream);
                }
            }
        }
        return null;
    }

    /**
     * Swallows every exception, including the one raised by a null argument when the stream was
     * never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // ignore;
        }
    }
}
