/*
 * Row in the base item layout that can show a countdown. bindCountdown binds the item normally,
 * then replaces the third text with the remaining time as HH:MM:SS and the third tag with a fixed
 * countdown label.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.FinanceListFragment;

public class FpTimeView extends FpBaseView {

    public FpTimeView(ViewGroup parent) {
        super(parent);
    }

    public FpTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FpTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fin_sdk_fp_view_item;
    }

    public FpTimeView bindCountdown(FinanceListFragment.CountdownItem item) {
        if (item != null) {
            // bind runs first so the two setters below overwrite the values updateViews wrote.
            bind(item);
            setText3(formatDuration(item.getRemainingTime()));
            setTag3("开抢倒计时");
        }
        return this;
    }

    /**
     * Expects milliseconds. For example, 3725000 gives 1 h, 2 min, 5 s, shown as "01:02:05"; hours
     * don't wrap at 24, so 90000000 gives "25:00:00".
     */
    public static String formatDuration(long duration) {
        //时
        long hour = duration / 1000 / 60 / 60;
        //分
        long min = (duration / 1000 / 60) % 60;
        //秒
        long sec = (duration / 1000) % 60;

        return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
    }

    private static String padTwoDigits(long seg) {
        return seg < 10 ? "0" + seg : String.valueOf(seg);
    }
}
