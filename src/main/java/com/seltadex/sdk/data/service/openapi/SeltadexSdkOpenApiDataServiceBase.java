/*
 * Base for OpenApi request services, each acting as its own response handler and reporting to an
 * ISeltadexSdkOpenApiDataServiceHandler. Each instance owns one AsyncHttpClient, created at field
 * initialization and given a 120 s timeout and two retries in the constructor. Subclasses send
 * with getContext() and themselves as handler, so cancel, which cancels by that Context, stops
 * those requests.
 */
package com.seltadex.sdk.data.service.openapi;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.google.gson.internal.Primitives;

/**
 * 数据服务管理
 * 
 */
public abstract class SeltadexSdkOpenApiDataServiceBase extends AsyncHttpResponseHandler {
	/**
	 * Twice the 60 s timeout used by SeltadexSdkDataServiceBase.
	 */
	private static final int SOCK_TIMEOUT = 120 * 1000;

	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	/**
	 * Two retries, compared with one in SeltadexSdkDataServiceBase.
	 */
	private final static int RETRY_TIMES = 2;
	private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private Context mContext;
	private ISeltadexSdkOpenApiDataServiceHandler mCallBack;

	/**
	 * Unlike SeltadexSdkDataServiceBase, no user agent is set here.
	 */
	protected SeltadexSdkOpenApiDataServiceBase(Context context) {

		mAsyncHttpClient.setTimeout(SOCK_TIMEOUT);
		// Retries wait the library's default pause between attempts.
		mAsyncHttpClient.setMaxRetriesAndTimeout(RETRY_TIMES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		mContext = context;
	}

	
	protected Context getContext() {
		return mContext;
	}

	public void setDataServiceCallback(ISeltadexSdkOpenApiDataServiceHandler callback) {
		mCallBack = callback;
	}

	protected final ISeltadexSdkOpenApiDataServiceHandler getCallBack() {
		return mCallBack;
	}

	/**
	 * 取消所有请求
	 */
	public void cancel() {
		if (mAsyncHttpClient != null)
			mAsyncHttpClient.cancelRequests(mContext, true);
	}

	protected <T> T cast(Object src, Class<T> cls) {
		// Primitives.wrap maps a primitive class to its wrapper, so cast(x, int.class) checks
		// against Integer; a mismatched type throws ClassCastException and a null src returns
		// null.
		return Primitives.wrap(cls).cast(src);
	}

	protected abstract String getRequestURL(String addr);

	public abstract void get(Object bean);

	public abstract void post(Object bean);
}
