/*
 * Draws a row of hollow dots with one solid dot laid over it that slides to mark pager progress.
 * setLength builds the row and must run first: until then selectedIndicator is null and
 * setPosition returns early. The solid dot is added as a sibling of the row inside this
 * RelativeLayout, so setX/setY can move it without disturbing the row's layout.
 */
package com.lanrovan.community.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrovan.community.R;

public class PagerIndicator extends RelativeLayout {
    /**
     * Dot views keyed 0..length-1; setPosition reads the first dot for the start point and the
     * last dot for the upper bound.
     */
    private SparseArray<View> indicatorViews = new SparseArray<>();
    private View selectedIndicator;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A length of zero or below leaves the current dots untouched.
     */
    public void setLength(int length) {
        if (length > 0) {
            // Clearing both the children and the map lets setLength run again without stacking old
            // dots.
            removeAllViews();
            indicatorViews.clear();
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout);

            Resources resources = getContext().getResources();
            int indicatorSize = (int) resources.getDimension(R.dimen.guide_indicator);
            int indicatorMargin = (int) resources.getDimension(R.dimen.guide_indicator_margin);
            for (int i = 0; i < length; i++) {
                View view = new View(getContext());
                linearLayout.addView(view);
                indicatorViews.put(i, view);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                // Only dots after the first get a left margin, so dot i sits i * (size + margin)
                // from the first dot.
                if (i != 0) {
                    lp.setMargins(indicatorMargin, 0, 0, 0);
                }
                view.setLayoutParams(lp);
                view.setBackgroundDrawable(resources.getDrawable(R.drawable.open_circles));
            }

            selectedIndicator = new View(getContext());
            addView(selectedIndicator);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
            selectedIndicator.setLayoutParams(lp);
            selectedIndicator.setBackgroundDrawable(resources.getDrawable(R.drawable.solid_circles));
            // Starts the solid dot on the first hollow dot.
            setPosition(0);
        }
    }

    public void setPosition(int position) {
        setPosition(position, 0);
    }

    public void setPosition(int position, float offset) {
        // Also rejects positions at or past the number of built dots.
        if (selectedIndicator == null || position >= indicatorViews.size()) {
            return;
        }
        Resources resources = getContext().getResources();
        float indicatorSize = resources.getDimension(R.dimen.guide_indicator);
        float indicatorMargin = resources.getDimension(R.dimen.guide_indicator_margin);
        float startPosition = indicatorViews.get(0).getX();
        float y = indicatorViews.get(0).getY();
        // With size 10 and margin 5, position 1 and offset 0.4 give start + 1.4 * 15 = start + 21,
        // between dots 1 and 2.
        float x = startPosition + (position + offset) * (indicatorSize + indicatorMargin);
        // Any x beyond the last dot's x is rejected, and the solid dot keeps its previous place.
        if (x > indicatorViews.get(indicatorViews.size() - 1).getX()) {
            return;
        }
        selectedIndicator.setX(x);
        selectedIndicator.setY(y);
    }
}
