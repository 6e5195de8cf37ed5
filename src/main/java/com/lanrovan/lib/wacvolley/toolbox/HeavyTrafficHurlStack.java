/*
 * Volley's HttpURLConnection stack with DebugUrlRewriter installed, so each request URL first
 * passes through the debug mapping.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.toolbox.HurlStack;

/**
 * HttpURLConnection stack of the heavy-traffic queue (downloads and uploads).
 */
public class HeavyTrafficHurlStack extends HurlStack {

	public HeavyTrafficHurlStack() {
		super(new DebugUrlRewriter());
	}
}
