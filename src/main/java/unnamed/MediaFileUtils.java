/*
 * Copies data from a content Uri or from the app's assets into files, and resolves the photo
 * attachment directory. copyUriToFile streams a Uri into a file and then fixes the image
 * orientation. copyAssetToDir tries the shared directory in lanrovanDir first and falls back to
 * the private data directory when that directory can't be made. The copy methods report the
 * outcome as a boolean or a path and swallow exceptions.
 */
package unnamed;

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

public class MediaFileUtils
{
  public final static String tag = MediaFileUtils.class.getSimpleName();

  public static String lanrovanDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lanrovan";

  public static boolean copyUriToFile(Context context, Uri uri, File dstFile)
  {
    boolean rtn = false;
    // Null inputs and a destination with an empty file name are rejected before any stream is
    // opened.
    if (uri == null || dstFile == null)
    {
      return false;
    }

    if (dstFile.getName().length() <= 0)
    {
      return false;
    }

    ContentResolver resolver = context.getContentResolver();
    String filePath = null;

    InputStream fis = null;
    OutputStream os = null;

    try
    {
      fis = resolver.openInputStream(uri);
      DataInputStream via = new DataInputStream(fis);
      os = new FileOutputStream(dstFile);

      int bytesRead = 0;
      byte[] buffer = new byte[1024];
      // Reads 1 KB chunks until read returns -1. A zero-byte read writes nothing and the loop goes
      // on. For a 2500-byte source the reads return 1024, 1024 and 452, then -1 ends the loop.
      while (bytesRead != -1)
      {
        bytesRead = via.read(buffer, 0, buffer.length);

        if (bytesRead > 0)
        {
          os.write(buffer, 0, bytesRead);
        }
      }

      os.flush();

      // filePath is set only after the full copy and flush succeed, so the orientation fix below
      // runs only on success.
      filePath = dstFile.getAbsolutePath();

      rtn = true;

    } catch (Exception e)
    {
      e.printStackTrace();
    } finally
    {

      // Both streams are closed in finally whatever happened; failures to close are ignored.
      if (fis != null)
      {
        try
        {
          fis.close();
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

    }

    // Orientation is fixed after both streams are closed, so the file on disk is complete.
    if (filePath != null)
    {
      // 修正图像方向
      ImageUtil2.fixOrientation(filePath);
    }

    return rtn;
  }

  public static String copyAssetToDir(Context context, String asset, String fileName)
  {
    String fileLocation = "";
    File lanrovanDirFile = null;

    lanrovanDirFile = new File(lanrovanDir + "/");

    // mkdirs is tried only when the directory does not exist yet; if it can't be created, the
    // private data directory is used instead.
    if (lanrovanDirFile.isDirectory() || lanrovanDirFile.mkdirs())
    {
      String misPath = lanrovanDir + "/" + fileName;
      // Returns "" instead of a path when the copy fails.
      fileLocation = copyAsset(context, asset, misPath) ? misPath : "";
    }
    else
    {
      // If getDataDir returns null, this path starts with "null/".
      String datadir = getDataDir(context) + "/" + fileName;
      fileLocation = copyAsset(context, asset, datadir) ? datadir : "";
    }
    return fileLocation;
  }


  /**
   * Same lookup as AppStorageUtils.getDataDir: returns null when the package name can't be found.
   */
  public static String getDataDir(Context context)
  {
    PackageManager pm = context.getApplicationContext().getPackageManager();
    String pkName = context.getApplicationContext().getPackageName();
    String datadir = null;
    try
    {
      PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
      datadir = packageInfo.applicationInfo.dataDir;
    } catch (PackageManager.NameNotFoundException e)
    {
    }
    return datadir;
  }


  public static boolean copyAsset(Context context, String asset, String filename)
  {
    InputStream fis = null;
    OutputStream os = null;

    boolean rtn = false;

    try
    {
      fis = context.getApplicationContext().getAssets().open(asset);
      os = new FileOutputStream(filename);

      int bytesRead = 0;
      byte[] buffer = new byte[1024];
      while (bytesRead != -1)
      {
        bytesRead = fis.read(buffer, 0, buffer.length);

        if (bytesRead > 0)
        {
          os.write(buffer, 0, bytesRead);
        }
      }

      // rtn becomes true only after the asset has been read to the end; any failure, such as a
      // missing asset, leaves it false and the exception is swallowed.
      rtn = true;

    } catch (Exception e)
    {
    } finally
    {

      // The output stream closes before the input; failures to close are printed, not rethrown.
      if (os != null)
      {
        try
        {
          os.close();
        } catch (IOException e)
        {
          e.printStackTrace();
        }
      }

      if (fis != null)
      {
        try
        {
          fis.close();
        } catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return rtn;
  }


  public static File getPhotoFile(String photoFileName)
  {
    String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lanrovan/.attachments/.photos";

    File photoFile = null;

    // A null or empty name returns null before any directory is made.
    if (TextUtils.isEmpty(photoFileName))
    {
      return null;
    }

    File photoDirFile = new File(photoDir);

    if (!photoDirFile.exists())
    {
      // The File is returned whether or not mkdirs succeeds; the file itself is never created
      // here.
      photoDirFile.mkdirs();
    }

    photoFile = new File(photoDir, photoFileName);

    return photoFile;
  }


}
