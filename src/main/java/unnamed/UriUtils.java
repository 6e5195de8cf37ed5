package unnamed;

import android.net.Uri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UriUtils
{
	/**
	 * 将本地文件路径转换成Uri，如果是本地文件，必须以/开头
	 *
	 * @param path  路径
	 * @return  Uri
	 */
	public static Uri parseUri(String path)
	{
		// Anything starting with "http", https included, is parsed as is. Any other string is
		// treated as a local path.
		if (path.startsWith("http"))
			return Uri.parse(path);
		else
			return Uri.parse("file://" + path);
	}

	public static File toFile(Uri uri)
	{
		final String s = uri.toString();
		if (s.startsWith("file://"))
			return new File(s.substring(7, s.length()));
		return null;
	}

	public static URL toUrl(Uri uri)
	{
		URL url = null;
		try
		{
			url = new URL(uri.toString());
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		return url;
	}

	public static int getResId(Uri uri)
	{
		int resId = -1;
		final String s = uri.toString();
		if (s.startsWith("res://"))
		{
			final String[] split = s.split("/");
			resId = Integer.valueOf(split[split.length - 1]);
		}
		return resId;
	}

}
