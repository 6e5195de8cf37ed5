package com.seltadex.sdk.utils;

import android.content.Context;

import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 随应用打包的插件（assets）与应用私有文件目录中的插件 */
public final class SeltadexSdkAssetsUtil {
	private SeltadexSdkAssetsUtil() {
	}

	/** 将assets下的目录（如 fund123）按原结构复制到应用私有文件目录 */
	public static void copyFund123AssetsBundleToSDCard(Context context, String assetsDir) throws IOException {
		copy(context, assetsDir, new File(context.getFilesDir(), assetsDir));
	}

	private static void copy(Context context, String assetPath, File target) throws IOException {
		String[] children = context.getAssets().list(assetPath);
		if (children != null && children.length > 0) {
			target.mkdirs();
			for (String child : children) {
				copy(context, assetPath + "/" + child, new File(target, child));
			}
			return;
		}
		InputStream in;
		try {
			in = context.getAssets().open(assetPath);
		} catch (IOException noSuchAsset) {
			return;
		}
		OutputStream out = new FileOutputStream(target);
		try {
			SeltadexSdkFileUtil.copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/** 删除当前插件目录的内容 */
	public static void clearSDCardAsset() {
		String dir = SeltadexSdkEnv.getBaseDir();
		if (dir != null) {
			delete(new File(dir));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
