package com.seltadex.sdk.javascript.param;

import unnamed.ph;
import unnamed.px;

public abstract class SeltadexSdkProxyParam {
	@px(a = "successed")
	public boolean Successed;

	public SeltadexSdkProxyParam() {
		super();

		Successed = false;
	}

	@Override
	public String toString() {
		ph parser = new ph();

		return parser.a(this);
	}
}
