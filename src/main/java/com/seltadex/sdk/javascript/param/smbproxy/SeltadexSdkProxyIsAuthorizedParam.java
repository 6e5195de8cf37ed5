/*
 * A write-only payload for the page proxy. Setters fill isAuthorized, tokenKey and tokenSecret,
 * which serialize under the same names. isAuthorized is an int, so it goes out as a number, not a
 * boolean.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.google.gson.annotations.SerializedName;
import com.seltadex.sdk.javascript.param.SeltadexSdkProxyParam;

public class SeltadexSdkProxyIsAuthorizedParam extends SeltadexSdkProxyParam {
	@SerializedName("isAuthorized")
	private int isAuthorized;
	@SerializedName("tokenKey")
	private String tokenKey;
	@SerializedName("tokenSecret")
	private String tokenSecret;

	public SeltadexSdkProxyIsAuthorizedParam() {
		super();
	}

	public void setIsAuthorized(int isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
