package com.seltadex.sdk.javascript.param.smbproxy;

import com.seltadex.sdk.javascript.param.SeltadexSdkProxyParam;

import unnamed.px;

public class SeltadexSdkProxyHasUserPhoneNumber extends SeltadexSdkProxyParam {

	@px(a = "hasUserPhoneNumber")
	public String UserPhoneNumber;

	public SeltadexSdkProxyHasUserPhoneNumber() {
		super();
	}
}
