package com.hxcr.chinapay.util;

/**
 * Stand-in for the ChinaPay (UnionPay) payment plugin's global state, which no registry serves:
 * holds the result of the last payment until init clears it.
 */
public final class CPGlobaInfo {

    public static String payResult;

    private CPGlobaInfo() {
    }

    public static void init() {
        payResult = null;
    }
}
