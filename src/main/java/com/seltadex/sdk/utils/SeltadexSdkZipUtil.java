/*
 * Extracts a zip stream into a directory. Each entry is resolved against the target, and any entry
 * whose canonical path falls outside it is rejected before anything is written for it.
 */
package com.seltadex.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 解压插件包 */
public final class SeltadexSdkZipUtil {
	private SeltadexSdkZipUtil() {
	}

	public static void unzip(InputStream in, String targetDir) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			File target = new File(targetDir, entry.getName());
			String dirPath = new File(targetDir).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Example: ../x resolves outside targetDir and throws. The separator check stops a
			// sibling named target2 from matching the prefix target.
			if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
				throw new IOException("Zip entry outside target directory: " + entry.getName());
			}
			if (entry.isDirectory()) {
				target.mkdirs();
				continue;
			}
			// Parents are created because an entry may come without a directory entry of its own.
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			try {
				// The copy reads to the end of the current entry, and getNextEntry then moves on.
				// The zip stream is not closed here, so the caller owns the input.
				SeltadexSdkFileUtil.copy(zip, out);
			} finally {
				out.close();
			}
		}
	}
}
