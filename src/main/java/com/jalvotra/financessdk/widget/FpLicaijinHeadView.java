/*
 * Header variant of FpBaseView with its own layout. After the base update, it hides the first text
 * view when resolveText1 gives empty text.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

public class FpLicaijinHeadView extends FpBaseView {

    public FpLicaijinHeadView(ViewGroup row) {
        super(row);
    }

    public FpLicaijinHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpLicaijinHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_licaijin_header;
    }

    @Override
    protected void updateViews(FpItemBean data) {
        super.updateViews(data);
        if (getTextView1() != null) {
            // Visibility is set both ways because the same view may be updated again with
            // non-empty text.
            if (TextUtils.isEmpty(resolveText1(data))) {
                getTextView1().setVisibility(GONE);
            } else {
                getTextView1().setVisibility(VISIBLE);
            }
        }
    }
}
