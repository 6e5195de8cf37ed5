/*
 * Abstract base for Volley requests that rebuilds the common request headers on every getHeaders
 * call. Headers live in one lazily created map, shared by addHeader, addHeaders and getHeaders.
 * getHeaders overwrites the five SDK headers, merges a session_id cookie into any existing Cookie
 * value, and adds a trace id only if absent. It then runs the getHeadersInner hook. setRetryPolicy
 * enforces a minimum timeout with no retries. parseNetworkResponse only logs in debug mode and
 * returns null, so concrete subclasses must supply the parsed response.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class WacRequest<T> extends Request<T> {

	/**
	 * token 验证失败
	 */
	public static final int EC_TOKEN_FAILED = 5004;

	/**
	 * token 过期
	 */
	public static final int EC_TOKEN_EXPIRY = 5005;

	/**
	 * Minimum timeout in milliseconds that setRetryPolicy enforces.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 10000;

	/**
	 * Created on first use by checkHeaderNull. Entries added by callers persist across repeated
	 * getHeaders calls.
	 */
	private Map<String, String> mHeaders;

	public static final String  HEADER_APPVER      = "X-Appver";
	public static final String  HEADER_PLATFORM    = "X-Platform";
	public static final String  HEADER_DEVICEID    = "X-Deviceid";
	public static final String  HEADER_MC          = "X-Mc";
	public static final String  HEADER_TOKEN       = "X-Access-Token";


	public static final String  COOKIE_SESSION_ID       = "session_id";
	public static final String  HEADER_TRACE_ID       = "X-Trace-Id";

	public WacRequest(String url, WacErrorListener errorListener) {
		this(Method.POST, url, errorListener);
	}

	public WacRequest(int httpMethod, String url, WacErrorListener errorListener) {
		super(httpMethod, url, errorListener);
	}


	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		checkHeaderNull();

		SDKManager sdkManager = SDKManager.getInstance();

		// These puts run after any caller-added headers, so values set with addHeader under these
		// five keys are replaced.
		mHeaders.put(HEADER_APPVER, sdkManager.getAppVersion());
		mHeaders.put(HEADER_PLATFORM, String.valueOf(sdkManager.getPlatform()));
		mHeaders.put(HEADER_DEVICEID, sdkManager.getDeviceId());
		mHeaders.put(HEADER_MC, sdkManager.getMarketCode());
		mHeaders.put(HEADER_TOKEN, sdkManager.getExtractor().getAccessToken());

		// add session_id
		String cookie = mHeaders.get("Cookie");
		String sessionCookie = COOKIE_SESSION_ID + "=" + PointTraceSessionManager.getInstance().getSessionId();
		// Example: an existing "a=1" becomes "a=1; session_id=<id>". A cookie whose text already
		// contains "session_id" anywhere is left unchanged, and a missing or empty cookie is
		// replaced by the session cookie alone.
		if(!TextUtils.isEmpty(cookie)) {
			if(!cookie.contains(COOKIE_SESSION_ID)) {
				cookie += "; " + sessionCookie;
				mHeaders.put("Cookie", cookie);
			}
		} else {
			mHeaders.put("Cookie", sessionCookie);
		}

		// add trace_id
		if(!mHeaders.containsKey(HEADER_TRACE_ID)) {
			mHeaders.put(HEADER_TRACE_ID, PointTraceSessionManager.getInstance().getTraceId());
		}

		if (Log.debugEnabled) {
			try {
				String tag = "WacVolley Request -->";
				Log.i(tag, "------------------------------------------------------");
				// Any method other than GET is logged as POST.
				Log.i(tag, "method     : " + (getMethod() == Method.GET ? "GET" : "POST"));
				for (Map.Entry<String, String> header : mHeaders.entrySet()) {
					Log.i(tag, "header     : " + header.getKey() + " = " + header.getValue());
				}
				// getParams can throw AuthFailureError. The catch below makes sure debug logging
				// never fails the request.
				Log.i(tag, "params     : " + getParams());
				Log.i(tag, "url        : " + getUrl());
				Log.i(tag, "------------------------------------------------------");
			} catch (Throwable e) {
			}
		}

		// Runs after all defaults are in place. Being package-private, it can only be overridden
		// by subclasses in this package.
		getHeadersInner();

		return mHeaders;
	}

	void getHeadersInner() {
	}


	public void addHeaders(Map<String, String> headers) {
		checkHeaderNull();
		// A null or empty map is ignored; duplicate keys overwrite existing entries.
		if (headers != null && !headers.isEmpty()) {
			mHeaders.putAll(headers);
		}
	}

	public void addHeader(String key, String header) {
		checkHeaderNull();
		mHeaders.put(key, header);
	}


	private void checkHeaderNull() {
		if (mHeaders == null) {
			mHeaders = new HashMap<String, String>();
		}
	}

	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		// Example: a policy with a 2500 ms timeout, or a null policy, is replaced by a 10000 ms
		// policy with 0 retries and the default backoff multiplier. A 15000 ms policy is kept as
		// given.
		return super.setRetryPolicy(retryPolicy == null || retryPolicy
				.getCurrentTimeout() < DEFAULT_TIMEOUT_MS ? new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) : retryPolicy);
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		if (Log.debugEnabled) {
			try {
				String tag = "WacVolley Response <--";
				Log.i(tag, "------------------------------------------------------");
				Log.i(tag, "url           : " + getUrl());
				Log.i(tag, "statusCode    : " + response.statusCode);
				for (Map.Entry<String, String> header : response.headers.entrySet()) {
					Log.i(tag, "header        : " + header.getKey() + " = " + header.getValue());
				}
				Log.i(tag, "notModified   : " + response.notModified);
				Log.i(tag, "networkTimeMs : " + response.networkTimeMs);
				Log.i(tag, "rawData       : " + Arrays.toString(response.data));
				// The charset comes from the response's Content-Type header, defaulting to UTF-8.
				String responseData = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				Log.i(tag, "responseData  : " + responseData);
				Log.i(tag, "------------------------------------------------------");
			} catch (Throwable e) {
			}
		}
		// Returning null means a subclass must override this to deliver a result; calling super
		// only adds the debug log.
		return null;
	}
}
