/*
 * Position detail row with its own layout. It adds a product tag view showing the first top tag
 * and a classify view that each update hides. The first and second texts are coloured by their
 * leading number, and the third gets the base number formatting.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTagBean;

import java.util.List;
import java.util.regex.Pattern;

import com.jalvotra.financessdk.utils.SDKLog;

public class FpPositionDetailItemView extends FpBaseView {
    protected TextView classifyView;
    protected TextView productTagView;

    public FpPositionDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpPositionDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FpPositionDetailItemView(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void findViews() {
        super.findViews();
        productTagView = (TextView) this.findViewById(R.id.tvProductTag);
        classifyView = (TextView) this.findViewById(R.id.tvClassifyName);
    }

    @Override
    protected void updateViews(FpItemBean value) {
        if(classifyView != null){
            // INVISIBLE keeps the column's space; FpPositionSectionDetailItemView shows it again
            // after binding when the item carries a section name.
            classifyView.setVisibility(INVISIBLE);
        }
        // The product tag is set before the base update, which also rebuilds the title tags from
        // the same list.
        bindTopTag(value.getTopTags());
        super.updateViews(value);
    }

    /**
     * Only the first tag is shown; the view is GONE when the list is null or empty.
     */
    private void bindTopTag(List<FpTagBean> topTagString){
        if(topTagString != null && topTagString.size() != 0){
            productTagView.setText(topTagString.get(0).getText());
            setTagStyle(productTagView,topTagString.get(0));
            productTagView.setVisibility(VISIBLE);
        }else {
            productTagView.setVisibility(GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fund_position_view;
    }

    @Override
    protected CharSequence resolveText3(FpItemBean value) {
        return formatNumbers(super.resolveText3(value));
    }

    /**
     * text1 already went through the base formatNumbers, so the colour span is added over any
     * plus-part sizing.
     */
    @Override
    protected CharSequence resolveText1(FpItemBean value) {
        return highlightNumber(super.resolveText1(value));
    }

    @Override
    protected CharSequence resolveText2(FpItemBean value) {
        return highlightNumber(super.resolveText2(value));
    }

    /**
     * Matches text that begins with a digit-class character, such as "12.5%".
     */
    Pattern leadingNumberPattern = Pattern.compile("^[\\d|.]+.*");
    /**
     * Negative text becomes green, as in "-3.2"; text starting with a digit becomes red, as in
     * "8.1%". Anything else, such as "--", is returned unchanged.
     */
    protected CharSequence highlightNumber(CharSequence sequence){
        CharSequence result = sequence;
        try {
            if(negativePattern.matcher(sequence).find()){
                SpannableStringBuilder ss = new SpannableStringBuilder(sequence);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fin_sdk_green)), 0, sequence.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                result = ss;
            } else if (leadingNumberPattern.matcher(sequence).find()) {
                //如果是数字开头，就显示为红色
                SpannableStringBuilder ss = new SpannableStringBuilder(sequence);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fin_sdk_red_text)), 0, sequence.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                result = ss;
            }
        }catch (Exception e){
            e.printStackTrace();
            SDKLog.error("fpBaseView","getNumberSpan exception source: "+sequence);
        }
        return result;
    }
}
