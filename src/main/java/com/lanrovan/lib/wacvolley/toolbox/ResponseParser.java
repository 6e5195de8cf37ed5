/*
 * Called by InternalRequest from parseNetworkResponse, so each request supplies only its own
 * decoding.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Turns a raw network response into the request's result, or into an error response.
 */
public interface ResponseParser<T> {
	Response<T> parse(NetworkResponse response);
}
