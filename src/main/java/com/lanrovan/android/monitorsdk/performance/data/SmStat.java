/*
 * One record per gesture, using short counters, so no value can go past 32767; viewName identifies
 * the scrolled view.
 */
package com.lanrovan.android.monitorsdk.performance.data;

import java.io.Serializable;

/**
 * The smoothness of one drag or fling of a scrolling view: frames, slow frames and their times.
 */
public class SmStat implements Serializable {
    public String viewName;
    public int index;
    public short sm;
    public short eventCount;
    public short badCount;
    public short eventUseTime;
    public short eventRate;
    public short drawCount;
    public short layoutTimes;
    public short eventMaxDelaytime;
    public short maxSMInterval;
    public short usetime;
    public short badSmCount;
    public short totalSmCount;
    public short totalBadSmTime;
}
