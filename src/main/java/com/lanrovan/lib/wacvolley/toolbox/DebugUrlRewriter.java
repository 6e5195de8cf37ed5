/*
 * Rewrites outgoing URLs for Volley's HurlStack by swapping a configured prefix for its mapped
 * replacement and keeping the rest of the URL.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.toolbox.HurlStack;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Map;

/**
 * Points each request at the debug URL set for its base URL (SDKManager.getDebugUrl(): production
 * base URL -> replacement); the longest matching base wins, other URLs stay as they are.
 */
public class DebugUrlRewriter implements HurlStack.UrlRewriter {

	@Override
	public String rewriteUrl(String originalUrl) {
		String base = null;
		Map<String, String> debugUrls = SDKManager.getInstance().getDebugUrl();
		for (String key : debugUrls.keySet()) {
			if (originalUrl.startsWith(key) && (base == null || key.length() > base.length())) {
				base = key;
			}
		}
		// Example: with the map {A/ -> B/} and the URL A/x, the result is B/x. A key A/x, if
		// present, would win over A/ because it is longer.
		return base == null ? originalUrl : debugUrls.get(base) + originalUrl.substring(base.length());
	}
}
