/*
 * Proxy result that reports the user phone number value to script under the key
 * hasUserPhoneNumber, along with successed.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.seltadex.sdk.javascript.param.SeltadexSdkProxyParam;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkProxyHasUserPhoneNumber extends SeltadexSdkProxyParam {

	@SerializedName("hasUserPhoneNumber")
	public String UserPhoneNumber;

	public SeltadexSdkProxyHasUserPhoneNumber() {
		super();
	}
}
