/*
 * Passes the given Apache HttpClient to Volley's HttpClientStack unchanged; unlike the Hurl
 * variant, it installs no URL rewriter.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;

/**
 * HttpClient stack of the heavy-traffic queue, for systems before API 9.
 */
public class HeavyTrafficHttpClientStack extends HttpClientStack {

	public HeavyTrafficHttpClientStack(HttpClient client) {
		super(client);
	}
}
