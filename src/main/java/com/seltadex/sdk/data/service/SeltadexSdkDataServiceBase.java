/*
 * Base for request services that are also their own response handlers: each instance builds one
 * AsyncHttpClient with a 60 s timeout, one retry and a user agent from SeltadexSdkData. Subclasses
 * implement get, post and getRequestURL and report results to the handler returned by getCallBack,
 * which is set through setDataServiceCallback. cancel stops the requests tied to the stored
 * Context.
 */
package com.seltadex.sdk.data.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seltadex.sdk.env.SeltadexSdkData;

/**
 * Sdk数据服务管理
 * 
 */
public abstract class SeltadexSdkDataServiceBase extends AsyncHttpResponseHandler {

	private AsyncHttpClient mAsyncHttpClient;
	private Context mContext;
	private ISeltadexSdkDataServiceHandler mCallBack;

	private static final int RETRY_TIMES = 1;
	private static final int SOCK_TIMEOUT = 60 * 1000;

	

	protected String getUserAgent() {
		return SeltadexSdkData.getInstance(mContext).getUserAgent();
	}

	protected SeltadexSdkDataServiceBase(Context context) {
		// mContext must be set before setUserAgent is called below, because getUserAgent reads it
		// to look up SeltadexSdkData.
		mContext = context;
		mAsyncHttpClient = new AsyncHttpClient();

		mAsyncHttpClient.setTimeout(SOCK_TIMEOUT);
		// One retry after the default pause; the 60 s timeout above covers connecting and reading.
		mAsyncHttpClient.setMaxRetriesAndTimeout(RETRY_TIMES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		mAsyncHttpClient.setUserAgent(getUserAgent());
	}

	protected Context getContext() {
		return mContext;
	}

	public void setDataServiceCallback(ISeltadexSdkDataServiceHandler callback) {
		mCallBack = callback;
	}

	protected final ISeltadexSdkDataServiceHandler getCallBack() {
		return mCallBack;
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

	public void cancel() {
		if (mAsyncHttpClient != null)
			mAsyncHttpClient.cancelRequests(mContext, true);
	}

	public abstract void get(Object reqbean);

	public abstract void post(Object reqbean);

	public abstract String getRequestURL(String addr);

}
