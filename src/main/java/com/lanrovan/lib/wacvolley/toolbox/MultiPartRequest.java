/*
 * Adds no behavior to InternalRequest; it exists as a separate type so uploads can be told apart
 * from ordinary requests.
 */
package com.lanrovan.lib.wacvolley.toolbox;

/**
 * An upload whose body (multipart/form-data) the builder sets. Like DownloadRequest it is heavy
 * traffic: only VolleyTools.getHeavyTrafficQueue() takes it.
 */
public class MultiPartRequest<T> extends InternalRequest<T> {

	public MultiPartRequest(int httpMethod, String url, WacErrorListener errorListener) {
		super(httpMethod, url, errorListener);
	}
}
