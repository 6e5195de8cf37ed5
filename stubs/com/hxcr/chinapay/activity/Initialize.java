package com.hxcr.chinapay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.hxcr.chinapay.util.CPGlobaInfo;

/**
 * Stand-in for the ChinaPay (UnionPay) payment plugin's screen, which no registry serves: takes
 * the order XML in the "xml" extra and answers at once. Billing is not rebuilt, so it answers
 * unpaid unless a test has called answerPaid(true).
 */
public class Initialize extends Activity {

    private static boolean paid;
    /** The order XML of the last payment started. */
    public static String lastOrder;

    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastOrder = getIntent().getStringExtra("xml");
        CPGlobaInfo.payResult = (paid ? "<respCode>0000</respCode><respDesc>success</respDesc>"
                : "<respCode>0001</respCode><respDesc>unpaid</respDesc>");
        finish();
    }
}
