/*
 * Keeps the activity's content from being hidden by the soft keyboard. On each global layout it
 * measures the visible window height and, when that height has changed, either shrinks the first
 * child of android.R.id.content to fit above the keyboard or restores it to fill its parent. The
 * content view must already have a child when this object is built; otherwise no listener is
 * registered.
 */
package com.android.lanrovan.webview.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import unnamed.ViewUtils2;

public class FixKeyBoardOverlapInput {

    private final Activity activity;
    private View contentChild;
    private FrameLayout.LayoutParams childLayoutParams;
    /**
     * Last measured visible height. It starts at 0, so the first layout always runs an adjustment.
     */
    private int previousHeight;

    public FixKeyBoardOverlapInput(Activity activity) {
        this.activity = activity;
        initContentChild();
        if (contentChild != null) {
            // layoutListener is already set here, because field initializers run before the
            // constructor body whatever their position in the class.
            contentChild.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayoutChanged();
        }
    };

    void onLayoutChanged() {
        adjustForKeyboard();
    }

    private void initContentChild() {
        if (contentChild == null) {
            FrameLayout content = (FrameLayout) ViewUtils2.findView(activity, android.R.id.content);
            if (content.getChildCount() > 0) {
                contentChild = content.getChildAt(0);
                childLayoutParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
            }
        }
    }

    private void adjustForKeyboard() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != previousHeight) {
            int usableHeightSansKeyboard = contentChild.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // A keyboard is assumed when the visible height falls more than a quarter below the
            // root height. Root 2000 and visible 1200 give 800 > 500, so a child at y 0 gets
            // height 2000 - 0 - 800 = 1200.
            boolean isKeyboardVisible = heightDifference > (usableHeightSansKeyboard / 4);
            if (isKeyboardVisible) {
                childLayoutParams.height = (int) (usableHeightSansKeyboard - contentChild.getY() - heightDifference);
            } else {
                childLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }

            contentChild.requestLayout();
            previousHeight = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentChild.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
