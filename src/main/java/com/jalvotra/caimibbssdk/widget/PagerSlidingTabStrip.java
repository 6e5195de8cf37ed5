/*
 * Shows a scrolling row of text tabs, one per page of a ViewPager, and keeps it in step with the
 * pager. setViewPager needs an adapter already set; it installs PageListener as the pager's
 * listener and builds the tabs, and populateTabs or refreshTabs rebuild them after an adapter
 * change. Tab taps switch pages or go to the same-tab listener, while pager events restyle the
 * selected tab, scroll the strip and are then handed on to pageChangeListener. currentItem drives
 * the styling, and selectedPosition is what getSelectedPosition returns and what SavedState keeps
 * across a save and restore.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;

import java.util.Locale;


public class PagerSlidingTabStrip extends HorizontalScrollView{

    /**
     * Receives every pager event after the strip handles it; setViewPager takes over the pager's
     * own listener, so outside code listens here instead.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    private final PageListener pageListener = new PageListener();
    /**
     * Set to the shown page by page selection and by setTab; it is the value that survives a save
     * and restore.
     */
    private int selectedPosition = 0;

    private OnSameTabClickListener sameTabClickListener;//同一个tab再次被点击了的事件

    /**
     * The tab last tapped, so the page change it causes can be told from a swipe; -1 when none.
     */
    public int tappedPosition = -1;

    private int tabCount;//tab的数量
    /**
     * Index that updateTabStyles draws as selected.
     */
    private int currentItem = 0;//当前的item


    private ViewPager viewPager;
    private LinearLayout tabsContainer;//用来容纳所有tab的容器

    /**
     * One params object shared by every tab: content width, full height.
     */
    private LinearLayout.LayoutParams tabLayoutParams;//tab排布参数

    /**
     * Last target passed to scrollTo, so a repeated call with the same value does nothing.
     */
    private int lastScrollX = 0;

    /**
     * In dp until the constructor turns it into px; how far a tab is kept from the left edge while
     * scrolling.
     */
    private int scrollOffset = 52;
    private int tabPadding = 24;

    /**
     * Used as 12 pixels when no attribute is given, since getDimensionPixelSize returns the
     * default as is and the size is applied in px units.
     */
    private int defTextSize = 12;//默认字体大小
    private int selTextSize = 12;//选中字体大小

    private int defTextColor = 0xFF666666;//默认字体颜色
    private int selTextColor = 0xFF666666;//选中字体颜色

    /**
     * Background set on every tab at each restyle.
     */
    private int tabBackground = R.drawable.bbs_bg_click_selector;

    private Locale locale;

    /**
     * Static accessors give package code reach to private state and helpers; they only forward,
     * and the setters return the value they stored.
     */
    public static int setSelectedPosition(PagerSlidingTabStrip strip, int selectedPosition) {
        strip.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static ViewPager getViewPager(PagerSlidingTabStrip strip) {
        return strip.viewPager;
    }

    public static void accessScrollToTab(PagerSlidingTabStrip strip, int tabPosition, int positionOffset) {
        strip.scrollToTab(tabPosition, positionOffset);
    }

    public static int getSelectedPosition(PagerSlidingTabStrip strip) {
        return strip.selectedPosition;
    }

    public static int setCurrentItem(PagerSlidingTabStrip strip, int currentItem) {
        strip.currentItem = currentItem;
        return currentItem;
    }

    public static int getTabCount(PagerSlidingTabStrip strip) {
        return strip.tabCount;
    }

    //返回减一之前的值
    public static int decrementSelectedPosition(PagerSlidingTabStrip strip) {
        return strip.selectedPosition--;
    }

    public static OnSameTabClickListener getSameTabClickListener(PagerSlidingTabStrip strip) {
        return strip.sameTabClickListener;
    }

    public static LinearLayout getTabsContainer(PagerSlidingTabStrip strip) {
        return strip.tabsContainer;
    }

    public static void accessUpdateTabStyles(PagerSlidingTabStrip strip) {
        strip.updateTabStyles();
    }


    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab container stretch to the full width when the tabs are narrower than the
        // strip.
        setFillViewport(true);

        // The container is the scroll view's single child; tabs are added to it, not to the strip.
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The dp defaults become px before the attributes are read, so attribute values, already
        // in px, replace them.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.bbs_PagerSlidingTabStrip);
        tabPadding = attributes.getDimensionPixelSize(R.styleable.bbs_PagerSlidingTabStrip_bbs_pstsTabPaddingLeftRight, tabPadding);
        defTextSize = attributes.getDimensionPixelSize(R.styleable.bbs_PagerSlidingTabStrip_bbs_pstsDefTextSize,  defTextSize);
        defTextColor = attributes.getColor(R.styleable.bbs_PagerSlidingTabStrip_bbs_pstsDefTextColor, defTextColor);
        selTextSize = attributes.getDimensionPixelSize(R.styleable.bbs_PagerSlidingTabStrip_bbs_pstsSelTextSize,  selTextSize);
        selTextColor = attributes.getColor(R.styleable.bbs_PagerSlidingTabStrip_bbs_pstsSelTextColor, selTextColor);
        attributes.recycle();


        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        // Checked before the listener is installed and before populateTabs reads the adapter's
        // count and titles.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Replaces any listener that was set on the pager earlier.
        viewPager.setOnPageChangeListener(pageListener);
        populateTabs();
    }

    /**
     * 当ViewPager的Adapter已经准备好，而且Pager的item已经设置好，调用此方法
     */
    public void populateTabs() {
        // Cleared first so a second call after an adapter change does not duplicate tabs.
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            // Each page must have a title, since toString is called on it.
            addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
        }

        if (viewPager != null) {
            currentItem = viewPager.getCurrentItem();
        }

        // Styling needs both the tabs and currentItem in place, so it runs last.
        updateTabStyles();

        // Tab positions are known only after layout, so scrolling to the current tab waits for it;
        // each call adds one such listener, which removes itself once it runs.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    /**
     * 添加普通文本tab
     */
    private void addTextTab(final int position, String title) {
        TextView tabView = new TextView(getContext());
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();

        addTab(position, tabView);
    }

    /**
     * 往容器中add tab view
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        // The listener captures the tab's index, so a tap passes it to onTabClick.
        tabView.setOnClickListener(v -> onTabClick(position));

        tabView.setPadding(tabPadding, 0, tabPadding, 0);
        // Inserted at its own index, so tabs stay in page order.
        tabsContainer.addView(tabView, position, tabLayoutParams);
    }

    /**
     * 更新选中的Tab
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            // Every tab is a TextView made by addTextTab, which is what makes this cast hold.
            TextView tabView = (TextView)tabsContainer.getChildAt(i);
            tabView.setBackgroundResource(tabBackground);

            if (i == currentItem) {
                tabView.setTextColor(selTextColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,selTextSize);
            }else{
                tabView.setTextColor(defTextColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,defTextSize);
            }
            // Titles are uppercased at every restyle with the locale read in the constructor.
            tabView.setText(tabView.getText().toString().toUpperCase(locale));
        }
    }

    private void scrollToTab(int tabPosition, int positionOffset) {
        int tabCount = this.tabCount;
        // Nothing to scroll before tabs exist, or for an index with no tab.
        if (tabCount == 0 || tabsContainer.getChildAt(tabPosition) == null) {
            return;
        }

        // The target is the tab's left edge plus how far the swipe has moved into it.
        int newScrollX = tabsContainer.getChildAt(tabPosition).getLeft() + positionOffset;

        // Except at the very start (first tab, no offset), the target backs off by scrollOffset so
        // the tab sits that far from the left edge. Example: tab 2 at left 300px, offset 40px and
        // scrollOffset 104px give 236.
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }

    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // state must be a SavedState; anything else fails the cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only selectedPosition is restored; currentItem and the styles come from the pager.
        selectedPosition = savedState.selectedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedPosition = selectedPosition;

        return savedState;
    }

    public void setOnSameTabClickListener(OnSameTabClickListener sameTabClickListener){
        this.sameTabClickListener = sameTabClickListener;
    }

    /**
     * A tap on the current tab goes to the same-tab listener; any other tab is shown.
     */
    private void onTabClick(int position) {
        // Compared with the pager's current page, not with currentItem.
        if (position == viewPager.getCurrentItem()) {
            if (sameTabClickListener != null) {
                sameTabClickListener.onSameTabClick(position);
            }
        } else {
            // The page change this causes comes back through onPageSelected, which restyles the
            // tabs.
            tappedPosition = position;
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Shows the tab at position and its page.
     */
    public void setTab(int position) {
        // Out-of-range positions are ignored; the fields and styles are set here at once instead
        // of waiting for the pager callback.
        if (position >= 0 && position < tabCount) {
            viewPager.setCurrentItem(position);
            currentItem = position;
            selectedPosition = position;
            updateTabStyles();
        }
    }

    /**
     * Rebuilds the tabs after the pager got a new adapter, then shows the tab at position.
     */
    public void refreshTabs(int position) {
        // Rebuilt first so tabCount matches the new adapter before setTab checks the range.
        populateTabs();
        setTab(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnSameTabClickListener {
        void onSameTabClick(int position);
    }

    /**
     * Follows the pager: styles and scrolls to the page shown, then hands the event on.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabsContainer.getChildAt(position) != null) {
                // The swipe fraction times the tab's width gives a pixel offset; e.g. 0.5 on a
                // 200px tab scrolls 100px past its left edge.
                scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            selectedPosition = position;
            updateTabStyles();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a swipe settles, the strip snaps to the current tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Once laid out, scrolls to the pager's current tab.
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removed first so it runs only once for each populateTabs call.
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            currentItem = viewPager.getCurrentItem();
            scrollToTab(currentItem, 0);
        }
    }


    /**
     * Carries selectedPosition through a save and restore of view state.
     */
    public static class SavedState extends View.BaseSavedState{
        int selectedPosition;   //当前选中的位置

        /**
         * Parcelable needs this CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after the superclass state, in the same order that writeToParcel writes it.
            selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedPosition);
        }
    }
}
