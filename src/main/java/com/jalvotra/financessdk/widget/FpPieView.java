/*
 * Row that shows the base texts plus a pie chart. bind is routed to bindPie, which binds the texts
 * and then feeds the chart a proportion parsed from the third text.
 */
package com.jalvotra.financessdk.widget;

import com.jalvotra.financessdk.data.DisplayItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;


public class FpPieView extends FpBaseView{

    ProportionPieChart pieChart;

    @Override
    public FpBaseView bind(DisplayItem item) {
        return bindPie(item);
    }

    public FpPieView(ViewGroup parent) {
        super(parent);
    }

    public FpPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        super.findViews();
        pieChart = (ProportionPieChart) findViewById(R.id.pieChart);
    }

    public FpPieView bindPie(DisplayItem item) {
        // Calls the superclass bind directly, because this class's bind delegates here and would
        // loop.
        super.bind(item);
        FpItemBean value = ((FpItemBean) item.getData());
        pieChart.setProportionValue(parseProportion(resolveText3(value)));
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fp_pie_item;
    }

    /**
     * Parses a whole number: "45" gives 45, while "45%", "4.5", empty or null give 0.
     */
    public static int parseProportion(CharSequence sequence) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(sequence)) {
                value = Integer.parseInt(sequence.toString());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }
}
