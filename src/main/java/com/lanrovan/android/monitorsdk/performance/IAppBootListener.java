/*
 * Callback for the cold boot that ColdBootCheck and PerformanceMonitor measure.
 */
package com.lanrovan.android.monitorsdk.performance;

/**
 * Told of a finished cold boot: when it started and how long it took, in milliseconds.
 */
public interface IAppBootListener {

    void onAppBoot(long startTime, long costTime);
}
