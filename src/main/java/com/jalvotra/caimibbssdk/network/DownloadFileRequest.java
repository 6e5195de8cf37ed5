/*
 * Volley request that fetches a response body as raw bytes and passes it to an optional listener,
 * optionally asking the server to resume after the bytes already in a local file. Its setters
 * chain and are normally called by DownloadFileRequestBuilder. Volley then reads the headers,
 * priority, params and body through the overridden getters.
 */
package com.jalvotra.caimibbssdk.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.wacvolley.toolbox.ProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadFileRequest extends Request<byte[]> {
	private String filePath;
	private boolean resume;
	private Response.Listener<byte[]> responseListener;
	private ProgressListener<byte[]> progressListener;
	private Priority priority;
	private Map<String, String> headers;
	private Map<String, String> params;
	private byte[] body;
	private String bodyContentType;

	@Override
	protected void deliverResponse(byte[] response) {
		dispatchResponse(response);
	}

	public DownloadFileRequest(int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// The body comes back unparsed as one byte array. Cache headers are still parsed, even
		// though the builder turns caching off.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void dispatchResponse(byte[] response) {
		// With no listener set, the bytes are silently dropped.
		if (responseListener != null) {
			responseListener.onResponse(response);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		if (resume) {
			File localFile = new File(filePath);
			// File.length() is 0 for a missing file, so a first download sends no Range header.
			long sbReadedSize = localFile.length();// 断点续传原点
			if (sbReadedSize > 0) {
				// Example: a 1024-byte local file gives "Range: bytes=1024-", which requests byte
				// 1024 onward.
				headers.put("Range", "bytes=" + sbReadedSize + "-");
			}
		}
		if (this.headers != null && this.headers.size() > 0) {
			// Caller headers go in after Range, so a caller-supplied Range overrides the computed
			// one.
			headers.putAll(this.headers);
		}
		return headers;
	}

	@Override
	public Priority getPriority() {
		// This is null unless setPriority was called; the builder sets NORMAL by default.
		return priority;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Without an explicit body, Volley's default applies, which Volley builds from getParams;
		// setParams supplies those params.
		return body == null ? super.getBody() : body;
	}

	@Override
	public String getBodyContentType() {
		return bodyContentType == null ? super.getBodyContentType() : bodyContentType;
	}

	// BUILD METHODS
	public DownloadFileRequest setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public DownloadFileRequest setResume(boolean resume) {
		this.resume = resume;
		return this;
	}

	public DownloadFileRequest setProgressListener(ProgressListener<byte[]> progressListener) {
		this.progressListener = progressListener;
		return this;
	}

	public DownloadFileRequest setResponseListener(Response.Listener<byte[]> responseListener) {
		this.responseListener = responseListener;
		return this;
	}

	public DownloadFileRequest setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	public DownloadFileRequest setPriority(Priority priority) {
		this.priority = priority;
		return this;
	}

	public DownloadFileRequest setBody(byte[] body) {
		this.body = body;
		return this;
	}

	public DownloadFileRequest setBodyContentType(String bodyContentType) {
		this.bodyContentType = bodyContentType;
		return this;
	}

	public DownloadFileRequest setParams(Map<String, String> params) {
		this.params = params;
		return this;
	}
}
