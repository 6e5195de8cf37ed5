/*
 * Verification code reply: msg mirrors the server's error text, and tips comes from the optional
 * data object.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

public class LrVerifyCodeResp extends LrResponse {

	public String tips;

	public String msg;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		msg = error;
		final JSONObject body = jsonObject.optJSONObject("data");
		// tips stays null when data is absent.
		if (body != null) {
			tips = body.optString("tips");
		}
	}
}
