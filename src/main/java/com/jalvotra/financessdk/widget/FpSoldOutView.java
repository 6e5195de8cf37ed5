/*
 * Binds the row as FpBaseView does, then recolours its three text views with the product-label
 * colour.
 */
package com.jalvotra.financessdk.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

/**
 * A sold-out product row: the FpBaseView row with its texts in grey.
 */
public class FpSoldOutView extends FpBaseView {
    public FpSoldOutView(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void updateViews(FpItemBean value) {
        // The base bind must run first, so that its text colours are overwritten here rather than
        // the reverse.
        super.updateViews(value);
        int grey = getResources().getColor(R.color.fin_sdk_productLabelName);
        for (TextView view : new TextView[]{getTextView1(), getTextView2(), getTextView3()}) {
            // A text view the row lacks comes back null and is skipped.
            if (view != null) {
                view.setTextColor(grey);
            }
        }
    }
}
