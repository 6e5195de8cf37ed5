/*
 * Two public counters that stay 0 until set.
 */
package com.lanrovan.android.monitorsdk.performance.data;

import java.io.Serializable;

/**
 * This process's I/O wait, sampled by PerformanceMonitor.
 */
public class IOStat implements Serializable {
    public int currentIOWaitTime;
    public int avgIOWaitTime;
}
