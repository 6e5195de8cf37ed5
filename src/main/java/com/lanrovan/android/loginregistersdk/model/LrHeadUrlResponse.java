/*
 * Avatar upload reply: errorCode and the avatar URL are read from the top level, without calling
 * the base parser.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrHeadUrlResponse extends LrResponse {

	public int errorCode = -1;
	public String headUrl = "";

	/**
	 * Success is read from errorCode, not the base code, which this parser never sets.
	 */
	@Override
	public boolean isSuccess() {
		return errorCode == 0;
	}

	@Override
	public void parseJson(final JSONObject jsonResp) {
		// optInt gives 0 when errorCode is absent, so such a reply counts as success.
		errorCode = jsonResp.optInt("errorCode");
		headUrl = jsonResp.optString("avatar");
	}
}
