package com.hxcr.chinapay.util;

/**
 * Stand-in for the ChinaPay (UnionPay) payment plugin's utilities, which no registry serves.
 */
public final class Utils {

    private static String packageName;

    private Utils() {
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getPackageName() {
        return packageName;
    }

    /** The result XML (respCode, respDesc) of the last payment, or null. */
    public static String getPayResult() {
        return CPGlobaInfo.payResult;
    }
}
