/*
 * Reads the account profile reply. The base parser sets code, and only on success are the flags,
 * tokens and profile text copied from the nested user object. Several JSON keys map to fields with
 * other names, for example activatePass to enabled, activateSMS to hasMobile and nickName to
 * title.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

/**
 * Account details from the user object. The fields are filled only when the base code is 0.
 */
public class LrListInfoResponse extends LrResponse {

	/**
	 * These stay false or null after a failed reply, because nothing below assigns them in that
	 * case.
	 */
	public boolean activeEmail;
	public boolean enabled;
	public boolean hasMobile;
	public boolean frozen;
	public String lastLoginTime;
	public String mobile;
	public boolean pfmFlag;
	public String token;
	public String refreshToken;
	public String title;
	public String account;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);

		if (isSuccess()) {
			// Every field is optional: missing booleans read false and missing strings read empty.
			final JSONObject user = jsonObject.optJSONObject("user");
			// The key activateEmail fills activeEmail.
			activeEmail = user.optBoolean("activateEmail");
			enabled = user.optBoolean("activatePass");
			hasMobile = user.optBoolean("activateSMS");
			frozen = user.optBoolean("frozen");
			lastLoginTime = user.optString("lastLoginTime");
			mobile = user.optString("mobNum");
			pfmFlag = user.optBoolean("pfmFlag");
			token = user.optString("token");
			refreshToken = user.optString("refreshToken");
			title = user.optString("nickName");
			account = user.optString("account");
		}
	}
	
	/**
	 * Labels each line with the JSON key name rather than the field name, prints code as
	 * businessCode and leaves out account.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("<------------- LrListInfoResponse ------------->" + "\n");
		sb.append("businessCode = " + code + "\n");
		sb.append("activateEmail = " + activeEmail + "\n");
		sb.append("activatePass = " + enabled + "\n");
		sb.append("activateSMS = " + hasMobile + "\n");
		sb.append("frozen = " + frozen + "\n");
		sb.append("lastLoginTime = " + lastLoginTime + "\n");
		sb.append("mobNum = " + mobile + "\n");
		sb.append("pfmFlag = " + pfmFlag + "\n");
		sb.append("token = " + token + "\n");
		sb.append("refreshToken = " + refreshToken + "\n");
		sb.append("nickName = " + title + "\n");
		sb.append("<------------- LrListInfoResponse ------------->");

		return sb.toString();
	}
}
