/*
 * Fills the equity-fund recommendation card. It inflates its own layout, then writes four fields
 * of the inherited product into text views once BaseTopProductFragment's onViewCreated has run.
 * avgYear gets a percent sign through "%s%%", so "8.1" becomes "8.1%". yieldYearOrder,
 * buyQuantityWithHorizon and fundTypeName are shown as they are.
 */
package com.jalvotra.financessdk.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class ProductRecommendEquityFundFragment extends BaseTopProductFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) findViewById(R.id.tvProductValue)).setText(String.format("%s%%", product.avgYear));
        ((TextView) findViewById(R.id.tvpurchaseAmountvalue)).setText(product.yieldYearOrder);
        ((TextView) findViewById(R.id.tvpurchaseNumberValue)).setText(product.buyQuantityWithHorizon);
        ((TextView) findViewById(R.id.tvInvestmentHorizonValue)).setText(product.fundTypeName);
    }

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fragment_product_recommend_equity_fund, container, false);
    }

}
