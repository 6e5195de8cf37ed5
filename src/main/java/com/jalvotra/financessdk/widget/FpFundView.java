/*
 * Fund row with its own layout. The third text gets the base number formatting, and the first text
 * is coloured and outlined with the bean's bgColor.text1 colour. The first text is hidden when its
 * resolved value is empty.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;

public class FpFundView extends FpBaseView {

    public FpFundView(ViewGroup parent) {
        super(parent);
    }

    public FpFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fund_item;
    }

    @Override
    protected CharSequence resolveText3(FpItemBean value) {
        return formatNumbers(super.resolveText3(value));
    }

    @Override
    protected void updateViews(final FpItemBean value) {
        super.updateViews(value);
        // An empty or unparseable colour leaves the first text's colour and background as they
        // were.
        if (value.getBgColor() != null) {
            applyColor(value.getBgColor().getText1());
        }
        if (getTextView1() != null) {
            // This runs after the base update, so the text has already been set by the time its
            // visibility is chosen.
            if (TextUtils.isEmpty(resolveText1(value))) {
                getTextView1().setVisibility(View.GONE);
            } else {
                getTextView1().setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyColor(String text) {
        if (getTextView1() != null && !TextUtils.isEmpty(text)) {
            try {
                int color = Color.parseColor(text);
                getTextView1().setTextColor(color);
                getTextView1().setBackgroundDrawable(createBorderDrawable(color));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Static, so every FpFundView shares the pixel sizes computed from the first view that builds
     * a border.
     */
    public static float strokeWidth = 0, cornerRadius = 0;//单位：px
    protected Drawable createBorderDrawable(int color) {
        // cornerRadius stays 0 until the first call converts 1dp for the stroke and 1sp for the
        // corners; after that the stored values are reused.
        if (0 == cornerRadius) {
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(Math.round(strokeWidth), color);
        return drawable;
    }
}
