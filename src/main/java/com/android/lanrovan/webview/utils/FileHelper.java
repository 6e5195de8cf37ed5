/*
 * Saves the app's launcher icon as a PNG file in the app data directory. saveAppIcon asks
 * PackageManager for the icon, drawableToBitmap accepts it only when it is bitmap-backed, and
 * saveBitmap writes it to the path formed from getDataDir and the given file name.
 */
package com.android.lanrovan.webview.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    /**
     * Computed once when the class loads, dereferencing the context SDKManager returns, so that
     * context must be set before FileHelper is first used.
     */
    public static String appPackageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplecorp/" +
            SDKManager.getInstance().getContext().getPackageName();
    /**
     * Reads dataDir from the package's own PackageInfo; returns null if the lookup throws
     * NameNotFoundException.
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

    /**
     * Writes the launcher icon as PNG into the app data directory and returns that path; an empty
     * string comes back when the icon lookup fails or the icon is not a bitmap.
     */
    public static String saveAppIcon(Context context, String fileName) {
        String outFile = "";
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
            Bitmap bitmap = drawableToBitmap(drawable);
            if (bitmap == null) {
                return "";
            }
            // Example: a data dir D and fileName webv_tmp_logo.png give D/webv_tmp_logo.png.
            outFile = getDataDir(context) + "/" + fileName;
            saveBitmap(bitmap, outFile, Bitmap.CompressFormat.PNG);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return outFile;
    }

    /**
     * Only a BitmapDrawable yields a bitmap; null or any other drawable type returns null, which
     * saveAppIcon turns into an empty path.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null) {
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                return bitmapDrawable.getBitmap();
            }
        }
        return null;
    }

    private static void saveBitmap(Bitmap bitmap, String outFile, Bitmap.CompressFormat iconFormat) {
        if (bitmap != null) {
            File file = new File(outFile);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Quality 100 is passed, which PNG output ignores since it is lossless; the stream
                // is closed on success and again on the IOException path.
                bitmap.compress(iconFormat, 100, fos);
                fos.close();
            } catch (IOException e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }
}
