package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import unnamed.px;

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
	@px (a = "applySerial")
	private String applySerial;

	/**
	 * <p>设置界面参数</p>
	 * @param applySerial
	 */
	public void setParam (String applySerial)
	{
		// Stored as given, with no check, so a null or empty serial is kept.
		this.applySerial = applySerial;
	}

}
