/*
 * Copies bundled assets and content-URI data into files, and locates the "/lanrovan" folder on
 * external storage and its hidden photo subfolder. copyAssetToWorkDir prefers that folder and
 * falls back to the app's private data directory when it can't be created; both paths write
 * through copyAssetToFile. copyUriToFile copies picked content into a file, then rotates it in
 * place with ImageUtil. getPhotoFile gives the target file for a camera capture.
 */
package com.lanrovan.wacwebview.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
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

public class FileUtils
{
    /**
     * Computed once when the class loads; the other external-storage paths here are built from the
     * same base.
     */
    public static String lanrovanDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanrovan";

    /**
     * 拷贝asset到SD卡，无法创建目录时拷贝到应用数据目录
     */
    public static String copyAssetToWorkDir(Activity activity, String assetsName, String destFileName)
    {
        boolean bSuccess;

        String destPath = destFileName;
        final String lanrovanWorkDir = lanrovanDir + "/";

        String resultPath = "";

        File sdFile = new File(lanrovanWorkDir);
        // The directory is created if missing; the app data directory is used only when it is not
        // a directory and mkdirs also fails.
        if (!sdFile.isDirectory() && !sdFile.mkdirs())
        {
            // getAppDataDir returns null when the package lookup fails.
            destPath = getAppDataDir(activity) + "/" + destFileName;
            bSuccess = copyAssetToFile(activity, assetsName, destPath);
            if (bSuccess)
                resultPath = destPath;
        }
        else
        {
            destPath = lanrovanWorkDir + destFileName;
            bSuccess = copyAssetToFile(activity, assetsName, destPath);
            if (bSuccess)
                resultPath = destPath;

        }

        // Either the full written path, or "" when the copy failed.
        return resultPath;

    }

    public static String getAppDataDir(Activity activity)
    {
        String dataDir = null;
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        String strPackName = activity.getApplicationContext().getPackageName();
        try
        {
            // The app's private data directory, which needs no external-storage permission.
            dataDir = packageManager.getPackageInfo(strPackName, 0).applicationInfo.dataDir;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return dataDir;
    }

    /**
     * Returns true only when the whole asset was streamed into distName. Any exception, such as a
     * missing asset or an unwritable path, yields false and may leave a partial file. Both streams
     * are closed in all cases.
     */
    public static boolean copyAssetToFile(Activity activity, String assentName, String distName)
    {
        boolean bSuccess = false;
        InputStream in = null;
        FileOutputStream fswrite = null;

        try
        {
            in = activity.getApplicationContext().getAssets().open(assentName);
            fswrite = new FileOutputStream(distName);

            int nByteCount = 0;
            byte[] buffer = new byte[1024 * 1];

            while (nByteCount != -1)
            {
                // Reads in 1024-byte chunks until read returns -1; zero-length reads write
                // nothing.
                nByteCount = in.read(buffer, 0, 1024);
                if (nByteCount > 0)
                    fswrite.write(buffer, 0, nByteCount);
            }
            bSuccess = true;
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fswrite != null)
            {
                try
                {
                    fswrite.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return bSuccess;
    }

    /**
     * copy文件
     */
    public static boolean copyUriToFile(Context ctx, Uri src, File distFile)
    {
        boolean bResult = false;
        InputStream is = null;
        OutputStream os = null;
        boolean bNeedCorrectOrientation = false;
        String strFilePathDist = null;

        if (src != null && distFile != null)
        {
            if (distFile.getName().length() > 0)
            {
                ContentResolver cr = ctx.getContentResolver();
                try
                {
                    is = cr.openInputStream(src);

                    DataInputStream in = new DataInputStream(is);
                    File nFilePhoto = distFile;
                    os = new FileOutputStream(nFilePhoto);
                    int nByteCount = 0;
                    byte[] buffer = new byte[1024 * 1];

                    while (nByteCount != -1)
                    {
                        nByteCount = in.read(buffer, 0, 1024);
                        if (nByteCount > 0)
                            os.write(buffer, 0, nByteCount);
                    }

                    os.flush();

                    strFilePathDist = nFilePhoto.getAbsolutePath();
                    bResult = true;
                    // Set only after a complete copy, so rotation never runs on a failed or
                    // partial file.
                    bNeedCorrectOrientation = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        } catch (IOException e)
                        {
                        }
                    }
                    if (os != null)
                    {
                        try
                        {
                            os.close();
                        } catch (IOException e)
                        {
                        }
                    }
                    // Runs after both streams are closed, so ImageUtil sees the finished file.
                    if (bNeedCorrectOrientation)
                        ImageUtil.correctOrientationInPlace(strFilePathDist);
                }
            }
        }
        return bResult;
    }

    /**
     * Returns null for an empty name. Otherwise it creates the photo directory if needed, ignoring
     * whether mkdirs succeeds, and returns the File without creating the file itself.
     */
    public static File getPhotoFile(String fileName)
    {
        final String wcPhotoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanrovan/.attachments/.photos";
        File photoFile = null;
        if (TextUtils.isEmpty(fileName))
            return photoFile;

        File dir = new File(wcPhotoDir);
        if (!dir.exists())
            dir.mkdirs();

        photoFile = new File(wcPhotoDir, fileName);
        return photoFile;
    }
}
