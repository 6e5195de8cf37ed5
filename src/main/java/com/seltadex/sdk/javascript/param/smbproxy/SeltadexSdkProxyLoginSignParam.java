package com.seltadex.sdk.javascript.param.smbproxy;

import com.seltadex.sdk.javascript.param.SeltadexSdkProxyParam;

import unnamed.px;

public class SeltadexSdkProxyLoginSignParam extends SeltadexSdkProxyParam {

	@px(a = "loginSign")
	public String LoginSign;

	public SeltadexSdkProxyLoginSignParam() {
		super();
	}

}
