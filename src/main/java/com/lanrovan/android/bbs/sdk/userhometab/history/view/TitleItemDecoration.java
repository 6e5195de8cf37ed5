/*
 * Draws date headers and dividers into gaps it reserves above each history row. getItemOffsets
 * asks the calculator whether a row starts a new calendar day: if so it reserves a title band of
 * titleHeight pixels, otherwise a one-pixel line. onDraw asks the same question for each attached
 * child and paints either the band with the day title or the indented divider inside exactly that
 * gap. The two methods must therefore stay in step.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Description: 列表的title
 */

public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These are static, so every construction overwrites them with values converted for its own
     * context's display metrics.
     */
    private static int titleTextSize; //title的字体大小
    private static int dividerIndent; //分割线的左缩进
    private static int titlePadding; //title的padding
    /**
     * Colors are ARGB hex strings with alpha first.
     */
    private static int titleBackgroundColor = Color.parseColor("#fff6f7f9");  //灰色背景
    private static int titleTextColor = Color.parseColor("#ff90949C");   //标题字体颜色
    private static int dividerColor = Color.parseColor("#ffe6e7e9");   //分割线颜色


    private Paint paint;
    private int titleHeight;
    private Rect textBounds;

    private IBBSVisitHistoryCaculator caculator;

    public TitleItemDecoration(Context context, IBBSVisitHistoryCaculator caculator) {
        this.paint = new Paint();
        this.textBounds = new Rect();
        // dp and sp values are converted to pixels through the display metrics: 30dp becomes 60
        // pixels at a density of 2, and the text size also follows the font scale.
        this.titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics());
        dividerIndent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        titlePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        paint.setTextSize(titleTextSize);
        paint.setAntiAlias(true);
        this.caculator = caculator;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewLayoutPosition();

            // A negative layout position (RecyclerView.NO_POSITION) has no slot, so nothing is
            // drawn for it.
            if(position > -1) {
                // A null calculator makes every row a plain divider row.
                if(caculator != null && caculator.isFirstOfDay(position)) {
                    drawTitle(c, left, right, child, params, position);
                }else {
                    drawDivider(c, left, right, child, params, position);
                }
            }
        }
    }

    private void drawTitle(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // 画背景
        paint.setColor(titleBackgroundColor);
        // The band fills the titleHeight pixels directly above the child's top margin, the same
        // space getItemOffsets reserved, across the full width inside the list padding.
        c.drawRect(left,
                child.getTop() - params.topMargin - titleHeight,
                right,
                child.getTop() - params.topMargin,
                paint);

        // 画字体
        paint.setColor(titleTextColor);
        String title = caculator.getDateTitle(position);
        // 确定文字的Bounds
        paint.getTextBounds(title, 0, title.length(), textBounds);
        // The baseline sits half the text height below the band's middle, which roughly centers
        // the text. With a 60-pixel band and 20-pixel text bounds, the baseline is 20 pixels above
        // the child, so the glyphs span from 40 to 20 pixels above it.
        c.drawText(title, child.getPaddingLeft() + titlePadding,
                child.getTop() - params.topMargin - (titleHeight / 2 - textBounds.height() / 2), paint);
    }


    /**
     * Nothing is drawn on top of the rows, so headers scroll with their rows.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    private void drawDivider(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(dividerColor);
        // One pixel high to match the offset from getItemOffsets, starting dividerIndent pixels in
        // from the left edge.
        c.drawRect(left + dividerIndent,
                child.getTop() - params.topMargin - 1,
                right,
                child.getTop() - params.topMargin,
                paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        int position = layoutParams.getViewLayoutPosition();
        // Rows without a layout position keep the zero offsets set by super.
        if(position > -1) {
            if(caculator != null && caculator.isFirstOfDay(position)) {
                // Only the top offset is set: the child is pushed down and the gap above it is
                // left for onDraw to fill.
                outRect.set(0, titleHeight, 0, 0);
            }else {
                outRect.set(0, 1, 0, 0);
            }
        }
    }
}
