package com.chinapay.mobilepayment.global;

import com.chinapay.mobilepayment.utils.Utils;

/**
 * Stand-in for the ChinaPay (UnionPay) payment control's global state, which no registry serves:
 * init clears the last result.
 */
public final class CPGlobalInfo {

    private CPGlobalInfo() {
    }

    public static void init() {
        Utils.setResultInfo(null);
    }
}
