/*
 * Copies bytes into local files, either from a content Uri or from a bundled asset. An asset goes
 * to a shared directory on external storage, with the app's data directory as the fallback. Both
 * copy routines read in 1024-byte chunks, close their streams in finally blocks and report success
 * as a boolean or a path. After a Uri copy the image's orientation is corrected through
 * ImageUtil2, and getPhotoFile supplies paths in a photo directory under external storage.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件处理工具类
 */
 public class FileUtils3 {
    /**
     * Evaluated once, when the class loads, from the external storage root; copyAssetToStorage
     * tries this directory first.
     */
    public static String LANROVAN_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanrovan";

    public static boolean copyUriToFile(Context context, Uri uri, File outputFile) {
        boolean result = false;
        // A null Uri, a null target or a target with an empty file name skips all work and returns
        // false.
        if (uri != null && outputFile != null && outputFile.getName().length() > 0) {
            ContentResolver pickContentResolver = context.getContentResolver();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            String imagePath = null;
            try {
                inputStream = pickContentResolver.openInputStream(uri);
                DataInputStream in = new DataInputStream(inputStream);

                outputStream = new FileOutputStream(outputFile);

                byte[] buffer = new byte[1024];
                int i = 0;
                // read returns -1 at end of stream; a zero-length read writes nothing and the loop
                // continues.
                while (i != -1) {
                    i = in.read(buffer, 0, 1024);
                    if (i > 0) {
                        byte[] tem = buffer;
                        outputStream.write(tem, 0, i);
                    }
                }
                outputStream.flush();
                // Set only after the whole stream was written, so the orientation fix below runs
                // only for a complete copy.
                imagePath = outputFile.getAbsolutePath();
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }

                // Runs after both streams are closed, so ImageUtil2 sees the fully written file.
                if (null != imagePath) {
                    ImageUtil2.fixOrientation(imagePath);
                }
            }
        }

        return result;
    }

    public static String copyAssetToStorage(Activity activity, String assetFile, String targetFileName) {
        String storageRootDir = LANROVAN_DIR + "/";
        File rootDir = new File(storageRootDir);
        // The directory counts as usable if it already exists or mkdirs creates it; otherwise the
        // copy goes to the app data directory.
        boolean b = rootDir.isDirectory();
        boolean c = false;
        if (!b) {
            c = rootDir.mkdirs();
        }
        if ((b || c)) {
            // For example, targetFileName "a.png" gives the shared directory path followed by
            // "/a.png"; an empty string is returned when the copy fails.
            String targetFilePath = storageRootDir + targetFileName;
            boolean success = FileUtils3.copyAssetFile(activity, assetFile, targetFilePath);
            if (success) {
                return targetFilePath;
            } else {
                return "";
            }
        } else {
            String targetFilePath = FileUtils3.getAppDataDir(activity) + "/" + targetFileName;
            boolean success = FileUtils3.copyAssetFile(activity, assetFile, targetFilePath);
            if (success) {
                return targetFilePath;
            } else {
                return "";
            }
        }
    }

    /**
     * Reads the app's private data directory from its own package info, and returns null if the
     * package lookup throws.
     */
    public static String getAppDataDir(Activity activity) {
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        String packageName = activity.getApplicationContext().getPackageName();
        PackageInfo pi = null;
        String dir = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
            dir = pi.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return dir;
    }

    /**
     * The parent directory of targetFilePath must already exist; FileOutputStream creates or
     * truncates the file itself.
     */
    public static boolean copyAssetFile(Activity activity, String assetFile, String targetFilePath) {
        boolean result = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = activity.getApplicationContext().getAssets().open(assetFile);
            outputStream = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            int i = 0;
            while (i != -1) {
                i = inputStream.read(buffer, 0, 1024);
                if (i > 0) {
                    byte[] tem = buffer;
                    outputStream.write(tem, 0, i);
                }
            }
            // Reached only when the loop hit end of stream; any exception while opening, reading
            // or writing leaves result false.
            result = true;
        } catch (Exception exception) {
            // copy failed, result stays false
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Get the photo file with the given name, creating the photo directory if needed
     *
     * @param fileName
     * @return the file, or null if the name is empty
     */
    public static File getPhotoFile(String fileName) {
        File cFile;
        String photoSavePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/lanrovan/.attachments/.photos";
        if (TextUtils.isEmpty(fileName)) {
            cFile = null;
        } else {
            File dir = new File(photoSavePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Only the path is built here; the file itself is created later by whatever writes to
            // it.
            cFile = new File(photoSavePath, fileName);
        }
        return cFile;
    }
}
