/*
 * Detects the soft keyboard from height changes of this layout and, when the keyboard would cover
 * the target view, lifts the content with negative top padding, telling a listener as it shows and
 * hides. onSizeChanged decides whether the keyboard appeared, and adjustPadding computes the shift
 * from the window's visible frame and targetView's position. The layout then measures itself
 * again. setTargetView must be called before the keyboard can appear.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class InputMethodAdjustRelativeLayout extends RelativeLayout {
    private boolean keyboardVisible = false;
    private int measuredWidth;
    private int measuredHeight;
    private View targetView;
    private int screenHeight;
    private Rect visibleFrame = new Rect();
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public InputMethodAdjustRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputMethodAdjustRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Only this constructor sets screenHeight, the base for the one-fifth threshold in
        // onSizeChanged.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    public void setOnAdjustStatusChanged(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw measure specs are saved so onSizeChanged can measure again after changing
        // padding.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only height changes at an unchanged width count, and the first sizing (old size 0) is
        // ignored.
        if (w != oldw || oldw == 0 || oldh == 0) {
            return;
        }

        // On a 1920-pixel screen the height must shrink or grow by more than 384 pixels to count
        // as the keyboard showing or hiding.
        if (h < oldh && Math.abs(h - oldh) > screenHeight * 1 / 5) {
            keyboardVisible = true;
        } else if (h > oldh && (Math.abs(h - oldh)) > screenHeight * 1 / 5) {
            keyboardVisible = false;
        } else {
            return;
        }

        adjustPadding(keyboardVisible, oldh, h);
        measure(measuredWidth - w + getWidth(), measuredHeight - h + getHeight());
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    private void adjustPadding(boolean keyboardVisible, int oldh, int h) {

        if (keyboardVisible) {
            InputMethodAdjustRelativeLayout.this.getWindowVisibleDisplayFrame(visibleFrame);
            // More than 100 pixels of the root view below the visible frame is taken to mean the
            // keyboard is on screen.
            if (InputMethodAdjustRelativeLayout.this.getRootView().getHeight() - visibleFrame.bottom > 100) {
                int[] position = new int[2];
                targetView.getLocationInWindow(position);
                // How far the target's bottom lies below the visible frame. For example, a target
                // bottom at 1500 with the frame bottom at 1100 gives 400, so top padding -400
                // lifts the content 400 pixels. The listener hears of it only when a shift
                // happens.
                int offset = (position[1] + targetView.getHeight() - visibleFrame.bottom);
                if (offset > 0) {
                    if (listener != null) {
                        listener.onKeyboardShown();
                    }
                    setPadding(0, -offset, 0, 0);
                }
            }
        } else {
            // Hiding always notifies the listener and clears the padding, even if no shift was
            // made.
            if (listener != null) {
                listener.onKeyboardHidden();
            }
            setPadding(0, 0, 0, 0);
        }
    }
}
