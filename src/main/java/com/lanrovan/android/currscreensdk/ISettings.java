package com.lanrovan.android.currscreensdk;

/**
 * These settings control a timed screen: its display duration, whether skip is visible, and
 * callbacks for click, time-up and skip.
 */
public interface ISettings {
    /**
     * set the display time of screen.
     */
    void setDuration(long ms);

    /**
     * set click listener
     */
    void setOnScreenClickListener(OnScreenClickListener listener);

    /**
     * set time up listener
     */
    void setOnTimeUpListener(OnTimeUpListener listener);

    /**
     * set whether skip is shown
     */
    void setSkipVisible(boolean skipAble);

    /**
     * set skip listener
     */
    void setOnSkipListener(OnSkipListener listener);

    interface OnTimeUpListener{
        void onTimeUp();
    }

    interface OnSkipListener{
        void onSkip();
    }

    interface OnScreenClickListener{
        void onScreenClick(String url);
    }
}
