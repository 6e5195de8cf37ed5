/*
 * Shows one market index: a two-character name, the current value coloured by state, the change
 * text and a rise/fall icon. bindIndex with null hides the whole view instead of clearing it.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.StockIndexBean;

import unnamed.ViewUtils2;

public class StockIndexView extends LinearLayout {

    private TextView nameText;
    private ImageView iconView;
    private TextView valueText;
    private TextView riseText;

    public StockIndexView(Context context) {
        this(context, null);
    }

    public StockIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.fin_sdk_stock_index_layout, this);
        nameText = (TextView) findViewById(R.id.tvStockIndexName);
        iconView = (ImageView) findViewById(R.id.ivIndexDiscretion);
        valueText = (TextView) findViewById(R.id.tvStockIndexValue);
        riseText = (TextView) findViewById(R.id.tvStockIndexRise);
    }

    public void bindIndex(StockIndexBean indexBean) {
        if (indexBean != null) {
            String name = indexBean.getName();
            // Keeps only the first two characters, so a five-character name shows two. Shorter
            // names are kept whole, and a null name is passed to setText as null.
            if (name != null && name.length() >= 2) {
                name = name.substring(0, 2);
            }
            nameText.setText(name);
            valueText.setText(indexBean.getCurrNum());
            riseText.setText(formatRise(indexBean));
            // State drives both the value colour and the icon. Any state other than -1 or 0 is
            // treated as a rise in both places.
            valueText.setTextColor(getStateColor(indexBean.getState()));
            // state: -1 fall, 0 unchanged, otherwise rise
            if (indexBean.getState() == -1) {
                iconView.setImageResource(R.drawable.fin_sdk_fund_icon_index_fall);
                ViewUtils2.show(iconView);
            } else if (indexBean.getState() == 0) {
                ViewUtils2.makeInvisible(iconView);
            } else {
                iconView.setImageResource(R.drawable.fin_sdk_fund_icon_index_rise);
                ViewUtils2.show(iconView);
            }
            ViewUtils2.show(this);
        } else {
            ViewUtils2.makeInvisible(this);
        }
    }

    private String formatRise(StockIndexBean indexBean) {
        // Example: an rfNum of "12.5" and an rfRange of "0.42" give "12.5(0.42%)". A null part
        // appears as "null" through string concatenation.
        return indexBean.getRfNum() + "(" + indexBean.getRfRange() + "%)";
    }

    /**
     * -1 maps to green and 0 to light grey. 1 and every other value fall through to red.
     */
    private int getStateColor(int state) {
        switch (state) {
            case -1:
                return getResources().getColor(R.color.fin_sdk_green);
            case 0:
                return getResources().getColor(R.color.fin_sdk_lightGrayD);
            case 1:
            default:
                return getResources().getColor(R.color.fin_sdk_red_text);
        }
    }

}
