/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB chunks, then writes the
 * 16-byte digest as 32 lowercase hex characters.
 */
package com.seltadex.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** md5（小写十六进制） */
public final class SeltadexSdkMd5Util {
	private SeltadexSdkMd5Util() {
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff keeps negative bytes positive, so the byte -1 prints as ff and not
			// as a sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
