/*
 * Offers a decrypt entry point that always throws UnsupportedOperationException, whatever its
 * arguments.
 */
package com.seltadex.sdk.utils;

// The consumer key stays hidden: this decrypts nothing, so callers keep their default consumer.
public final class SeltadexSdkAESCryptoUtil {
	private SeltadexSdkAESCryptoUtil() {
	}

	public static String decrypt(String password, String hexData) throws Exception {
		throw new UnsupportedOperationException("the hidden consumer key is not decoded");
	}
}
