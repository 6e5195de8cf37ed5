/*
 * Copies content into local files: a content Uri into a given File, or a bundled asset into the
 * shared work directory with the app data directory as fallback, and resolves photo files under a
 * fixed external-storage folder. Both copy methods stream in 1024-byte chunks and report the
 * outcome as a boolean or a non-empty path rather than throwing.
 */
package com.android.lanrovan.webview.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jalvotra.multimediamanager.ImageUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WvFileUtils {
    public static final String TAG = WvFileUtils.class.getSimpleName();
    /**
     * Fixed at class load from the external storage root; copyAssetToWorkDir creates the folder on
     * demand.
     */
    public static String workDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp";

    /**
     *
     * @param uri
     *            原文件地址
     * @param file
     *            目标file
     * @param context
     *            context
     * @return 是否拷贝成功
     */
    public static boolean copyUriToFile(Context context, Uri uri, File file) {
        boolean ret = false;
        // A null Uri or File, or a File with an empty name, returns false without opening
        // anything.
        if (uri != null && file != null && file.getName().length() > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream inputStream = null;
            OutputStream out = null;
            String filePath = null;

            try {
                inputStream = contentResolver.openInputStream(uri);
                DataInputStream in = new DataInputStream(inputStream);
                out = new FileOutputStream(file);
                int rc = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, ending the loop; a read of 0 bytes writes
                // nothing and reads again.
                while (rc != -1) {
                    rc = in.read(buffer, 0, 1024);
                    if (rc > 0) {
                        out.write(buffer, 0, rc);
                    }
                }
                out.flush();
                filePath = file.getAbsolutePath();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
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
                if (filePath != null) {
                    // Runs after both streams are closed, so it works on the fully written file.
                    ImageUtil.correctOrientationInPlace(filePath);
                }
            }
        }
        return ret;
    }

    public static String copyAssetToWorkDir(Context context, String fileName, String targetName) {
        String path = "";
        String baseWorkDir = workDir + "/";
        File workDirFile = new File(baseWorkDir);
        // isDirectory short-circuits, so mkdirs runs only when the folder is missing; if it cannot
        // be created, the asset goes to the app data directory instead.
        if (workDirFile.isDirectory() || workDirFile.mkdirs()) {
            String targetPath = baseWorkDir + targetName;
            // Example: targetName a.png gives workDir/a.png; an empty returned path means the copy
            // failed.
            if (copyAsset(context, fileName, targetPath)) {
                path = targetPath;
            }
        } else {
            String targetPath = getDataDir(context) + "/" + targetName;
            if (copyAsset(context, fileName, targetPath)) {
                path = targetPath;
            }
        }
        return path;
    }

    /**
     * Same lookup as FileHelper.getDataDir, returning null when the package is not found.
     */
    public static String getDataDir(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String strPackageName = context.getApplicationContext().getPackageName();
        String dataDir = null;
        try {
            PackageInfo p = packageManager.getPackageInfo(strPackageName, 0);
            dataDir = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return dataDir;
    }

    public static boolean copyAsset(Context context, String fileName, String targetPath) {
        InputStream in = null;
        FileOutputStream out = null;
        boolean flag = false;
        try {
            AssetManager assetManager = context.getApplicationContext().getAssets();
            in = assetManager.open(fileName);
            // FileOutputStream creates or truncates targetPath; its parent directory must already
            // exist.
            out = new FileOutputStream(targetPath);
            int i = 0;
            byte[] buffer = new byte[1024];
            while (i != -1) {
                i = in.read(buffer, 0, 1024);
                if (i > 0) {
                    out.write(buffer, 0, i);
                }
            }
            flag = true;
        } catch (Exception e) {
            flag = false;
        } finally {
            // The output is closed before the input; close failures are printed but do not change
            // the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public static File getPhotoFile(String str) {
        File file = null;
        final String PHOTOS_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/.attachments/.photos";
        // A null or empty name returns null without touching the filesystem; otherwise the .photos
        // folder is created if absent and a File handle is returned without creating the file
        // itself.
        if (!(TextUtils.isEmpty(str))) {
            File filedir = new File(PHOTOS_DIR);
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            file = new File(PHOTOS_DIR, str);
        }
        return file;
    }
}
