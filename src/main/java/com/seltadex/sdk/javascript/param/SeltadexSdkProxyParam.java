/*
 * Base for proxy results sent to script as JSON. Each result starts as unsuccessful, and toString
 * serializes the runtime subclass together with the successed flag.
 */
package com.seltadex.sdk.javascript.param;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public abstract class SeltadexSdkProxyParam {
	/**
	 * Stays false unless the code that fills a subclass sets it.
	 */
	@SerializedName("successed")
	public boolean Successed;

	public SeltadexSdkProxyParam() {
		super();

		Successed = false;
	}

	@Override
	public String toString() {
		Gson parser = new Gson();

		return parser.toJson(this);
	}
}
