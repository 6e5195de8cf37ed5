/*
 * An ImageView that shows every image tinted with a stored mask color. Drawables that come in
 * through setImageDrawable or setImageResource are replaced by a wrapped, mutated copy carrying
 * that tint before the base class displays them. setMaskColor stores the color and retints
 * whatever drawable is already shown. An image set before any setMaskColor call is tinted with the
 * field's initial value 0.
 */
package com.android.lanrovan.webview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/************************************
 ** Tip: 设置了Drawable颜色蒙层的图片
 ************************************/
public class ColorMaskImageView extends ImageView {

    /**
     * Tint applied by the overrides below; it persists so that later images pick it up too.
     */
    private int maskColor;

    public ColorMaskImageView(Context context) {
        super(context);
        init();
    }

    public ColorMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
        if (null != getDrawable()) {
            // The shown drawable is normally the mutated copy made by tintDrawable, so retinting
            // it here changes only this view's copy.
            DrawableCompat.setTint(getDrawable(), maskColor);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (null == drawable) {
            super.setImageDrawable(drawable);
        } else {
            // Null bypasses tinting because tintDrawable would dereference it.
            drawable = tintDrawable(drawable, maskColor);
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // super.setImageResource loads the drawable without going through the override above, so
        // the tint is added here and the copy is handed to super.setImageDrawable to avoid tinting
        // twice.
        if (null != getDrawable()) {
            Drawable drawable = tintDrawable(getDrawable(), maskColor);
            super.setImageDrawable(drawable);
        }
    }

    /**
     *
     * description: 绘制带有颜色叠加的Drawable
     */
    private Drawable tintDrawable(Drawable drawable, int tintColor) {
        // Building a new instance from the constant state keeps the caller's drawable object
        // untouched; drawables without a constant state are wrapped as they are.
        final Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            drawable = constantState.newDrawable();
        }

        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, tintColor);

        return drawable;
    }

}
