/*
 * Requests the update manifest, parses its JSON body into an UpdateManifestBean and delivers it to
 * the callback, using a conditional GET so an unchanged manifest need not be sent again. get reads
 * the cached bean and, when it holds an ETag, sends If-None-Match. onSuccess stores each newly
 * parsed bean with the ETag from the response headers, and onFailure answers a 304 from that
 * cache. post clears the cache before its request. Errors end in HandleError, with the same code
 * mapping as the binary download service.
 */
package com.seltadex.sdk.data.service.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.service.SeltadexSdkDataServiceBase;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import com.google.gson.Gson;

/**
 * Fetches the update manifest from SeltadexSdkEnv.getUpdateURL(). It keeps the last parsed manifest
 * together with its ETag so that get can revalidate with If-None-Match.
 */
public class SeltadexSdkGetUpdateManifestDataService extends SeltadexSdkDataServiceBase {

	private static final String LogTag = SeltadexSdkGetUpdateManifestDataService.class.getName();
	/**
	 * Last successfully parsed manifest; null before the first success and after post.
	 */
	private AtomicReference<UpdateManifestBean> cache = new AtomicReference<UpdateManifestBean>(null);
	
	protected SeltadexSdkGetUpdateManifestDataService(Context context) {
		super(context);
	}
	
	public static SeltadexSdkGetUpdateManifestDataService create(Context context) {
		return new SeltadexSdkGetUpdateManifestDataService(context);
	}

	@Override
	public String getRequestURL(String param) {
		// The URL comes from SeltadexSdkEnv, so SeltadexSdkEnv.init must have run before any
		// request.
		return SeltadexSdkEnv.getUpdateURL();
	}

	@Override
	public void get(Object obj) {
		String url = this.getRequestURL(null);
		UpdateManifestBean bean = cache.get();
		// The conditional header is sent only when a cached manifest carries a non-empty ETag;
		// otherwise the server has no version to compare against.
		if (bean != null && !TextUtils.isEmpty(bean.getEtag())) {
			this.getAsyncHttpClient().addHeader("If-None-Match", bean.getEtag());
		}
		this.getAsyncHttpClient().get(this.getContext(), url, this);
	}

	@Override
	public void post(Object obj) {
		String url = this.getRequestURL(null);
		this.cache.set(null);
		this.getAsyncHttpClient().post(this.getContext(), url, null, this);
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		try {
			// The body is decoded as UTF-8 before Gson parses it; a parse failure, or an exception
			// from onGetData, is reported as error -100.
			String responseText = new String(binaryData, "utf-8");
			UpdateManifestBean result = new Gson().fromJson(responseText, UpdateManifestBean.class);
			
			// Header names are compared case-insensitively, and only the first ETag header is
			// kept.
			for(Header header: headers) {
				if (header.getName().equalsIgnoreCase("etag")) {
					result.setEtag(header.getValue());
					break;
				}
			}
			
			this.cache.set(result);
			
			if (this.getCallBack() != null) {
				this.getCallBack().onGetData(result, this);
			}
			
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
			this.HandleError(-100, e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(int status, Header[] headers, byte[] binaryData, Throwable error) {
		// Not modified.
		if (status == 304) {
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "304 Not Modified");
			// A 304 with a cached bean is delivered as ordinary data and returns here; with no
			// cached bean the 304 falls through and is reported as an error.
			if (this.cache.get() != null) {
				UpdateManifestBean bean = this.cache.get();
				SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "Cache UpdateManifest => " + bean.toString());
				if (this.getCallBack() != null) {
					this.getCallBack().onGetData(bean, this);
				}
				return;
			}
		}
		
		// Same mapping as the download service: server status from HttpResponseException, -97 for
		// a read timeout, -96 for a connect timeout, -98 otherwise.
		int errCode = -98;
		if (error instanceof HttpResponseException) {
			errCode = ((HttpResponseException)error).getStatusCode();
		} else if (error instanceof SocketTimeoutException) {
			errCode = -97;
		} else if (error instanceof ConnectTimeoutException) {
			errCode = -96;
		}
		
		try {
			// A null binaryData throws NullPointerException here, which routes the error through
			// the catch branch with the fixed fallback message.
			String responseText = new String(binaryData);
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
			this.HandleError(errCode, responseText == null?"":responseText, error);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
			this.HandleError(errCode, "网络连接连接错误", error);
		}
	}
	
	/**
	 * Exceptions from onGetError are logged rather than rethrown.
	 */
	public void HandleError(int errCode, String errMsg, Throwable e) {
		if (this.getCallBack() != null) {
			try {
				this.getCallBack().onGetError(errCode, errMsg, e, this);
			} catch (Exception ex) {
				SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, ex);
			}
		}
	}
}
