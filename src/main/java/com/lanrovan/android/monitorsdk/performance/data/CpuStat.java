/*
 * Public mutable fields that start at zero or false; toCPUString reports only three of them.
 */
package com.lanrovan.android.monitorsdk.performance.data;

import java.io.Serializable;

/**
 * CPU use of the system and of this process, sampled by PerformanceMonitor.
 */
public class CpuStat implements Serializable {
    public boolean cpuAlarmInBg;
    public float systemLoadAvg;
    public int sysCPUPercent;
    public int sysAvgCPUPercent;
    public int sysMaxCPUPercent;
    public int myPidCPUPercent;
    public int myAVGPidCPUPercent;
    public int myMaxPidCPUPercent;
    public int iOWaitTimeAvg;
    public int pidIoWaitCount;
    public float mPidPerCpuLoadAvg;

    /**
     * For example "sysCPUPercent:35,myPidCPUPercent:12,systemLoadAvg:1.5".
     */
    public String toCPUString() {
        // Leaves out the averages, maxima, I/O wait and per-CPU load; the float uses Java's
        // default formatting.
        return "sysCPUPercent:" + sysCPUPercent + ",myPidCPUPercent:" + myPidCPUPercent + ",systemLoadAvg:" + systemLoadAvg;
    }
}
