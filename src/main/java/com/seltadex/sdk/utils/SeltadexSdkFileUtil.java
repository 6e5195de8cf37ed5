/*
 * Normalises path separators, lists each readable file under a directory with its relative path
 * and MD5, and copies streams. collect walks the tree recursively, building relative paths joined
 * with '/', and leaves out the update folder only at the top level.
 */
package com.seltadex.sdk.utils;

import com.seltadex.sdk.data.bean.FileMD5Bean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** 文件与目录 */
public final class SeltadexSdkFileUtil {
	private static final String UPDATE_FOLDER = "update";

	private SeltadexSdkFileUtil() {
	}

	/** 统一使用 '/' 分隔，去掉重复的 '/' */
	public static String formatPath(String path) {
		// Example: a\b//c becomes a/b//c after the first step and a/b/c after the second.
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	/** 目录下（不含 update 子目录）每个可读文件的相对路径与md5 */
	public static List<FileMD5Bean> getDirectoryMD5ListWithoutUpdateFolder(String dir) {
		List<FileMD5Bean> result = new ArrayList<FileMD5Bean>();
		collect(new File(dir), "", result);
		return result;
	}

	private static void collect(File dir, String prefix, List<FileMD5Bean> result) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// An empty prefix means the top level, so update/x is left out while a/update/x is
				// kept.
				if (!(prefix.length() == 0 && UPDATE_FOLDER.equals(child.getName()))) {
					collect(child, prefix + child.getName() + "/", result);
				}
			} else {
				try {
					result.add(new FileMD5Bean(prefix + child.getName(), SeltadexSdkMd5Util.getFileMD5String(child)));
				} catch (IOException unreadable) {
					// An unreadable file is left out, so it counts as not matching the manifest.
				}
			}
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Stops when read returns 0 or less. The streams are neither flushed nor closed here, so
		// callers own them.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}
}
