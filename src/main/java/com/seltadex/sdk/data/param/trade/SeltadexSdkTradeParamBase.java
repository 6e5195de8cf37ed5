package com.seltadex.sdk.data.param.trade;

import java.io.Serializable;

import unnamed.ph;

/**
 * Base of the trade parameter classes; toJsonString passes the subclass instance itself.
 */
public class SeltadexSdkTradeParamBase implements Serializable
{
	public String toJsonString ()
	{
		ph jsonUtil = new ph ();
		return jsonUtil.a (this);
	}
}
