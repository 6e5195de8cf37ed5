/*
 * Holds the serial number of the order application to cancel; setParam stores it, and the
 * inherited toJsonString emits it under the key applySerial.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * <p>撤销指令的参数。</p>
 *
 *
 */
public class SeltadexSdkCancelOrderParam extends SeltadexSdkTradeParamBase
{
	/**
	 * <p>订单申请编号</p>
	 */
	@SerializedName("applySerial")
	private String applySerial;

	/**
	 * <p>设置界面参数</p>
	 * @param applySerial
	 */
	public void setParam (String applySerial)
	{
		this.applySerial = applySerial;
	}

}
