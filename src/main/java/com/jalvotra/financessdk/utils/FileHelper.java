/*
 * Static paths under external storage for base, cache, debug and photo folders. It also has
 * helpers to test whether external storage is mounted and to get a "usable" cache subfolder.
 */
package com.jalvotra.financessdk.utils;

import android.os.Environment;

import com.jalvotra.financessdk.JalvotraFundEnv;

import java.io.File;

public class FileHelper {
    public static String dirName = "/.financesdk";
    public static String cacheDirName = "/.financesdk_cache";

    public static String debugDirName = "/financesdk_debug";

    /**
     * Built when the class loads; the cache and photo paths sit inside baseDir, but debugDir does
     * not.
     */
    public static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + dirName;
    public static String cacheDir = baseDir + cacheDirName;
    public static String debugDir = Environment.getExternalStorageDirectory().getAbsolutePath() + debugDirName;

    public static String photosDir = baseDir + "/.attachments/.photos";

    public static boolean isSdCardMounted() {
        String sdState = Environment.getExternalStorageState();
        if (sdState == null) {
            return false;
        }
        // Only the exact mounted state counts, so a read-only mount returns false.
        return sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    public static File getUsableDir() {
        File cacheDir = null;
        if (isSdCardMounted()) {
            cacheDir = JalvotraFundEnv.getAppContext().getExternalCacheDir();
        } else {
            cacheDir = JalvotraFundEnv.getAppContext().getCacheDir();
        }
        // The parent is the app context's external cache dir when storage is mounted, and the
        // internal cache dir otherwise.
        File d = new File(cacheDir, "/usable");
        if (!d.exists()) {
            if (!d.mkdirs()) {
                // Returns null when the folder is missing and cannot be created, so callers must
                // check for null.
                d = null;
            }
        }

        return d;
    }

    public static class Version {
        public int versionCode = 0;
    }
}
