package com.seltadex.sdk.javascript.param.smbproxy;

import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

import unnamed.ph;
import unnamed.px;

public class SeltadexSdkProxyProvidedUserInfoParam extends SeltadexSdkConsumerUserInfo {
	@px(a = "successed")
	public boolean Successed;
	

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
		ph parser = new ph();

		return parser.a(this);
	}
}
