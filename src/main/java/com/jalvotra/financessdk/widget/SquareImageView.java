/*
 * Lets ImageView measure itself first, then keeps the measured width and replaces the height with
 * width times aspectRatio.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height follows its width: square by default, or width times the aspect
 * ratio set.
 */
public class SquareImageView extends ImageView {
    private float aspectRatio = 1f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height divided by width.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // requestLayout makes onMeasure run again, so the new ratio applies at the next layout
        // pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height is truncated: width 301 at ratio 0.5 gives 150. The height spec passed in has
        // no effect on the final height.
        setMeasuredDimension(width, (int) (width * aspectRatio));
    }
}
