/*
 * TextView that shrinks its text one pixel at a time until the text fits the available width,
 * stopping at a minimum size taken from resources. The ceiling is the text size at construction.
 * adjustTextSize runs on every text change and on every width change. setShadowLayer is overridden
 * to capture the shadow values, so the shadow's extent can be taken off the width.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class AutoAdjustTextView extends TextView {
    private float minTextSize;

    private float maxTextSize;

    private float shadowRadius;

    private float shadowDx;

    private TextPaint paint;

    private Resources resources;

    public AutoAdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        this.shadowRadius = radius;
        this.shadowDx = dx;
    }

    private void init() {
        resources = getContext().getResources();
        minTextSize = resources.getDimension(R.dimen.fin_sdk_TextView_MinSize);
        maxTextSize = getTextSize();
    }

    /**
     * Before init runs, both sizes are 0, so the size check returns early; a width of 0 before
     * layout also returns.
     */
    private void adjustTextSize(String text, int width) {
        if (width <= 0
                || text == null
                || text.length() <= 0
                || maxTextSize <= minTextSize) {
            return;
        }
        float size = maxTextSize;
        if (paint == null)
            paint = new TextPaint(getPaint());
        // For example, a width of 400 with 16 px padding on each side leaves 368, and a shadow
        // radius of 2 with dx 1 takes off another 6, leaving 362.
        width = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (isPaddingOffsetRequired()) {
            width -= (shadowRadius + shadowDx) * 2;
        }
        // Tries sizes from maxTextSize downward in 1 px steps, measuring with a private TextPaint
        // copy so the view's own paint is not changed.
        while (true) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= width) {
                break;
            }
            size -= 1;
            if (size < minTextSize)
                break;
        }
        // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity; for example,
        // 36 px at a scaledDensity of 3 is set as 12 sp. maxTextSize is read only in init, so this
        // call does not lower the ceiling.
        setTextSize(size / resources.getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Changes that affect only the height skip the remeasure.
        if (w != oldw) {
            adjustTextSize(getText().toString(), w);
        }
    }
}
