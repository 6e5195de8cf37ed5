/*
 * Collects download settings in fields and copies them into a new DownloadFileRequest on build,
 * returning it typed as a plain Volley request. The constructor presets a 20-second timeout with
 * no retries, NORMAL priority and GET. Public setters cover only the listeners and the URL. The
 * other protected fields are left for subclasses or package code to fill before build.
 */
package com.jalvotra.caimibbssdk.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.lanrovan.lib.wacvolley.toolbox.ProgressListener;

import java.util.Collections;
import java.util.Map;

public class DownloadFileRequestBuilder {

	protected RetryPolicy retryPolicy;
	protected ProgressListener<byte[]> progressListener;
	protected Response.Listener<byte[]> responseListener;
	protected Response.ErrorListener errorListener;
	protected Object tag;
	protected Map<String, String> headers;
	protected Request.Priority priority;

	protected int method;
	protected String url;
	protected String filePath;
	protected boolean resume;
	protected byte[] body;
	protected String bodyContentType;
	protected Map<String, String> params;

	public DownloadFileRequestBuilder() {
		// DefaultRetryPolicy with a 20000 ms initial timeout and 0 retries, so the 1.2 backoff
		// multiplier never takes effect.
		retryPolicy = new DefaultRetryPolicy(20 * 1000, 0, 1.2f);
		priority = Request.Priority.NORMAL;
		method = Request.Method.GET;
	}

	public DownloadFileRequestBuilder setProgressListener(ProgressListener<byte[]> progressListener) {
		this.progressListener = progressListener;
		return this;
	}

	public DownloadFileRequestBuilder setResponseListener(Response.Listener<byte[]> responseListener) {
		this.responseListener = responseListener;
		return this;
	}

	public DownloadFileRequestBuilder setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
		return this;
	}

	public DownloadFileRequestBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public final Request<byte[]> build() {
		// Null headers become an immutable empty map, which DownloadFileRequest.getHeaders skips
		// because of its size check.
		if (headers == null) {
			headers = Collections.emptyMap();
		}

		DownloadFileRequest request = new DownloadFileRequest(method, url, errorListener);
		request.setResume(resume);
		request.setFilePath(filePath);
		request.setResponseListener(responseListener);
		request.setPriority(priority);
		request.setHeaders(headers);
		request.setTag(tag);
		request.setRetryPolicy(retryPolicy);
		// Caching is always off for built requests.
		request.setShouldCache(false);
		request.setProgressListener(progressListener);
		request.setParams(params);
		request.setBody(body);
		request.setBodyContentType(bodyContentType);
		return request;
	}
}
