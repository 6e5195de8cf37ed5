/*
 * Parses the login reply in two steps: the account list comes from the users array, and the access
 * token comes from the response headers through the parseHeaders hook.
 */
package com.lanrovan.android.loginregistersdk.model;


import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LrLoginResp extends LrResponse {

	public ArrayList<LrAccountResp> accounts;

	/**
	 * 获取头信息
	 */
	public String accessToken = null;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		// Without a users array, users stays null rather than empty.
		JSONArray jsonArray = jsonObject.optJSONArray("users");
		if (jsonArray != null) {
			final int len = jsonArray.length();
			// Sized to the array length, with one entry per element in the same order, each filled
			// by LrAccountResp.fromJson.
			accounts = new ArrayList<LrAccountResp>(len);
			for (int i = 0; i < len; i++) {
				LrAccountResp uInfo = new LrAccountResp();
				uInfo.fromJson(jsonArray.optJSONObject(i));
				accounts.add(uInfo);
			}
		}
	}

	@Override
	public void parseHeaders(Map<String, String> headers) {
		// Stays null when the header is absent.
		accessToken = headers.get("X-Access-Token");
	}

}
