package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * <p>申购指令的参数。</p>
 *
 *
 */
public class SeltadexSdkPurchaseFundParam extends SeltadexSdkTradeParamBase
{
	/**
	 * 指令类型：申购
	 */
	public static final String	ACTION_PURCHASE	= "P";

	/**
	 * 指令类型：认购
	 */
	public static final String ACTION_SUBSCRIBE = "S";

	/**
	 * <p>申购类型</p>
	 */
	@SerializedName("buyAction")
	private String				buyAction		= "";

	/**
	 * <p>基金代码</p>
	 */
	@SerializedName("fundCode")
	private String				fundCode		= "";

	/**
	 * <p>基金名称</p>
	 */
	@SerializedName("fundName")
	private String				fundName		= "";

	/**
	 * <p>基金风险等级（ 1低 2中低 3中 4中高 5高）</p>
	 */
	@SerializedName("fundRiskLevel")
	private String fundRiskLevel = "";

	/**
	 * <p>是否是a/b类份额</p>
	 */
	@SerializedName("shareType")
	private String shareType = "";

	/**
	 * <p>该基金的类型</p>
	 */
	@SerializedName("fundType")
	private String fundType = "";


	/**
	 * <p>设置界面参数</p>
	 *
	 * @param buyAction
	 * @param fundCode
	 * @param fundName
	 */
	public void setParam (String buyAction, String fundCode, String fundName)
	{
		// This overload leaves fundRiskLevel, shareType and fundType as they were, so values from
		// an earlier six-argument call remain.
		this.buyAction = buyAction;
		this.fundCode = fundCode;
		this.fundName = fundName;
	}

	/**
	 * 设定指令参数
	 *
	 * @param buyAction
	 *            类型
	 * @param fundCode
	 *            基金代码
	 * @param fundName
	 *            基金名称
	 * @param fundRiskLevel
	 *            基金风险等级（ 1低 2中低 3中 4中高 5高）
	 * @param shareType
	 *            是否是a/b类份额
	 */
	public void setParam (String buyAction, String fundCode, String fundName, String fundRiskLevel, String shareType, String fundType)
	{
		// buyAction is stored unchecked; ACTION_PURCHASE and ACTION_SUBSCRIBE are the values
		// defined here. A null argument replaces the "" default.
		this.buyAction = buyAction;
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.fundRiskLevel = fundRiskLevel;
		this.shareType=shareType;
		this.fundType=fundType;
	}
}
