package com.seltadex.sdk.javascript.param;

import unnamed.ph;
import unnamed.px;

public class SeltadexSdkAjaxParam {

	@px(a = "url")
	public String url;
	
	@px(a = "data")
	public String data;
	
	@px(a = "sendComfirmed")
	public boolean send;
	
	
	public SeltadexSdkAjaxParam(String url, String data){
		this.send = true;
		this.url = url;
		this.data = data;
	}
	
	@Override
	public String toString() {
		ph parser = new ph();
		
		return parser.a(this);
	}
}
