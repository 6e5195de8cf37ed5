/*
 * Names the function that a mobile number check serves, sent under the key forFunction.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * <p>验证手机号码及获取返回值的参数。</p>
 *
 */

public class SeltadexSdkVerifyMobileNumberParam extends SeltadexSdkTradeParamBase
{
	/**
	 * <p>开户：openAccount</p>
	 */
	public static final String	FUNC_OPENACCO	= "openAccount";

	/**
	 * <p>注册：register</p>
	 */
	public static final String FUNC_REGISTER = "register";

	/**
	 * 验证所用于的功能
	 */
	@SerializedName("forFunction")
	private String forFunction;

	/**
	 * Accepts any string; FUNC_OPENACCO and FUNC_REGISTER hold the two values the class defines.
	 */
	public void setParam (String forFunction)
	{
		this.forFunction = forFunction;
	}

}
