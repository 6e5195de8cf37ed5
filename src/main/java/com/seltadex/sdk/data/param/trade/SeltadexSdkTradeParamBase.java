/*
 * Base for trade parameter objects; toJsonString serializes the subclass's fields through Gson
 * under their @SerializedName keys.
 */
package com.seltadex.sdk.data.param.trade;

import java.io.Serializable;

import com.google.gson.Gson;

public class SeltadexSdkTradeParamBase implements Serializable
{
	public String toJsonString ()
	{
		Gson jsonUtil = new Gson();
		return jsonUtil.toJson(this);
	}
}
