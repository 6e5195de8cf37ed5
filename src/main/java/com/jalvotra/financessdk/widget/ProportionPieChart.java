/*
 * Draws a percentage as a ring: a slice in the fin_sdk_productValue colour sweeps clockwise from
 * twelve o'clock, the rest of the circle is filled in the fin_sdk_txtDescriptBg colour, and the
 * value with a separately sized "%" sits in the middle. The constructor reads the value, text
 * sizes and label from XML attributes, then initPaints builds one Paint for each drawn element.
 * Every onDraw first recomputes the centre, radius and arc bounds from the current view size,
 * paints both wedges, then covers the middle with a fin_sdk_white disc so only a band shows. When
 * the sweep is a non-zero multiple of 360 degrees, a single full circle is drawn and the label is
 * centred instead of the number. The setters store the new value or label and invalidate, so the
 * next draw shows it.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jalvotra.financessdk.R;

/**
 * 扇形图类
 */
public class ProportionPieChart extends View {

    /** 内圈半径 */
    private float radius = 0;

    /** 占比数值 */
    private int proportionValue = 0;

    /** 数字文字大小 */
    private float valueTextSize = 0;

    /** %文字大小 */
    private float percentTextSize = 0;

    /** 整圆时显示的label */
    private String nullProportionLabel = "";

    /** label文字大小 */
    private float nullLabelTextSize = 0;

    /** 圆心x坐标 */
    private int centerX = 0;

    /** 圆心y坐标 */
    private int centerY = 0;

    private Paint valuePaint;

    private Paint percentPaint;

    private Paint nullLabelPaint;

    private Paint sliceArcPaint;

    private Paint remainderPaint;

    private Paint centerPaint;

    // Dependency objects for drawing
    private RectF arcBounds;

    public ProportionPieChart(Context context) {
        this(context, null);
    }

