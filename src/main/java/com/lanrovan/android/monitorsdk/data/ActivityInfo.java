/*
 * Plain mutable holder; its fields stay 0 and false until set.
 */
package com.lanrovan.android.monitorsdk.data;

/**
 * Per-activity state of the page-load measurement: when it was created, whether this is its first
 * start, and whether its load time is still to be counted.
 */
public class ActivityInfo {
    public long createTime;
    public boolean isFirstStart;
    public boolean shouldCountLoadTime;
}
