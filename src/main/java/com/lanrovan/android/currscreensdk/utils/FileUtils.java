/*
 * Writes a byte array to a named file in an app cache directory and returns its absolute path, or
 * null if any step fails. The directory is the app's external files "cache" folder, with a
 * per-package folder on shared external storage as the fallback.
 */
package com.lanrovan.android.currscreensdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Returns null when neither external location is available; writeCacheFile checks for this
     * before it builds any path.
     */
    private static String getCacheDir() {
        Context context = SDKManager.getInstance().getContext();
        File externalFilesDir = context.getExternalFilesDir("cache");
        String path = null;
        if (externalFilesDir != null) {
            path = externalFilesDir.getAbsolutePath();
        } else {
            //noinspection deprecation
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage != null) {
                path = externalStorage.getAbsolutePath() + File.separator + context.getPackageName() + File.separator
                        + "cache";
            }
        }
        return path;
    }

    public static String writeCacheFile(byte[] datas, String fileName) {
        String cacheFileString = getCacheDir();
        if (TextUtils.isEmpty(cacheFileString)) {
            return null;
        }
        // Creates the cache directory on first use; if mkdirs fails, the write returns null.
        File file = new File(cacheFileString + File.separator);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        File cacheFile = new File(cacheFileString + File.separator + fileName);
        // An existing file with the same name is deleted first, so the new bytes replace it
        // completely; if the delete fails, nothing is written.
        if (cacheFile.exists()) {
            if (!cacheFile.delete()) {
                return null;
            }
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(cacheFile);
            outputStream.write(datas);
            outputStream.flush();
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the exception path, so the stream is always closed.
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception ignored) {
        }
    }

}
