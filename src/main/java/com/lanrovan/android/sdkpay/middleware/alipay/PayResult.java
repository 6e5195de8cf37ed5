/*
 * Turns the status map from Alipay's payV2 into an object that Gson writes to JSON for the page.
 * Only the resultStatus, result and memo entries are copied, and type is set afterwards by
 * setType. PayThirdPayJSHandler reads getResultStatus for its redirect, and toString gives a plain
 * form for logs.
 */
package com.lanrovan.android.sdkpay.middleware.alipay;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PayResult {
    // Keys of the JSON that Gson builds from this object for the page
    @SerializedName("d")
    private String type;
    @SerializedName("a")
    private String resultStatus;
    @SerializedName("b")
    private String result;
    @SerializedName("c")
    private String memo;

    public PayResult(Map<String, String> rawResult) {

        // A null map leaves every field null. Keys other than the three matched names are ignored.
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

}
