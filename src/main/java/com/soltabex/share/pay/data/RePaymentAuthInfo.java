/*
 * Holds the app ID, possibly null, that the repayment page is opened with.
 */
package com.soltabex.share.pay.data;

/** The WeChat app that opens the repayment page. */
public class RePaymentAuthInfo {
    public final String appID;

    public RePaymentAuthInfo(String appID) {
        this.appID = appID;
    }
}
