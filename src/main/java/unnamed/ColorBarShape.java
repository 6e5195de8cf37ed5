/*
 * Shape that draws a horizontal line through its vertical middle, split into one equal-width
 * segment per color.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorBarShape extends Shape {

    private float strokeWidth;
    private int[] colors;

    public ColorBarShape(float strokeWidth, int[] colors) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With 4 colors and a width of 200, step is 0.25, so the segments run 0-50, 50-100,
        // 100-150 and 150-200.
        final float step = (float)1 / colors.length;
        paint.setStrokeWidth(strokeWidth);
        int index = 0;
        for(int color : colors) {
            paint.setColor(color);
            canvas.drawLine(getWidth() * (step * index), getHeight() / 2, getWidth() * (step * ++index), getHeight()/2, paint);
        }
    }
}
