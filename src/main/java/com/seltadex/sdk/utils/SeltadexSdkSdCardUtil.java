package com.seltadex.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.seltadex.sdk.env.SeltadexSdkData;

import java.io.File;

/** 网页插件的目录：&lt;应用私有文件目录&gt;/&lt;插件位置&gt;，其他应用不能改写；短路径放在应用的外部文件目录下 */
public final class SeltadexSdkSdCardUtil {
	private SeltadexSdkSdCardUtil() {
	}

	public static String getBaseDir(Context context) {
		return getBaseDir(context, false);
	}

	public static String getBaseDir(Context context, boolean shortPath) {
		File root = shortPath ? context.getExternalFilesDir(null) : context.getFilesDir();
		if (root == null) {
			return null;
		}
		return new File(root, SeltadexSdkData.getInstance(context).getWebBundleLocation()).getAbsolutePath();
	}

	/** SD卡已挂载，且目录存在或能建立 */
	public static boolean existBaseDir(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		String dir = getBaseDir(context);
		if (dir == null) {
			return false;
		}
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	/** 本地页面地址的前缀，如 file:///data/data/&lt;包名&gt;/files/fund123/v2/universal/ */
	public static String locateHtmlFilePath(Context context) {
		return "file://" + getBaseDir(context) + "/";
	}
}
