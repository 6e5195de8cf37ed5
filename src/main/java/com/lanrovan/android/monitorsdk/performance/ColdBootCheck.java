/*
 * Posts itself once to the main looper; if it runs, it clears MonitorSDK.sColdBoot on the main
 * thread, unless stopChecker has removed it first.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.os.Handler;
import android.os.Looper;

import com.lanrovan.android.monitorsdk.MonitorSDK;

/**
 * Tells a cold boot from a process started in the background (by a service or a receiver): when
 * no activity is created within CHECK_TIME of the monitor's start, the start is not a cold boot.
 * PerformanceMonitor stops the checker at the first activity and may still count the boot if that
 * activity came soon enough.
 */
public class ColdBootCheck implements Runnable {

    static final long CHECK_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void startChecker() {
        // The delay counts CHECK_TIME milliseconds from this call.
        handler.postDelayed(this, CHECK_TIME);
    }

    public void stopChecker() {
        // Does nothing once run has happened, so sColdBoot then stays false.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        MonitorSDK.sColdBoot = false;
    }
}
