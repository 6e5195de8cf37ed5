/*
 * Reads a completed fund purchase from the event map: serials, fund code and name, bank name and
 * card tail, time and amount. Text getters return an empty string for missing keys, and the amount
 * is converted to a double.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

/**
 * 购买基金事件的参数
 */
@SuppressWarnings("WeakerAccess")
public class SeltadexSdkBuyFundEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 3423523L;

    public SeltadexSdkBuyFundEventArgs(Map<String, String> entries) {
        super(entries);
    }

    /**
     * 获取交易流水号
     * @return 交易流水号
     */
    public String getApplySerial() {
        return getValue(ApplySerial, "");
    }

    /**
     * 获取银行交易流水号
     * @return 银行交易流水号
     */
    public String getBankSerial() {
        return getValue(BankSerial, "");
    }

    /**
     * 获取购买的基金代码
     * @return 购买的基金代码
     */
    public String getFundCode() {
        return getValue(FundCode, "");
    }

    /**
     * 获取购买的基金名称
     * @return 购买的基金名称
     */
    public String getFundName() {
        return getValue(FundName, "");
    }

    /**
     * 银行名称
     * @return 银行名称
     */
    public String getBankName() {
        return getValue(BankName, "");
    }

    /**
     * 获取购买所使用的银行卡尾号
     * @return 购买所使用的银行卡尾号
     */
    public String getBankAcco() {
        return getValue(BankAcco, "");
    }

    /**
     * 获取购买时间
     * @return 购买时间
     */
    public String getDateTime() {
        // Returned as the stored text; no date parsing is done.
        return getValue(DateTime, "");
    }

    /**
     * 获取购买金额
     * @return 购买金额，无法解析时为0
     */
    public double getApplySum() {
        // A missing applySum is passed as an empty string, so it gets the same 0.0 result as
        // unparsable text.
        return SeltadexSdkStringUtil.toDouble(getValue(ApplySum, ""), 0.0);
    }

    /**
     * These are the map keys read by the getters above; each getter uses exactly one key, with no
     * fallback.
     */
    private static final String BankSerial = "bankSerial";
    private static final String ApplySerial = "applySerial";
    private static final String FundCode = "fundCode";
    private static final String BankName = "bankName";
    private static final String BankAcco = "bankAcco";
    private static final String DateTime = "dateTime";
    private static final String FundName = "fundName";
    private static final String ApplySum = "applySum";
}
