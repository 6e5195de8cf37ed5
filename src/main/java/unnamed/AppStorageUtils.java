/*
 * Resolves the app's private data directory from its package info and writes the app icon into it
 * as a PNG. saveAppIcon builds the target path with getDataDir, turns the icon drawable into a
 * bitmap with toBitmap, and hands that bitmap to saveBitmap. Each step swallows its own failure,
 * so callers only get a path back and must check for the file themselves.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppStorageUtils
{

  /**
   * Computed once when the class loads, so SdkManager must already hold a context the first time
   * this class is touched.
   */
  public static String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "lanrovan/" + SdkManager.getInstance().getContext().getPackageName();

  public static String getDataDir(Context context)
  {
    PackageManager pm = context.getApplicationContext().getPackageManager();
    String pkName = context.getApplicationContext().getPackageName();
    // Stays null when the package lookup throws NameNotFoundException.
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


  public static String saveAppIcon(Context context, String iconFileName)
  {
    String absolutePath = "";
    try
    {
      PackageManager pm = context.getPackageManager();
      Drawable iconDrawable = pm.getApplicationIcon(context.getPackageName());
      Bitmap icon = toBitmap(iconDrawable);

      // If getDataDir returned null, the path begins with "null/". The path is returned even when
      // nothing was written, for example when the icon is not a BitmapDrawable.
      absolutePath = getDataDir(context) + "/" + iconFileName;

      saveBitmap(icon, absolutePath, Bitmap.CompressFormat.PNG);
    } catch (PackageManager.NameNotFoundException e)
    {
    }

    return absolutePath;
  }

  private static Bitmap toBitmap(Drawable icon)
  {
    // Only BitmapDrawable icons are converted; any other Drawable subclass gives null, and
    // saveBitmap then writes nothing.
    if (icon != null && icon instanceof BitmapDrawable)
    {
      return ((BitmapDrawable) icon).getBitmap();
    }
    return null;
  }

  private static void saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat compressFormat)
  {
    if (bitmap == null)
    {
      return;
    }
    File imageFile = new File(filePath);

    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(imageFile);
      // PNG is lossless and ignores the quality value of 100; lossy formats such as JPEG use it.
      bitmap.compress(compressFormat, 100, fos);
      fos.close();
    } catch (IOException e)
    {
      if (fos != null)
      {
        try
        {
          fos.close();
        } catch (IOException e1)
        {
        }
      }
    }
  }

}
