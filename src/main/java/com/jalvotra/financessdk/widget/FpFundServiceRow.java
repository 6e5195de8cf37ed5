/*
 * Row of up to two square images bound from an FpItemBean. updateViews picks a two-image or
 * single-image layout, loads each picture from a tag field, and stores the matching text field as
 * the link under the R.id.url view tag. A click on either image reads that tag back, records the
 * action and opens the link through FinanceWebViewSDK.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.FinanceWebViewSDK;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.utils.ImageUtil;
import com.sdk.finances.http.model.FpItemBean;

/**
 * 领财金首页理财技巧
 * UI控件，投顾行Item
 */
public class FpFundServiceRow extends FpBaseView implements View.OnClickListener {

    private SquareImageView imageView1;
    private SquareImageView imageView2;

    /**
     * Set by updateViews; while null, clicks do nothing.
     */
    private FpItemBean item;

    public FpFundServiceRow(ViewGroup row) {
        super(row);
    }

    public FpFundServiceRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpFundServiceRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fund_service_row;
    }

    @Override
    protected void findViews() {
        imageView1 = (SquareImageView) findViewById(R.id.iv_1);
        imageView2 = (SquareImageView) findViewById(R.id.iv_2);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
    }

    @Override
    protected void updateViews(FpItemBean data) {
        item=data;

        // Two images are used only when type is 2 and tag2 is non-empty; aspect ratios are set on
        // every call because the view may be rebound in the other mode.
        if (data.getType() == 2 && !TextUtils.isEmpty(data.getTag2())) {
            imageView1.setVisibility(VISIBLE);
            imageView2.setAspectRatio(0.44f);
            imageView1.setTag(R.id.url, data.getText1());
            imageView2.setTag(R.id.url, data.getText2());
            ImageUtil.loadImageWithDefault(getContext(), data.getTag1(), imageView1, R.drawable.fin_sdk_banner_default);
            ImageUtil.loadImageWithDefault(getContext(), data.getTag2(), imageView2, R.drawable.fin_sdk_banner_default);

        } else {//只有单图，隐藏第一张，第二张显示第一组数据
            imageView1.setVisibility(GONE);
            imageView2.setAspectRatio(0.2f);
            imageView2.setTag(R.id.url, data.getText1());
            ImageUtil.loadImageWithDefault(getContext(), data.getTag1(), imageView2, R.drawable.fin_sdk_banner_default);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before updateViews are ignored.
        if(item==null){
            return;
        }
        // The tag is read from the clicked view, so each image opens the link stored with it; an
        // unset tag becomes the text "null".
        String url=String.valueOf(v.getTag(R.id.url));
        JalvotraFundEnv.getActionRecord().record(50518, "2002;"+url);
        FinanceWebViewSDK.start(getContext(), url);
    }
}
