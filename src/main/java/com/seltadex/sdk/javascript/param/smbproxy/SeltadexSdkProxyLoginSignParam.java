/*
 * Proxy result that carries a login sign string to script under the key loginSign, alongside the
 * successed flag.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.seltadex.sdk.javascript.param.SeltadexSdkProxyParam;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkProxyLoginSignParam extends SeltadexSdkProxyParam {

	@SerializedName("loginSign")
	public String LoginSign;

	public SeltadexSdkProxyLoginSignParam() {
		super();
	}

}
