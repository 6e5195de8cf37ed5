/*
 * Reads a fund redemption from the event map: serial, fund code and name, bank name, card tail and
 * info, trade time, quick-redeem flag and redeemed share amount. Text getters default to an empty
 * string, the flag to false and the amount to 0.0.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

/**
 * 赎回基金事件的参数
 */
public class SeltadexSdkRedeemFundEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 34433245L;

    public SeltadexSdkRedeemFundEventArgs(Map<String, String> entries) {
        super(entries);
    }

    /**
     * 获取赎回的交易流水号
     * @return 赎回的交易流水号
     */
    public String getApplySerial() {
        return getValue(ApplySerial, "");
    }

    /**
     * 获取赎回的基金代码
     * @return 赎回的基金代码
     */
    public String getFundCode() {
        return getValue(FundCode, "");
    }

    /**
     * 获取赎回的基金名称
     * @return 赎回的基金名称
     */
    public String getFundName() {
        return getValue(FundName, "");
    }

    /**
     * 获取赎回的银行名称
     * @return 赎回的银行名称
     */
    public String getBankName() {
        return getValue(BankName, "");
    }

    /**
     * 获取赎回的银行卡尾号
     * @return 赎回的银行卡尾号
     */
    public String getBankCard() {
        // Reads the bankAcco key, not a bankCard key, so card data sent under bankCard is not seen
        // here.
        return getValue(BankAcco, "");
    }

    /**
     * 获取赎回的银行信息，缺省时为银行卡号
     * @return 赎回的银行信息
     */
    public String getBankCardInfo() {
        // Without bankCardInfo, returns the bankAcco value, or an empty string if that is missing
        // too.
        return getValue(BankCardInfo, getBankCard());
    }

    /**
     * 获取赎回的交易时间
     * @return 赎回的交易时间
     */
    public String getTradeDateTime() {
        return getValue(DateTime, "");
    }

    /**
     * 获取本次赎回是否为快速赎回
     * @return 本次赎回是否为快速赎回
     */
    public boolean isQuickRedeem() {
        // A missing isQuickRedeem passes the text false to the conversion.
        return SeltadexSdkStringUtil.toBoolean(getValue(IsQuickRedeem, "false"));
    }

    /**
     * 获取赎回的份额
     * @return 赎回的份额
     */
    public double getApplySum() {
        return SeltadexSdkStringUtil.toDouble(getValue(ApplySum, ""), 0.0);
    }

    /**
     * Public keys, so other code can build or inspect a redemption map using the same names the
     * getters read.
     */
    public static final String ApplySerial = "applySerial";
    public static final String FundCode = "fundCode";
    public static final String FundName = "fundName";
    public static final String BankName = "bankName";
    public static final String BankAcco = "bankAcco";
    public static final String BankCardInfo = "bankCardInfo";

    public static final String DateTime = "dateTime";
    public static final String IsQuickRedeem = "isQuickRedeem";
    public static final String ApplySum = "applySum";
}
