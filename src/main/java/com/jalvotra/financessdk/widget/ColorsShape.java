/*
 * Draws a horizontal line through the vertical middle of the shape, split into equal-width
 * segments, one per color in array order, using the given stroke width.
 */
package com.jalvotra.financessdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * 多种颜色分段的水平线
 */
public class ColorsShape extends Shape {
    /**
     * 线宽
     */
    private float strokeWidth;
    /**
     * 分段颜色集合
     */
    private int[] colors;

    public ColorsShape(float strokeWidth, int[] colors) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Example: three colors on a width of 300 give segments 0-100, 100-200 and 200-300; an
        // empty array draws nothing.
        float part = 1.0f / colors.length;
        int index = 0;
        paint.setStrokeWidth(strokeWidth);
        for (int color : colors) {
            paint.setColor(color);
            float x1 = getWidth() * (index * part);
            float y1 = getHeight() / 2.0f;
            float x2 = getWidth() * (++index * part);
            float y2 = y1;
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }
}
