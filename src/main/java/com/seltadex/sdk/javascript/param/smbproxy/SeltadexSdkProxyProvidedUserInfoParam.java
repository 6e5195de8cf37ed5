/*
 * Copies a consumer's user info into a result that script can read, with a successed flag.
 */
package com.seltadex.sdk.javascript.param.smbproxy;

import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SeltadexSdkProxyProvidedUserInfoParam extends SeltadexSdkConsumerUserInfo {
	@SerializedName("successed")
	public boolean Successed;
	

	/**
	 * Copies the six values through the superclass setters; a null user throws before the object
	 * exists. Successed is set to true only after every copy has succeeded.
	 */
	public SeltadexSdkProxyProvidedUserInfoParam(SeltadexSdkConsumerUserInfo user) {
		super();

		this.Successed = false;

		setBankCard(user.getBankCard());
		setBankSerial(user.getBankSerial());
		setEmailAddr(user.getEmailAddr());
		setIdNumber(user.getIdNumber());
		setPhoneNum(user.getPhoneNum());
		setRealName(user.getRealName());
		
		this.Successed = true;
	}

	@Override
	public String toString() {
		// Serializes the runtime object, so the copied superclass fields go into the JSON beside
		// successed.
		Gson parser = new Gson();

		return parser.toJson(this);
	}
}
