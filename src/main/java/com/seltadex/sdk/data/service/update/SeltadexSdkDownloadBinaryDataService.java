/*
 * Downloads one binary resource through the base class's async HTTP client and reports the result
 * to the callback held by the base class. A caller builds it with create, stores the target with
 * setDownloadUrl, then calls get or post; both read the URL back through getRequestURL, so the URL
 * must be set first. The HTTP client then calls onStart, onProgress, onSuccess or onFailure, and
 * onFinish on this instance. Failures and callback exceptions all go through HandleError, which
 * passes a numeric code to onGetError.
 */
package com.seltadex.sdk.data.service.update;

import android.content.Context;
import android.util.Log;

import com.seltadex.sdk.data.service.SeltadexSdkDataServiceBase;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

/**
 * Downloads raw bytes from the URL stored by setDownloadUrl and hands them to the callback. Start,
 * progress and finish events reach the callback only when it implements
 * ISeltadexSdkDownloadBinaryDataServiceHandler.
 */
public class SeltadexSdkDownloadBinaryDataService extends SeltadexSdkDataServiceBase {

	private static final String LogTag = SeltadexSdkDownloadBinaryDataService.class.getName();
	/**
	 * Target of the request; null until setDownloadUrl runs, and get and post read it only through
	 * getRequestURL.
	 */
	private String mDownloadingUrl;
	
	public static SeltadexSdkDownloadBinaryDataService create(Context context) {
		return new SeltadexSdkDownloadBinaryDataService(context);
	}
	
	protected SeltadexSdkDownloadBinaryDataService(Context context) {
		super(context);
		// Added once at construction, so every request this instance sends carries these two
		// headers.
		this.getAsyncHttpClient().addHeader("Cache-control", "private");
		this.getAsyncHttpClient().addHeader("Pragma", "private");
	}

	public void setDownloadUrl(String url) {
		this.mDownloadingUrl = url;
	}
	
	@Override
	public String getRequestURL(String param) {
		return this.mDownloadingUrl;
	}

	@Override
	public void get(Object obj) {
		String url = this.getRequestURL(null);
		this.getAsyncHttpClient().get(this.getContext(), url, this);
	}

	@Override
	public void post(Object obj) {
		String url = this.getRequestURL(null);
		// Same URL as get, sent as a POST with no request parameters.
		this.getAsyncHttpClient().post(this.getContext(), url, null, this);
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		super.onProgress(bytesWritten, totalSize);
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "bytesWritten:%d, totalSize:%d", bytesWritten, totalSize);
		// Progress, start and finish reach only callbacks that implement the download handler
		// interface; any other callback sees only onGetData and onGetError.
		if (this.getCallBack() != null && ISeltadexSdkDownloadBinaryDataServiceHandler.class.isAssignableFrom(getCallBack().getClass())) {
			((ISeltadexSdkDownloadBinaryDataServiceHandler)this.getCallBack()).onProgress((int) bytesWritten, (int) totalSize, this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "Starting Downloading..");
		if (this.getCallBack() != null && ISeltadexSdkDownloadBinaryDataServiceHandler.class.isAssignableFrom(getCallBack().getClass())) {
			((ISeltadexSdkDownloadBinaryDataServiceHandler)this.getCallBack()).onStart(this);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "Downloading Finished..");
		if (this.getCallBack() != null && ISeltadexSdkDownloadBinaryDataServiceHandler.class.isAssignableFrom(getCallBack().getClass())) {
			((ISeltadexSdkDownloadBinaryDataServiceHandler)this.getCallBack()).onFinish(this);
		}
	}
	
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		// An exception thrown by the callback's onGetData is logged and then reported back to the
		// same callback as error -100.
		try {
			if (this.getCallBack() != null) {
				this.getCallBack().onGetData(binaryData, this);
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
			this.HandleError(-100, e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(int status, Header[] headers, byte[] binaryData, Throwable error) {
		// -98 is the code for any error not matched below; an HttpResponseException supplies the
		// server status, for example 404, while read and connect timeouts become -97 and -96.
		int errCode = -98;
		if (error instanceof HttpResponseException) {
			errCode = ((HttpResponseException)error).getStatusCode();
		} else if (error instanceof SocketTimeoutException) {
			errCode = -97;
		} else if (error instanceof ConnectTimeoutException) {
			errCode = -96;
		}

		try {
			// A null binaryData makes this constructor throw NullPointerException, so the catch
			// branch reports the fixed fallback message instead of a response body.
			String responseText = new String(binaryData);
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
			this.HandleError(errCode, responseText == null?"":responseText, error);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, error.toString());
			this.HandleError(errCode, "网络连接连接错误", error);
		}
	}

	/**
	 * Exceptions thrown by onGetError are logged and swallowed, so they never propagate back into
	 * the HTTP client's callbacks.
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
