/*
 * Reads a cancelled order from the event map: serial, fund, bank name and card, bank card info,
 * amount and shares. Text fields default to an empty string, and numeric fields go through a
 * double conversion with a 0.0 default.
 */
package com.seltadex.sdk.data.eventargs;

import com.seltadex.sdk.utils.SeltadexSdkStringUtil;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class SeltadexSdkCancelOrderEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 2342321L;

    public SeltadexSdkCancelOrderEventArgs(Map<String, String> entries) {
        super(entries);
    }

    public String getApplySerial() {
        return getValue(ApplySerial, "");
    }

    public String getFundCode() {
        return getValue(FundCode, "");
    }

    public String getFundName() {
        return getValue(FundName, "");
    }

    public String getBankName() {
        return getValue(BankName, "");
    }

    public String getBankCard() {
        return getValue(BankCard, "");
    }

    public String getBankCardInfo() {
        // Falls back to the bankCard value, which itself falls back to an empty string. For
        // example, with only bankCard = 1234 set, the result is 1234.
        return getValue(BankCardInfo, getBankCard());
    }

    public double getAmount() {
        return SeltadexSdkStringUtil.toDouble(getValue(Amount, ""), 0.0);
    }

    /**
     * Shares and amount are read separately; either may be 0.0 when its key is missing.
     */
    public double getShares() {
        return SeltadexSdkStringUtil.toDouble(getValue(Shares, ""), 0.0);
    }

    private static final String ApplySerial = "applySerial";
    private static final String FundCode = "fundCode";
    private static final String FundName = "fundName";
    private static final String BankName = "bankName";
    private static final String BankCard = "bankCard";
    private static final String BankCardInfo = "bankCardInfo";
    private static final String Amount = "amount";
    private static final String Shares = "shares";
}
