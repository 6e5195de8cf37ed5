/*
 * Uploads a SeltadexSdkReportRecord as JSON in the form field "data" to the log server address
 * from SeltadexSdkEnv. send posts asynchronously with a new SendHandler each time; synchronizeSend
 * calls send while holding a shared lock and waits until that handler signals the lock or 20 s
 * pass. The class's own onSuccess and onFailure are empty, since each request carries its own
 * SendHandler.
 */
package com.seltadex.sdk.data.service.report;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.seltadex.sdk.data.bean.report.SeltadexSdkReportRecord;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;

public class SeltadexSdkReportDataService extends AsyncHttpResponseHandler {

	private Context context;
	private AsyncHttpClient httpClient;
	
	/**
	 * Shared lock between synchronizeSend, which waits on it, and SendHandler, which notifies it
	 * when a response ends.
	 */
	private Object mutex;
	
	public static SeltadexSdkReportDataService create(Context context){
		return new SeltadexSdkReportDataService(context);
	}
	
	
	public SeltadexSdkReportDataService(Context context){
		this.context = context;
		mutex = new Object();
	
		httpClient = new AsyncHttpClient();
	}
	/**
	 * 同步发送
	 */
	public void synchronizeSend(final SeltadexSdkReportRecord report){
		
		// The lock is held from before send until wait releases it, and the handler must take the
		// same lock to notify, so the signal cannot arrive before the wait starts.
		synchronized (mutex) {
			send(report);
			try {
				// Returns after at most 20 s even without a response; with a null report nothing
				// is sent, so the call waits the full 20 s.
				mutex.wait(20*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 异步发送
	 * @param report
	 */
	public void send(SeltadexSdkReportRecord report){
		if(report == null)
			return ;
		String json = new Gson().toJson(report);
		// The whole record travels as one JSON string under the single key "data".
		RequestParams params = new RequestParams("data", json);
		System.err.println(json);
		//异步提交请求
		httpClient.post(context, SeltadexSdkEnv.getSeltadexLogServerURL() , null, params,
        		"application/x-www-form-urlencoded;charset=UTF-8", new SendHandler());
		
	}
	
	/**
	 * 提交事件回调对象
	 *
	 */
	class SendHandler extends AsyncHttpResponseHandler {
		
		/**
		 * Both outcomes only notify, so synchronizeSend returns without learning whether the
		 * upload succeeded; notify wakes one waiting thread on this instance.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			synchronized (SeltadexSdkReportDataService.this.mutex) {
				SeltadexSdkReportDataService.this.mutex.notify();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			synchronized (SeltadexSdkReportDataService.this.mutex) {
				SeltadexSdkReportDataService.this.mutex.notify();
			}
		}

		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}


}
