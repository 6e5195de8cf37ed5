/*
 * CalculateScoreImpl sums the five score getters to take their mean; the other methods gather and
 * store the raw CPU and GPU figures.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.content.Context;

/**
 * The device's hardware and its scores (0 to 10 each), for the device score.
 */
public interface HardWareInfoGetter {

    void getGpuInfo(Context context);

    void saveCpuAndGpuInfo();

    float getMaxCpuFreq();

    int getCpuCore();

    int getCpuModleCore();

    long getMaxGpuFreq();

    int getCpuCountScore();

    int getScreenScore();

    int getMemoryLimitScore();

    int getGpuScore();

    int getBrandScore();
}
