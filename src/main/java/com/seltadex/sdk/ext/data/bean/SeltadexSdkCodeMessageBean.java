/*
 * Gson-mapped status result with a Code that starts as "0" and a Message that starts empty.
 */
package com.seltadex.sdk.ext.data.bean;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkCodeMessageBean extends SeltadexSdkTradeBaseBean {
	@SerializedName("Code")
	public String Code = "0";
	
	@SerializedName("Message")
	public String Message = "";
}
