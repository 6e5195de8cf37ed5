package com.seltadex.sdk.data.param;

import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SeltadexSdkChinaPayParam
{
	/**
	 * <p>商户号</p>
	 */
	@SerializedName("merchantId")
	@SeltadexSdkDataContentTag("merchantId")
	public String MerchantId;

	/**
	 * <p>商户订单日期</p>
	 * <p>格式yyyyMMddHHmmss</p>
	 */
	@SerializedName("merchantOrderTime")
	@SeltadexSdkDataContentTag("merchantOrderTime")
	public String MerchantOrderTime;

	/**
	 * <p>商户订单号</p>
	 */
	@SerializedName("merchantOrderId")
	@SeltadexSdkDataContentTag("merchantOrderId")
	public String MerchantOrderId;

	/**
	 * <p>批次号</p>
	 */
	@SerializedName("orderKey")
	@SeltadexSdkDataContentTag("orderKey")
	public String OrderKey;

	/**
	 * <p>签名值</p>
	 */
	@SerializedName("sign")
	@SeltadexSdkDataContentTag("sign")
	public String Sign;

	/**
	 *<p>交易的环境</p>
	 *STG为测试环境，PRODUCT为生产环境
	 */
	@SerializedName("env")
	@SeltadexSdkDataContentTag("env")
	public String Env = "PRODUCT";

	/**
	 * @return json格式的内容
	 */
	public String toJson ()
	{
		// A new Gson is created on every call, so this object keeps no helper between calls.
		Gson jsonUtil = new Gson();
		return jsonUtil.toJson(this);
	}

	/**
	 * @return 银联支付默认的参数
	 */
	public String toChinaPayLunchPay ()
	{
		return SeltadexSdkObjectParamUtil.toChinaPayReqXml (this);
	}
}
