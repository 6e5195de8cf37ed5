/*
 * Parses a token refresh reply. When the data object yields both tokens and both expiry times, it
 * hands itself to UserManager.updateToken.
 */
package com.lanrovan.android.loginregistersdk.model;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LrRefreshTokenResp extends LrResponse {

	public String token;
	public String refreshToken;
	public long tokenExpire;
	public long refreshTokenExpire;

	@Override
	public void parseJson(JSONObject jsonObject) {

		// Tokens are stored only if all four data fields parse. An empty refreshToken makes
		// updateToken ignore this response.
		try {
			token = jsonObject.getJSONObject("data").getString("token");
			// optString turns a missing refreshToken into an empty string instead of an exception,
			// so this field alone never sends control to the catch block.
			refreshToken = jsonObject.getJSONObject("data").optString("refreshToken");
			tokenExpire = jsonObject.getJSONObject("data").getLong("tokenExpire");
			refreshTokenExpire = jsonObject.getJSONObject("data").getLong("refreshTokenExpire");
			// The base code is parsed before updateToken runs, so UserManager already sees the
			// final code.
			super.parseJson(jsonObject);
			UserManager.getInstance().updateToken(this);
		} catch (JSONException ignored) {
			super.parseJson(jsonObject);
		}
	}

	/**
	 * Null counts as empty, so both fields must hold text.
	 */
	public boolean hasTokens() {
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(refreshToken);
	}

}
