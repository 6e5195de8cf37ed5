/*
 * Recommendation item that, on top of the base item rendering, shrinks the unit written after the
 * first number in the third text line.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvotra.financessdk.utils.SDKLog;

public class RecommendFpView extends FpBaseView {

    // a number followed by Chinese characters; group 1 is the unit
    Pattern unitPattern = Pattern.compile("[\\d\\.]+([\\u4e00-\\u9fa5]+)");

    public RecommendFpView(ViewGroup parent) {
        super(parent);
    }

    public RecommendFpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendFpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected CharSequence resolveText3(FpItemBean item) {
        // The base text is styled here first, then passed to formatNumbers.
        return formatNumbers(highlightPlus(super.resolveText3(item)));
    }

    protected CharSequence highlightPlus(CharSequence expression) {
        Matcher matcher = unitPattern.matcher(expression);
        try {
            // Only the first match is styled: for "12.5" followed by two ideographs, those two
            // ideographs are set to 85% size and later matches are left alone.
            if (matcher.find()) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(expression);
                // INCLUSIVE_EXCLUSIVE means text later inserted at the start of the unit takes the
                // span, while text inserted right after it does not.
                spannable.setSpan(new RelativeSizeSpan(0.85F), matcher.start(1), matcher.end(1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannable;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.error("fpBaseView", "getPlusExpression exception source: " + expression);
        }
        return expression;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_recommend_p2p_view_item;
    }
}
