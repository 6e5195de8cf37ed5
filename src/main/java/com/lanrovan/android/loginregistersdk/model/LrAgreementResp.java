/*
 * Parses the agreement reply: the base class reads code and error, then the agreement's name and
 * link come from the data object.
 */
package com.lanrovan.android.loginregistersdk.model;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LrAgreementResp extends LrResponse {
	public String title;
	public String url;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		// Missing data or either field counts as a parse failure: code is set to -1, overriding
		// the parsed code.
		try {
			// Runs after super.parseJson, so a missing field here turns a server code of 0 into -1
			// and makes isSuccess false.
			title = jsonObject.getJSONObject("data").getString("agreeName");
			url = jsonObject.getJSONObject("data").getString("agreeUrl");
		} catch (JSONException ex) {
			code = -1;
			error = LrApplication.getContext().getString(R.string.lr_parse_error);
		}
	}
}
