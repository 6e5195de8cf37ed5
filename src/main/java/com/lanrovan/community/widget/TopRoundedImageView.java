/*
 * An ImageView that clips its drawing to a rectangle rounded only at the top two corners, using a
 * Path over the view's bounds that is applied before the normal image draw.
 */
package com.lanrovan.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopRoundedImageView extends ImageView {
    /**
     * x/y radius pairs in Path.addRoundRect order (top-left, top-right, bottom-right,
     * bottom-left): 15 on the top corners, 0 on the bottom.
     */
    private float[] cornerRadii = {15f, 15f, 15f, 15f, 0f, 0f, 0f, 0f};
    private Path path;
    private RectF rect;

    public TopRoundedImageView(Context context) {
        super(context);
    }

    public TopRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Path and rect are created on the first draw, when width and height are known.
        if (path == null || rect == null) {
            int width = getWidth();
            int height = getHeight();
            path = new Path();
            rect = new RectF(0, 0, width, height);
        }
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        // Clipping before super.onDraw confines the image to the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