    public ProportionPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With the one-argument constructor attrs is null, so every getter below returns its
        // default; the array is recycled in finally even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProportionPieChart,
                0, 0);

        try {
            proportionValue = ta.getInt(R.styleable.ProportionPieChart_proportionValue, 0);
            percentTextSize = ta.getDimension(R.styleable.ProportionPieChart_percentSize, 10);
            valueTextSize = ta.getDimension(R.styleable.ProportionPieChart_nullProportionLabelSize, 14);
            // getString gives null when the attribute is unset; onDraw checks for null and empty
            // before drawing the label.
            nullProportionLabel = ta.getString(R.styleable.ProportionPieChart_nullProportionLabel);
            nullLabelTextSize = ta.getDimension(R.styleable.ProportionPieChart_nullProportionLabelSize, 12);
        } finally {
            ta.recycle();
        }

        initPaints();
    }

    private void initPaints() {
        // Puts the view on a software layer before any painting; setLayerToSW skips this in the
        // layout editor and below Honeycomb.
        setLayerToSW(this);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(getResources().getColor(R.color.fin_sdk_txtToastBg));
        valuePaint.setTextSize(valueTextSize);

        percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setColor(getResources().getColor(R.color.fin_sdk_txtToastBg));
        percentPaint.setTextSize(percentTextSize);

        nullLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nullLabelPaint.setColor(getResources().getColor(R.color.fin_sdk_txtDescriptBg));
        nullLabelPaint.setTextSize(nullLabelTextSize);

        sliceArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliceArcPaint.setColor(getResources().getColor(R.color.fin_sdk_productValue));
        sliceArcPaint.setStyle(Paint.Style.FILL);

        remainderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        remainderPaint.setColor(getResources().getColor(R.color.fin_sdk_txtDescriptBg));
        remainderPaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(getResources().getColor(R.color.fin_sdk_white));
        centerPaint.setStyle(Paint.Style.FILL);

        // Allocated once and reset by updateBounds on each draw, so onDraw does not create a new
        // RectF every frame.
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must run before drawing, because the centre, radius and arcBounds all follow the view's
        // current size.
        updateBounds();

        boolean entryExists = true;

        // Integer maths truncates: 25 gives 25*360/100 = 90 degrees, 33 gives 11880/100 = 118.
        int sliceArcSweepAngle = proportionValue * 360 / 100;
        // The remainder takes whatever the slice leaves, so 90 degrees of slice leaves 270.
        float remainderArcSweepAngle = 360 - sliceArcSweepAngle;
        // a full circle shows the label instead of the percentage
        if (0 != sliceArcSweepAngle && sliceArcSweepAngle % 360 == 0) {
            entryExists = false;
        }


        if (entryExists) {
            // Canvas angles run clockwise from three o'clock, so 270 is twelve o'clock; useCenter
            // true closes each arc into a wedge.
            canvas.drawArc(arcBounds, 270, sliceArcSweepAngle, true, sliceArcPaint);
            // Starts exactly where the slice ended, so the two wedges together cover the whole
            // circle.
            canvas.drawArc(arcBounds, 270 + sliceArcSweepAngle, remainderArcSweepAngle, true, remainderPaint);
            // The disc is drawn after both wedges so it hides their inner part and leaves a band.
            canvas.drawCircle(centerX, centerY, radius, centerPaint);

            Rect bounds = new Rect();
            // The height is taken from the bounds of the first character only, while the width
            // below measures the whole number.
            valuePaint.getTextBounds(String.valueOf(proportionValue), 0, 1, bounds);
            int valueWidth = (int) valuePaint.measureText(String.valueOf(proportionValue));
            int valueHeight = bounds.height();

            Rect bounds2 = new Rect();
            percentPaint.getTextBounds("%", 0, 1, bounds2);
            int percentWidth = (int) percentPaint.measureText("%");
            int percentHeight = bounds2.height();

            // Centres number and "%" as one run: with centerX 100, value width 30 and "%" width
            // 10, the number starts at 80 and "%" at 110. The baseline is moved down by half the
            // smaller glyph height so the text sits around centerY.
            canvas.drawText(String.valueOf(proportionValue), centerX - ((valueWidth + percentWidth) >> 1), (Math.min(valueHeight, percentHeight) >> 1) + centerY, valuePaint);
            canvas.drawText("%", centerX - ((valueWidth + percentWidth) >> 1) + valueWidth, (Math.min(valueHeight, percentHeight) >> 1) + centerY, percentPaint);
        } else {
            // One full remainder-coloured circle replaces the two wedges in this branch.
            canvas.drawArc(arcBounds, 0, 360, true, remainderPaint);
            canvas.drawCircle(centerX, centerY, radius, centerPaint);

            // A null or empty label leaves just the ring.
            if (nullProportionLabel != null && nullProportionLabel.length() > 0) {
                int labelWidth = (int) valuePaint.measureText(nullProportionLabel);

                Rect bounds = new Rect();
                nullLabelPaint.getTextBounds(nullProportionLabel, 0, 1, bounds);

                // The label's vertical offset comes from the first character's bounds, measured
                // with nullLabelPaint, the paint it is drawn with.
                canvas.drawText(nullProportionLabel, centerX - (labelWidth >> 1), (bounds.height() >> 1) + centerY, nullLabelPaint);
            }
        }
    }

    /**
     * Halves the size with shifts, so odd sizes round down: a 201-pixel-wide view gives centerX
     * 100.
     */
    private void updateBounds() {
        int height = getHeight();
        int width = getWidth();
        centerX = width >> 1;
        centerY = height >> 1;

        arcBounds.set(0, 0, width, height);
        // The disc radius follows the width only: width 200 gives centerX 100 and radius 96,
        // leaving a 4-pixel band of the wedges visible at the sides.
        this.radius = centerX - 4;
    }

    // set the layer as software rendered
    private void setLayerToSW(View v) {
        // isInEditMode keeps the layout editor preview on its default layer type.
        if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // set the layer as hardware accelerated
    private void setLayerToHW(View v) {
        if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


    public int getProportionValue() {
        return proportionValue;
    }

    /**
     * No range check is made; the new value goes straight to onDraw's angle calculation on the
     * next draw.
     */
    public void setProportionValue(int proportionValue) {
        this.proportionValue = proportionValue;
        invalidate();
    }

    public String getNullProportionLabel() {
        return nullProportionLabel;
    }

    /**
     * A null or empty label makes the full-circle case show no text.
     */
    public void setNullProportionLabel(String nullProportionLabel) {
        this.nullProportionLabel = nullProportionLabel;
        invalidate();
    }
}
