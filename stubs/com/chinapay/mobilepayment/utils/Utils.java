package com.chinapay.mobilepayment.utils;

import android.app.Activity;

import com.chinapay.mobilepayment.global.ResultInfo;
import com.unionpay.UPQuerySEPayInfoCallback;

/**
 * Stand-in for the ChinaPay (UnionPay) payment control's utilities, which no registry serves. No
 * secure-element wallet can be queried here, so getSEPayinfo answers with an error.
 */
public final class Utils {

    private static ResultInfo resultInfo;
    private static String packageName;

    private Utils() {
    }

    public static ResultInfo getResultInfo() {
        return resultInfo;
    }

    public static void setResultInfo(ResultInfo info) {
        resultInfo = info;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void getSEPayinfo(Activity activity, UPQuerySEPayInfoCallback callback) {
        callback.onError("", "", "01", "no secure-element wallet");
    }
}
