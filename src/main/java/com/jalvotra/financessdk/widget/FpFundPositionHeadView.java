/*
 * Fund position header row: it uses its own header layout and hides the first text line when the
 * value's resolved text1 is empty.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

public class FpFundPositionHeadView extends FpBaseView {

    public FpFundPositionHeadView(ViewGroup parent) {
        super(parent);
    }

    public FpFundPositionHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpFundPositionHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fund_position_header;
    }

    @Override
    protected void updateViews(FpItemBean value) {
        super.updateViews(value);
        // The row is bound again on each update, so the visibility is set both ways rather than
        // only hidden.
        if(getTextView1() != null ) {
            if (TextUtils.isEmpty(resolveText1(value))) {
                getTextView1().setVisibility(View.GONE);
            } else {
                getTextView1().setVisibility(View.VISIBLE);
            }
        }
    }
}
