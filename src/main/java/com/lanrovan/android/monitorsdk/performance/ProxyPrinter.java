/*
 * Measures how long passes between paired println calls and flags spans longer than 500 ms. A call
 * made while mStartTime is zero opens a span: it sets the monitor's shouldDumpStack and queues
 * MSG_DUMP_STACK on mThreadHandler2. The next call closes the span: it clears the flag, drops any
 * pending dump message, reports a long span, and resets both times to zero so that calls keep
 * alternating.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.util.Printer;

import java.io.FileNotFoundException;

public class ProxyPrinter implements Printer{
    PerformanceMonitor mMonitor;
    private long mStartTime = 0;
    private long mEndTime = 0;

    public ProxyPrinter(PerformanceMonitor monitor) throws FileNotFoundException {
        mMonitor = monitor;
    }

    @Override
    public void println(String x) {
        try {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
                mMonitor.shouldDumpStack = true;
                if (mMonitor.mThreadHandler2 != null) {
                    // Removing before sending leaves at most one MSG_DUMP_STACK queued.
                    mMonitor.mThreadHandler2.removeMessages(PerformanceMonitor.MSG_DUMP_STACK);
                    mMonitor.mThreadHandler2.sendEmptyMessage(PerformanceMonitor.MSG_DUMP_STACK);
                }
            } else {
                if (mEndTime == 0) {
                    mMonitor.shouldDumpStack = false;
                    if (mMonitor.mThreadHandler2 != null) {
                        mMonitor.mThreadHandler2.removeMessages(PerformanceMonitor.MSG_DUMP_STACK);
                    }
                    mEndTime = System.currentTimeMillis();
                    long times = (mEndTime - mStartTime);
                    // For example, a span opened at 10000 ms and closed at 10620 ms gives 620,
                    // which triggers a toast with the message text and a report; exactly 500 does
                    // neither.
                    if (times > 500) {
                        mMonitor.showToast("出现卡顿，卡顿时间:" + times + " message info:" + x);
                        mMonitor.reportMoreTime(mStartTime, mEndTime, times);
                    }
                    mStartTime = 0;
                    mEndTime = 0;
                }
            }
        } catch (Throwable t) {
        }
    }
}
