package com.seltadex.sdk.ext.data.bean;

import unnamed.JsonKey;

public class SeltadexSdkCodeMessageBean extends SeltadexSdkTradeBaseBean {
	@JsonKey(value="Code")
	public String Code = "0";
	
	@JsonKey(value="Message")
	public String Message = "";
}
