/*
 * Builds OAuth 1.0 HMAC-SHA1 query strings for SDK requests. The public overloads take consumer
 * and optional user credentials from the data bridge and merge the oauth_ fields with the request
 * parameters into one sorted map. They then build the base string from the method, the URL and
 * that map, and sign it. Only the oauth_ fields and the signature are returned, so the caller must
 * still send the request parameters itself.
 */
package com.seltadex.sdk.oauth;

import android.text.TextUtils;
import android.util.Base64;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 签名（HMAC-SHA1）：用集成应用的 consumer key/secret，需要用户授权时再加上 access
 * token/secret。返回的查询串含全部 oauth_ 参数与 oauth_signature。
 */
public final class SeltadexSdkOAuthHelper {
	private SeltadexSdkOAuthHelper() {
	}

	/**
	 * @param params 参与签名的请求参数（Map或JSON对象），可为null
	 * @param useAccessToken 是否以当前用户的 access token 签名
	 */
	public static String getSignatureQueryStr(ISeltadexSdkDataBridge dataBridge, String url, String method, Object params,
			boolean useAccessToken) {
		// With useAccessToken false, token and secret are null, so oauth_token is left out and the
		// signing key ends in a bare '&'.
		return getSignatureQueryStr(dataBridge, useAccessToken ? dataBridge.getAccessToken() : null,
				useAccessToken ? dataBridge.getAccessTokenSecret() : null, url, method, SeltadexSdkObjectParamUtil.toMap(params));
	}

	/** 用指定的 token/secret 签名 */
	public static String getSignatureQueryStr(ISeltadexSdkDataBridge dataBridge, String token, String secret, String url,
			String method, Map<String, String> params) {
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", dataBridge.getConsumerKey());
		// A UUID without dashes gives a 32-character hex nonce.
		oauth.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		// Whole seconds, e.g. 12345678 ms gives "12345".
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		if (!TextUtils.isEmpty(token)) {
			oauth.put("oauth_token", token);
		}
		oauth.put("oauth_version", "1.0");

		TreeMap<String, String> signed = new TreeMap<String, String>(params);
		// The oauth fields go in last, so they overwrite any request parameter with the same name.
		// The TreeMap keeps all keys sorted, which is the order the base string is built in.
		signed.putAll(oauth);
		// For method "get" the base string is "GET&" plus the encoded URL plus "&" plus the
		// encoded, sorted pairs.
		String base = method.toUpperCase(Locale.US) + "&" + encode(url) + "&" + encode(join(signed));
		String key = encode(dataBridge.getConsumerSecret()) + "&" + encode(secret);
		// The signature is added after signing. In the returned string it sorts between
		// oauth_nonce and oauth_signature_method.
		oauth.put("oauth_signature", hmacSha1(base, key));
		return join(oauth);
	}

	/** 页面登录用的签名参数：以当前用户的 access token 对授权服务地址签名 */
	public static String getSeltadexLoginSignature(ISeltadexSdkDataBridge dataBridge) {
		return getSignatureQueryStr(dataBridge, SeltadexSdkEnv.getOauthApiURL(), "GET", null, true);
	}

	private static String join(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values are encoded separately. A null value becomes empty, e.g. "a=".
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/** RFC 3986 编码 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder output is adjusted to percent-encoding: "a b*~" first becomes "a+b*%7E"
			// and then "a%20b%2A~".
			return URLEncoder.encode(value, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hmacSha1(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1"));
			// NO_WRAP keeps the Base64 text on one line so it fits in the query string.
			return Base64.encodeToString(mac.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any crypto or encoding failure surfaces as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
