/*
 * Callback for transfer progress. It receives the request, so one listener can serve several
 * requests.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.Request;

/**
 * Follows a long transfer: bytes moved so far and the total, -1 while unknown.
 */
public interface ProgressListener<T> {
	void onProgress(Request<T> request, long transferred, long total);
}
