/*
 * File helpers for photos on external storage: building paths, writing a Bitmap as JPEG, asking
 * the media scanner to index a file and making timestamp names.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoUtils
{
	/**
	 * Evaluated once when the class loads, from the external storage root at that time.
	 */
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/lanrovan/.imagepicker/.photos";

	/**
	 * Builds a ".jpeg" path directly under "lanrovan" on external storage, creating the folder when
	 * missing. Null if it cannot be created.
	 */
	public static String getJpegPath(String fileName)
	{
		final File externalStorageDirectory = Environment.getExternalStorageDirectory();
		if (externalStorageDirectory != null)
		{
			final File dir = new File(externalStorageDirectory.getAbsolutePath() + File.separator + "lanrovan");
			if (dir.exists() || dir.mkdirs())
			{
				return dir.getAbsolutePath() + File.separator + fileName + ".jpeg";
			}
		}
		return null;
	}

	/**
	 * 保存Bitmap到sd卡
	 */
	public static boolean saveBitmap(Bitmap b, String path)
	{
		// Writes only when the path is non-empty and no file exists there yet, at JPEG quality
		// 100; returns false otherwise or on an IOException, and the stream is closed on every
		// path.
		boolean result = false;
		if (!TextUtils.isEmpty(path))
		{
			final File file = new File(path);
			if (!file.exists())
			{
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					result = true;
				} catch (IOException e)
				{
					e.printStackTrace();
				} finally
				{
					closeQuietly(fos);
				}
			}
		}
		return result;
	}

	private static void closeQuietly(OutputStream outputStream)
	{
		try
		{
			if (outputStream != null)
			{
				outputStream.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 通知系统图库刷新
	 */
	public static void scanMediaFile(Context context, String filePath)
	{
		final Uri uri = Uri.fromFile(new File(filePath));
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	public static String generateFileName()
	{
		// Names come from the current millisecond, so two calls within one millisecond return the
		// same name.
		return System.currentTimeMillis() + ".jpg";
	}

	public static File getPhotoFile(String fileName)
	{
		return getOrCreateFile(PHOTO_DIR, fileName);
	}

	public static File getOrCreateFile(String path, String fileName)
	{
		// Creates only the directory, not the file, and returns null for a null or empty name;
		// e.g. ("/x/y", "a.jpg") yields File /x/y/a.jpg.
		File photoFile = null;
		if (fileName != null && fileName.length() > 0)
		{
			File tempFile = new File(path);
			if (!tempFile.exists())
			{
				tempFile.mkdirs();
			}
			photoFile = new File(path, fileName);
		}
		return photoFile;
	}
}
