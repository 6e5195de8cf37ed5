/*
 * Carries a ChinaPay response code and its description over EventBus to the waiting pay handler.
 */
package com.lanrovan.android.sdkpay.middleware.chinapay;

public class ChinaPayEvent {
    public String errorString;
    public String errorCode;

    public ChinaPayEvent(String errorString, String errorCode) {
        this.errorString = errorString;
        this.errorCode = errorCode;
    }
}
