/*
 * Two-column row showing a pair of FpItemBean entries, each with percent, tag, name and
 * description text. bind reads the entries straight from the DisplayItem and fills the left column
 * from index 0 and the right column from index 1. onClick maps the clicked container back to the
 * same index, records the item's code and opens its URL through FinanceWebViewSDK.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.FinanceWebViewSDK;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.data.DisplayItem;
import com.sdk.finances.http.model.FpItemBean;

import java.util.List;

/**
 * 领财金首页 专享特权
 */
public class FpFundVipRow extends FpBaseView implements View.OnClickListener {

    private View leftContainer;
    private View rightContainer;

    private TextView percentText;
    private TextView tagText;
    private TextView nameText;
    private TextView descText;

    private TextView percentText2;
    private TextView tagText2;
    private TextView nameText2;
    private TextView descText2;

    /**
     * Set by bind; must hold at least two entries, since both columns read indexes 0 and 1.
     */
    private List<FpItemBean> items;

    public FpFundVipRow(ViewGroup row) {
        super(row);
    }

    public FpFundVipRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpFundVipRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fund_vip_row;
    }

    @Override
    protected void findViews() {
        leftContainer = findViewById(R.id.llLeft);
        rightContainer = findViewById(R.id.llRight);

        percentText = (TextView) findViewById(R.id.tvPercent);
        tagText = (TextView) findViewById(R.id.tvTag);
        nameText = (TextView) findViewById(R.id.tvName);
        descText = (TextView) findViewById(R.id.tvDesc);

        percentText2 = (TextView) findViewById(R.id.tvPercent2);
        tagText2 = (TextView) findViewById(R.id.tvTag2);
        nameText2 = (TextView) findViewById(R.id.tvName2);
        descText2 = (TextView) findViewById(R.id.tvDesc2);

        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
    }

    @Override
    public FpBaseView bind(DisplayItem displayItem) {
        // The data is cast without a check, so it must be a List of FpItemBean; this override
        // fills the views directly and does not call super.bind.
        this.items = (List<FpItemBean>) displayItem.getData();
        percentText.setText(items.get(0).getText3());
        tagText.setText(items.get(0).getTag3());
        nameText.setText(items.get(0).getTitle());
        descText.setText(items.get(0).getTag1());

        percentText2.setText(items.get(1).getText3());
        tagText2.setText(items.get(1).getTag3());
        nameText2.setText(items.get(1).getTitle());
        descText2.setText(items.get(1).getTag1());

        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks before bind are ignored.
        if(items==null){
            return;
        }
        FpItemBean item=null;
        // Only the two containers have this listener, so anything other than llLeft is the right
        // column.
        if(v.getId()==R.id.llLeft){
            item=items.get(0);
        }else{
            item=items.get(1);
        }
        // A null list entry is skipped without recording or navigation.
        if(item==null){
            return;
        }
        String url=item.getUrl();
        String strCode = item.getCode();
        // The record carries the item code, not its URL.
        JalvotraFundEnv.getActionRecord().record(50520, "2003;"+ strCode);
        FinanceWebViewSDK.start(getContext(), url);
    }
}
