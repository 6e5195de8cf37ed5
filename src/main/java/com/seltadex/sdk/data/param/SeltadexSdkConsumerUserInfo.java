/*
 * A plain profile holder that the integrating app fills and returns from getConsumerUserInfo. Its
 * fields serialize under the names in @SerializedName.
 */
package com.seltadex.sdk.data.param;

import com.google.gson.annotations.SerializedName;

/** 集成应用提供给钱包页面的客户信息 */
public class SeltadexSdkConsumerUserInfo {
	/**
	 * Every field starts as "", so an unset field serializes as an empty string instead of being
	 * dropped as a null would be. The serialized names equal the field names, so renaming a Java
	 * field keeps the JSON key.
	 */
	@SerializedName("bankCard")
	private String bankCard = "";
	@SerializedName("bankSerial")
	private String bankSerial = "";
	@SerializedName("emailAddr")
	private String emailAddr = "";
	@SerializedName("idNumber")
	private String idNumber = "";
	@SerializedName("phoneNum")
	private String phoneNum = "";
	@SerializedName("realName")
	private String realName = "";

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankSerial() {
		return bankSerial;
	}

	public void setBankSerial(String bankSerial) {
		this.bankSerial = bankSerial;
	}

	public String getEmailAddr() {
		return emailAddr;
	}

	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
