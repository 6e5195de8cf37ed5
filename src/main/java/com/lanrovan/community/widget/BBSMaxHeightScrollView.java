/*
 * A ScrollView that can cap its own height: a maximum read from XML attributes narrows the height
 * measure spec before normal ScrollView measuring runs. With no attribute, or with the code-only
 * constructor, maxHeight stays -1 and measuring is unchanged.
 */
package com.lanrovan.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanrovan.community.R;

public class BBSMaxHeightScrollView extends ScrollView {

    /**
     * Height cap in pixels; any negative value, including this -1 default, turns the cap off.
     */
    private int maxHeight = -1;

    public BBSMaxHeightScrollView(Context context) {
        super(context);
        readAttributes(null);
    }

    public BBSMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BBSMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BBSMaxHeightScrollView,
                0, 0);

            // Index 0 is the first attribute of the styleable, and a missing attribute yields the
            // -1 default.
            maxHeight = (int) typedArray.getDimension(0, -1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec is replaced only when the offered size exceeds maxHeight. With maxHeight 300,
        // an offer of 800 becomes AT_MOST 300, while an offer of 200 passes through untouched.
        super.onMeasure(widthMeasureSpec, maxHeight >= 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight ?
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
