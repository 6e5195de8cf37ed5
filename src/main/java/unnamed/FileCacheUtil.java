/*
 * Writes byte arrays to files under an app cache directory on external storage. It returns the
 * written file's absolute path, or null when no directory is available or the write fails.
 * getCacheDir picks the directory from the SdkManager context, and closeQuietly ends each write.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileCacheUtil {

    /**
     * Prefers the app-specific external files "cache" directory; if that is null (shared storage
     * unavailable), it falls back to the external root plus the package name plus "cache", and
     * returns null if neither is available.
     */
    private static String getCacheDir() {
        Context context = SdkManager.getInstance().getContext();

        File cacheDir = context.getExternalFilesDir("cache");
        if (cacheDir != null) {
            String path = cacheDir.getAbsolutePath();
            return path;
        }

        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir != null) {
            String path = rootDir.getAbsolutePath() + File.separator
                    + context.getPackageName() + File.separator + "cache";
            return path;
        }

        return null;
    }

    /**
     * 保存字节数组到cache文件夹中
     */
    public static String saveToFile(byte[] bytes, String fileName) {
        String absolutePath = null;
        FileOutputStream outputStream = null;
        String cacheDir = getCacheDir();
        if (!TextUtils.isEmpty(cacheDir)) {
            File dir = new File(cacheDir + File.separator);
            // The directory is created if it is missing; if mkdirs fails, nothing is written and
            // null is returned.
            if (dir.exists() || dir.mkdirs()) {
                File file = new File(cacheDir + File.separator + fileName);
                // An existing file with the same name is deleted first; if that deletion fails,
                // nothing is written and null is returned.
                if (!file.exists() || file.delete()) {
                    try {
                        outputStream = new FileOutputStream(file);
                        outputStream.write(bytes);
                        outputStream.flush();
                        // absolutePath is set only after write and flush succeed, so any exception
                        // leaves the result null.
                        absolutePath = file.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(outputStream);
                    }
                }
            }
        }
        return absolutePath;
    }

    /**
     * Null-tolerant close that discards IOException, meant for finally blocks.
     */
    public static void closeQuietly(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (IOException ignored) {
        }
    }
}
