/*
 * Fund recommendation item that takes its layout from the recommend fund resource and builds the
 * third text straight from the item's raw text3, passed through formatNumbers instead of the
 * parent's resolveText3.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

public class RecommendFundView extends FpFundView {

    public RecommendFundView(ViewGroup viewGroup) {
        super(viewGroup);
    }

    public RecommendFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendFundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CharSequence resolveText3(FpItemBean item) {
        // The item's text is used directly, so item must be non-null.
        return formatNumbers(item.getText3());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_recommend_fund_view_item;
    }
}
