/*
 * Carries the JSON answer that the bridge methods return to script: the target URL, the request
 * data and a send flag.
 */
package com.seltadex.sdk.javascript.param;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SeltadexSdkAjaxParam {

	@SerializedName("url")
	public String url;
	
	@SerializedName("data")
	public String data;
	
	/**
	 * The JSON key keeps this spelling regardless of the field name.
	 */
	@SerializedName("sendComfirmed")
	public boolean send;
	
	
	public SeltadexSdkAjaxParam(String url, String data){
		this.send = true;
		this.url = url;
		this.data = data;
	}
	
	@Override
	public String toString() {
		Gson parser = new Gson();
		
		return parser.toJson(this);
	}
}
