package com.chinapay.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.chinapay.mobilepayment.global.ResultInfo;
import com.chinapay.mobilepayment.utils.Utils;

/**
 * Stand-in for the ChinaPay (UnionPay) payment control's screen, which no registry serves: takes
 * "orderInfo" and "mode" and answers at once. Billing is not rebuilt, so it answers unpaid unless
 * a test has called answerPaid(true).
 */
public class MainActivity extends Activity {

    private static boolean paid;

    public static void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String order = getIntent().getStringExtra("orderInfo");
        Utils.setResultInfo(paid ? new ResultInfo("0000", "success", order) : new ResultInfo("0001", "unpaid", order));
        finish();
    }
}
