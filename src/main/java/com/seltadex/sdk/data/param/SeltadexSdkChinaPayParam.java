package com.seltadex.sdk.data.param;

import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import unnamed.ph;
import unnamed.px;

public class SeltadexSdkChinaPayParam
{
	/**
	 * <p>商户号</p>
	 */
	@px (a = "merchantId")
	@SeltadexSdkDataContentTag("merchantId")
	public String MerchantId;

	/**
	 * <p>商户订单日期</p>
	 * <p>格式yyyyMMddHHmmss</p>
	 */
	@px (a = "merchantOrderTime")
	@SeltadexSdkDataContentTag("merchantOrderTime")
	public String MerchantOrderTime;

	/**
	 * <p>商户订单号</p>
	 */
	@px (a = "merchantOrderId")
	@SeltadexSdkDataContentTag("merchantOrderId")
	public String MerchantOrderId;

	/**
	 * <p>批次号</p>
	 */
	@px (a = "orderKey")
	@SeltadexSdkDataContentTag("orderKey")
	public String OrderKey;

	/**
	 * <p>签名值</p>
	 */
	@px (a = "sign")
	@SeltadexSdkDataContentTag("sign")
	public String Sign;

	/**
	 *<p>交易的环境</p>
	 *STG为测试环境，PRODUCT为生产环境
	 */
	@px (a = "env")
	@SeltadexSdkDataContentTag("env")
	public String Env = "PRODUCT";

	/**
	 * @return json格式的内容
	 */
	public String toJson ()
	{
		// A new ph is created on every call, so this object keeps no helper between calls.
		ph jsonUtil = new ph ();
		return jsonUtil.a (this);
	}

	/**
	 * @return 银联支付默认的参数
	 */
	public String toChinaPayLunchPay ()
	{
		return SeltadexSdkObjectParamUtil.toChinaPayReqXml (this);
	}
}
