/*
 * Recommendation item built on FpFundView. It supplies its own layout and replaces the third text
 * with the result of formatNumbers, while the rest of the binding is inherited unchanged.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

/**
 * 领财金首页 为您推荐 控件
 */
public class RecommendFundCurrency extends FpFundView {

    public RecommendFundCurrency(ViewGroup row) {
        super(row);
    }

    public RecommendFundCurrency(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendFundCurrency(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected CharSequence resolveText3(FpItemBean data) {
        // Builds the description from text3 through formatNumbers.
        return formatNumbers((CharSequence) data.getText3());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_recommend_fund_currency_item;
    }
}
