/*
 * Splits URLs at the first '?', parses query strings into a map and converts strings to boolean
 * and double with lenient rules.
 */
package com.seltadex.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/** 字符串与URL处理 */
public final class SeltadexSdkStringUtil {
	private SeltadexSdkStringUtil() {
	}

	/** URL中 '?' 之前的部分 */
	public static String getURI(String url) {
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}

	/** URL中 '?' 之后的部分，没有时为空串 */
	public static String getQueryString(String url) {
		int index = url.indexOf('?');
		return index < 0 ? "" : url.substring(index + 1);
	}

	/** 将 "a=1&amp;b=2" 解码后放入map */
	public static void transformStrToMap(String str, Map<String, String> map) throws UnsupportedEncodingException {
		// Example: a=1&&b&c=x%20y puts a→1, b→empty and c→x y. The empty pair is skipped, and a
		// repeated key keeps its last value.
		for (String pair : str.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			// Only the first '=' splits, so k=a=b gives value a=b.
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "utf-8"), URLDecoder.decode(value, "utf-8"));
		}
	}

	public static boolean toBoolean(String value) {
		// Only true, in any letter case, or 1 counts. Null, yes and 0 all give false.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static double toDouble(String value, double defValue) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return defValue;
		}
	}
}
