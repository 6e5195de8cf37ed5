package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task, which no registry serves. Billing is not rebuilt: it
 * answers unpaid (resultStatus 6001, cancelled) unless a test has called answerPaid(true).
 */
public class PayTask {

    private static boolean paid;
    /** The order of the last payment asked for. */
    public static String lastOrderInfo;

    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call; answers with resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Unlike the SDK, no payment screen opens and isShowPayLoading is ignored.
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "unpaid");
        return result;
    }
}
