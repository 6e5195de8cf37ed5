/*
 * Fills the money fund layout from the product held by BaseTopProductFragment once the view has
 * been inflated.
 */
package com.jalvotra.financessdk.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class ProductRecommendMoneyFundFragment extends BaseTopProductFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, so findViewById can reach the inflated layout.
        bindViews();
    }

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fragment_product_recommend_money_fund, container,
                false);
    }

    private void bindViews() {
        TextView tvProductValue = (TextView) findViewById(R.id.tvProductValue);
        // "%s%%" adds a literal percent sign, so a percentSevenDay of 2.35 shows as "2.35%".
        tvProductValue.setText(String.format("%s%%", product.percentSevenDay));

        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setText(getResources().getString(R.string.fin_sdk_seven_expectYield));

        // The horizon, minimum amount and purchase quantity fields are shown exactly as given,
        // with no formatting.
        TextView tvInvestmentHorizonValue = (TextView) findViewById(R.id.tvInvestmentHorizonValue);
        tvInvestmentHorizonValue.setText(product.incomeTenKWithHorizon);

        TextView tvpurchaseAmountvalue = (TextView) findViewById(R.id.tvpurchaseAmountvalue);
        tvpurchaseAmountvalue.setText(product.minSaleWithHorizon);

        TextView tvpurchaseNumber = (TextView) findViewById(R.id.tvpurchaseNumberValue);
        tvpurchaseNumber.setText(product.buyQuantityWithHorizon);
    }
}
