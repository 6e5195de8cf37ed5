/*
 * Header row holding two StockIndexView children. bindIndexList fills them from a
 * StockIndexListBean's exponent list, using entries 1 and 2; entry 0 is not shown here. An entry
 * that does not exist is passed as null, which hides that child.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.StockIndexBean;
import com.sdk.finances.http.model.StockIndexListBean;

import java.util.ArrayList;

public class StockIndexHeaderView extends LinearLayout {

    private StockIndexView indexView1;
    private StockIndexView indexView2;

    public StockIndexHeaderView(Context context) {
        this(context, null);
    }

    public StockIndexHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockIndexHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.fin_sdk_stock_items_index_layout, this);
        indexView1 = (StockIndexView) findViewById(R.id.siIndex1);
        indexView2 = (StockIndexView) findViewById(R.id.siIndex2);
    }

    public void bindIndexList(StockIndexListBean listBean) {
        // A null bean or list returns early, so both children keep whatever they showed before.
        if (listBean == null || listBean.getExponentList() == null) {
            return;
        }
        ArrayList<StockIndexBean> list = listBean.getExponentList();
        // Example: with a list of size 2, the first child shows entry 1 and the second child gets
        // null and becomes invisible.
        indexView1.bindIndex(list.size() > 1 ? list.get(1) : null);
        indexView2.bindIndex(list.size() > 2 ? list.get(2) : null);
    }
}
