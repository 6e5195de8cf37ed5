/*
 * Builds a horizontally scrolling tab strip with a coloured bar under the selected tab. Each tab
 * sits in its own FrameLayout inside a horizontal LinearLayout, above a separate FrameLayout
 * holding the indicator. Both sit in one RelativeLayout, the scroll view's child. updateIndicator
 * sizes and moves the bar to the selected tab and scrolls that tab into view, so it needs tabs
 * that have been laid out. setSelectedIndex stores the index, runs that update, then notifies the
 * selected listener.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.noprofession.utils.BBSViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BBSTabSegment<T extends View> extends HorizontalScrollView {
    /**
     * Package-private so TabSegmentLayoutListener can read this container's width.
     */
    LinearLayout tabContainer;
    FrameLayout indicatorContainer;
    private View indicator;
    /**
     * May exceed the tab count; getSelectedIndex clamps it when read.
     */
    private int selectedIndex;
    private int indicatorColor;
    private int indicatorHeight;
    /**
     * Pixels that updateIndicator uses to narrow the window a tab must fit inside.
     */
    private int margin = 0;
    private OnTabClickListener tabClickListener;
    private OnSelectedListener selectedListener;

    public BBSTabSegment(Context context) {
        this(context, null);
    }

    public BBSTabSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSTabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

        indicatorColor = BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, getContext());
        indicatorHeight = BBSDensityUtil.dip2px(getContext(), 2);

        RelativeLayout content = new RelativeLayout(getContext());
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorContainer = new FrameLayout(getContext());
        indicatorContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The id is needed for the ABOVE rule that stacks the tab row over the indicator strip.
        indicatorContainer.setId(BBSViewUtils.generateViewId());
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(content);
        content.addView(tabContainer);
        content.addView(indicatorContainer);

        // The cast holds because adding to the RelativeLayout converted the plain params into
        // RelativeLayout ones.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorContainer.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorContainer.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tabContainer.getLayoutParams();
        lp1.addRule(RelativeLayout.ABOVE, indicatorContainer.getId());
        tabContainer.setLayoutParams(lp1);

        indicator = new View(getContext());
        indicator.setBackgroundColor(indicatorColor);
        // The WRAP_CONTENT width is only a starting value; updateIndicator sets it to the selected
        // tab's width.
        indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, indicatorHeight));
        indicatorContainer.addView(indicator);
    }

    void onTabViewClick(View self, View tab) {
        if (tabClickListener != null) {
            // The clicked view is looked up among the inner tab views, so the index is -1 when it
            // is not one of them.
            tabClickListener.onTabClick(getAllTabView().indexOf(self));
        }
    }

    void updateIndicator() {
        // getSelectedIndex returns -1 when there are no tabs, so at least one tab must exist here.
        View subTabView = tabContainer.getChildAt(getSelectedIndex());
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.width = subTabView.getWidth();
        indicator.setLayoutParams(lp);
        // Both containers start at the RelativeLayout's left edge, so the tab's x inside its row
        // is also the bar's offset.
        indicator.setTranslationX(subTabView.getX());

        // The visible window runs from scrollX + 0.5·margin to scrollX + width - margin. With
        // scrollX 100, width 400 and margin 20 it is 110 to 480. A tab at x 90 scrolls by -20, and
        // a tab spanning 450 to 520 scrolls by 40.
        int scrollStart = (int)(getScrollX() + 0.5 * margin);
        int scrollEnd = (int)(getWidth() + scrollStart - 1.5 * margin);

        if (subTabView.getX() < scrollStart) {
            smoothScrollBy((int)(subTabView.getX() - scrollStart), 0);
        } else if (subTabView.getX() + subTabView.getWidth() > scrollEnd) {
            smoothScrollBy((int)(subTabView.getX() + subTabView.getWidth() - scrollEnd), 0);
        }
    }


    public int getSelectedIndex() {
        // Only the upper side is clamped; index 5 with 3 tabs gives 2.
        return Math.min(selectedIndex, tabContainer.getChildCount() - 1);
    }

    public void setSelectedIndex(int selectedIndex) {
        // The raw index is stored and passed to the listener unclamped.
        this.selectedIndex = selectedIndex;
        updateIndicator();
        if (selectedListener != null) {
            selectedListener.onTabSelected(selectedIndex);
        }
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // The colour is applied to the existing bar immediately.
        indicator.setBackgroundColor(indicatorColor);
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.height = indicatorHeight;
        // The new height is applied to the existing bar immediately.
        indicator.setLayoutParams(lp);
    }

    public List<T> getAllTabView() {
        // Each row child must be a FrameLayout whose first child is the tab view; the cast to T is
        // unchecked.
        List<T> tabViews = new ArrayList<>();
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            //noinspection unchecked
            tabViews.add((T) ((FrameLayout) tabContainer.getChildAt(i)).getChildAt(0));
        }
        return tabViews;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        // Takes effect only at the next updateIndicator.
        this.margin = margin;
    }

    public OnTabClickListener getOnTabClickListener() {
        return tabClickListener;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    public void setIndicatorVisibility(boolean indicatorVisibility) {
        indicator.setVisibility(indicatorVisibility ? VISIBLE : GONE);
    }

    public OnSelectedListener getOnSelectedListener() {
        return this.selectedListener;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.selectedListener = onSelectedListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnSelectedListener {
        void onTabSelected(int index);
    }
}
