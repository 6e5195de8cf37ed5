package com.seltadex.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES解密：密钥为口令的md5，密文为十六进制 */
public final class SeltadexSdkAESCryptoUtil {
	private SeltadexSdkAESCryptoUtil() {
	}

	public static String decrypt(String password, String hexData) throws Exception {
		if (hexData == null || hexData.length() == 0 || hexData.length() % 2 != 0) {
			throw new IllegalArgumentException("no cipher text");
		}
		byte[] data = new byte[hexData.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hexData.substring(i * 2, i * 2 + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SeltadexSdkMd5Util.md5(password.getBytes("utf-8")), "AES"));
		return new String(cipher.doFinal(data), "utf-8");
	}
}
