/*
 * Turns PerformanceMonitor's sampled figures and the hardware scores into scores; the system and
 * process scores read the monitor's fields directly, so they follow its latest sample.
 */
package com.lanrovan.android.monitorsdk.performance;

/**
 * Scores from 0 to 100. The device score is ten times the mean of the hardware scores; the system
 * and process scores fall with the CPU and memory they use.
 */
public class CalculateScoreImpl {

    public int evaluateDeviceScore(PerformanceMonitor monitor, HardWareInfoGetter hardWare) {
        int sum = hardWare.getCpuCountScore() + hardWare.getScreenScore() + hardWare.getMemoryLimitScore()
                + hardWare.getGpuScore() + hardWare.getBrandScore();
        // For example, scores of 8, 6, 7, 5 and 9 sum to 35, which gives 350 / 5 = 70.
        return Math.round(sum * 10 / 5f);
    }

    /**
     * 0 while nothing was sampled yet.
     */
    public int evaluateSystemScore(PerformanceMonitor monitor) {
        if (monitor.mSysCPUPercent <= 0 && monitor.mTotalUsedMemoryPercent <= 0) {
            return 0;
        }
        // For example, CPU 40 and memory 60 give 100 - 50 = 50. clamp keeps sampled results
        // between 1 and 100, which leaves 0 to mean no sample.
        return clamp(100 - (monitor.mSysCPUPercent + (int) monitor.mTotalUsedMemoryPercent) / 2);
    }

    /**
     * 0 while nothing was sampled yet.
     */
    public int evaluatePidScore(PerformanceMonitor monitor) {
        if (monitor.mDalvikMax <= 0) {
            return 0;
        }
        // For example, 64 of 256 gives 25; with CPU at 15, the score is 100 - 20 = 80.
        int heapPercent = (int) (monitor.mDalvikAllocated * 100 / monitor.mDalvikMax);
        return clamp(100 - (monitor.mMyPidCPUPercent + heapPercent) / 2);
    }

    private static int clamp(int score) {
        return Math.max(1, Math.min(100, score));
    }
}
