/*
 * Describes one route read from JSON: the uri string and the dest it leads to; the parsed Uri is
 * built on first use and then kept.
 */
package com.jalvotra.financessdk.router;

import android.net.Uri;

public class PathInfo {
	private String uri;

	public String getUri() {
		return uri;
	}

	/**
	 * transient keeps Gson from filling this cache from JSON.
	 */
	transient private Uri routeUri;
	public String getScheme() {
		if (routeUri == null) {
			initRouteUri();
		}
		return routeUri.getScheme();
	}

	public String getAuthority() {
		if (routeUri == null) {
			initRouteUri();
		}
		return routeUri.getAuthority();
	}

	private String dest;

	public String getDest() {
		return dest;
	}

	private void initRouteUri() {
		routeUri = Uri.parse(uri);
	}
}
