/*
 * A LinearLayout that, before each measure pass, checks whether its children fit side by side and
 * decides how its first child is sized. It sums each child's width plus its start and end margins,
 * using the text width for a TextView and the last measured width for any other view. If the sum
 * exceeds the available width, the first child gets width 0 and weight 1 so it takes only what
 * remains; otherwise it wraps its content. A first child that is a TextView is also capped to the
 * width left by the others.
 */
package com.jalvotra.financessdk.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AssertLinearLayout extends LinearLayout {

    public AssertLinearLayout(Context context) {
        super(context);
    }

    public AssertLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssertLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AssertLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width to share, the layout params are left unchanged and super.onMeasure is not
        // called.
        if (availableWidth == 0) {
            return;
        }
        try {
            int count = getChildCount();
            int totalWidth = 0;
            int firstChildWidth = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    totalWidth += measureTextWidth((TextView) child);
                } else {
                    totalWidth += child.getMeasuredWidth();
                }
                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    totalWidth += MarginLayoutParamsCompat.getMarginStart((MarginLayoutParams) child.getLayoutParams());
                    totalWidth += MarginLayoutParamsCompat.getMarginEnd((MarginLayoutParams) child.getLayoutParams());
                }
                // The first child's share, margins included, is recorded so the cap below can
                // subtract only the other children.
                firstChildWidth = i == 0 ? totalWidth : firstChildWidth;
            }

            // With no children this is null; the resulting exception is caught below and measuring
            // still finishes through super.onMeasure.
            View firstChild = getChildAt(0);
            if (totalWidth > availableWidth) {
                LayoutParams layoutParams = (LayoutParams) firstChild.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
                firstChild.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams = (LayoutParams) firstChild.getLayoutParams();
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.weight = 0;
                firstChild.setLayoutParams(layoutParams);
            }
            if (firstChild instanceof TextView) {
                // Example: 300 available, first child 200 and the rest 150 make 350, so the first
                // child is weighted and capped at 300 - 150 = 150; a negative cap is raised to 0.
                int max = availableWidth - (totalWidth - firstChildWidth);
                ((TextView) firstChild).setMaxWidth(max < 0 ? 0 : max);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float measureTextWidth(TextView child) {
        float width = 0;
        Paint paint = child.getPaint();
        String text = child.getText().toString();
        width += child.getPaddingLeft();
        width = (paint != null && !TextUtils.isEmpty(text)) ? paint.measureText(text) : width;
        width = width + child.getPaddingRight();
        return width;
    }
}
