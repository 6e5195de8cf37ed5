/*
 * Holds the bound mobile number, serialized as userBindedMobile. It starts as an empty string, so
 * the key is present in the JSON even before setParam is called.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * <p>验证登录状态及获取返回值的参数。</p>
 *
 *
 */
public class SeltadexSdkGenerateFundAccountParam extends SeltadexSdkTradeParamBase
{

	/**
	 * 设置界面参数
	 */
	public void setParam (String mobile)
	{
		this.mobile = mobile;
	}

	/**
	 * 用户绑定的手机号
	 */
	@SerializedName("userBindedMobile")
	private String mobile = "";
}
