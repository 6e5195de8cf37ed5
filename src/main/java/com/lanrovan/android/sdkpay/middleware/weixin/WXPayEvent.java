/*
 * Holds a payment result's error code and error message as public, mutable fields.
 */
package com.lanrovan.android.sdkpay.middleware.weixin;

public class WXPayEvent {
    public int errorCode;
    public String errorString;

    public WXPayEvent(String errorString, int errorCode) {
        this.errorString = errorString;
        this.errorCode = errorCode;
    }
}
