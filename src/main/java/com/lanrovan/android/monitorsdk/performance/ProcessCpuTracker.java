/*
 * Samples CPU usage for one process against the whole system by reading /proc/<pid>/stat,
 * /proc/stat and /proc/loadavg through android.os.Process.readProcFile, which the constructor
 * reaches by reflection. Each update call parses the raw jiffy counters, subtracts the values
 * saved by the previous successful call, and turns those deltas into percentages. It then saves
 * the current counters as the new base. The bases start at zero, so the first update measures
 * everything since boot. All results and bases live in public fields that successive update calls
 * read and overwrite.
 */
package com.lanrovan.android.monitorsdk.performance;

import com.lanrovan.android.monitorsdk.utils.Log;

import java.lang.reflect.Method;

public class ProcessCpuTracker {

    // Field formats for android.os.Process.readProcFile:
    // 32 = space terminated, 544 = space terminated in parens,
    // 288 = space terminated and combined, 8224 = space terminated long output,
    // 16416 = space terminated float output.
    public static final int[] PROCESS_STATS_FORMAT = new int[]{
            32,
            544,   // 1: name
            32,    // 2: state
            32,    // 3: ppid
            32,    // 4: pgrp
            32,    // 5: session
            32,    // 6: tty_nr
            32,    // 7: tpgid
            32,    // 8: flags
            8224,  // 9: minor_faults
            32,    // 10: cmin_flt
            8224,  // 11: major_faults
            32,    // 12: cmaj_flt
            8224,  // 13: utime
            8224,  // 14: stime
            32,    // 15: cutime
            32,    // 16: cstime
            32,    // 17: priority
            32,    // 18: nice
            8224,  // 19: num_threads
            32,    // 20: it_real_value
            32,    // 21: start_time
            32     // 22: vsize
    };

    /**
     * Only the seven 8224 entries produce output, filling mSysCpu[0..6] in order as user, nice,
     * system, idle, iowait, irq and softirq; the 288 label is matched but not stored.
     */
    public static final int[] SYSTEM_CPU_FORMAT = new int[] {
            288,                     // 0: cpu label
            8224,                    // 1: user
            8224,                    // 2: nice
            8224,                    // 3: system
            8224,                    // 4: idle
            8224,                    // 5: iowait
            8224,                    // 6: irq
            8224,                    // 7: softirq
    };

    /**
     * Each 16416 entry writes one float into the float array passed to readProcFile, in order: the
     * 1, 5 and 15 minute loads.
     */
    private static final int[] LOAD_AVERAGE_FORMAT = new int[] {
            16416,                     // 0: 1 min
            16416,                     // 1: 5 min
            16416                      // 2: 15 min
    };

    /**
     * Filled only by the five 8224 fields of PROCESS_STATS_FORMAT, in order: minor faults, major
     * faults, utime, stime and thread count, so index 2 holds utime rather than field 13.
     */
    public final long[] mStatsData = new long[5];

    /**
     * Raw cumulative /proc/stat counters laid out by SYSTEM_CPU_FORMAT; its length must match the
     * seven long outputs.
     */
    public final long[] mSysCpu;

    /**
     * Per-interval deltas in jiffies between the last two successful samples; zeroed when a
     * counter went backwards.
     */
    public int mRelUserTime;
    public int mRelSystemTime;
    public int mRelIoWaitTime;
    public int mRelIrqTime;
    public int mRelSoftIrqTime;
    public int mRelIdleTime;
    public int mProcessRelUserTime;
    public int mProcessRelSystemTime;

    /**
     * Counters saved at the end of the previous successful update, which the next update
     * subtracts; the user base holds user plus nice.
     */
    public long mBaseUserTime;
    public long mBaseSystemTime;
    public long mBaseIoWaitTime;
    public long mBaseIrqTime;
    public long mBaseSoftIrqTime;
    public long mBaseIdleTime;
    public long mProcessBaseUserTime;
    public long mProcessBaseSystemTime;

    /**
     * Process share of all CPU time in the last interval, capped at mTotalSysPercent; both keep
     * their old values when the interval had one jiffy or less, or when a system counter went
     * backwards.
     */
    public int mMyPidPercent;
    public int mTotalSysPercent;

    public long mProcessSystemTime;
    public long mProcessUserTime;
    public long mSystemTotalCpuTime;
    public long mSystemRunCpuTime;
    public long mMajorFault;
    public long mThreadCount;

    /**
     * Last accepted load averages, replaced only when all three new readings are at most 200.
     */
    public final float[] mLoadAverageData = new float[3];
    /**
     * Scratch buffer that readProcFile writes into before the range check in loadAvgages.
     */
    public float[] mLoadAverageDataTemp = new float[3];

    public int mCpuCount = 4;

    public String mPidStatFile;

    public Method mReadProcFile;

    /**
     * If the reflective lookup throws, mReadProcFile stays null and every update logs and returns
     * 0; the pid itself is not checked here, so a missing process only shows up as a failed read.
     */
    public ProcessCpuTracker(int pid) {

        mSysCpu = new long[7];

        try {
            mPidStatFile = "/proc/" + pid + "/stat";

            mReadProcFile = android.os.Process.class.getMethod("readProcFile", String.class, int[].class,
                    String[].class, long[].class, float[].class);

            mReadProcFile.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void loadAvgages() {

        float[] loadAverage = mLoadAverageDataTemp;

        try {
            loadAverage[0] = 0.0f;
            loadAverage[1] = 0.0f;
            loadAverage[2] = 0.0f;

            if ((boolean) mReadProcFile.invoke(null, "/proc/loadavg",
                    LOAD_AVERAGE_FORMAT, null, null, loadAverage)) {

                // A reading above 200 in any of the three slots discards all three, leaving the
                // previous values in mLoadAverageData.
                if (mLoadAverageDataTemp[0] > 200 || mLoadAverageDataTemp[1] > 200 || mLoadAverageDataTemp[2] > 200) {
                    return;
                }

                mLoadAverageData[0] = loadAverage[0];
                mLoadAverageData[1] = loadAverage[1];
                mLoadAverageData[2] = loadAverage[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the process CPU percent for the interval since the previous successful call. It
     * returns 0 when the lookup failed, a read failed, an exception was thrown, a counter went
     * backwards or the interval was one jiffy or less.
     */
    public int update() {
        if (mReadProcFile == null || mPidStatFile == null) {
            Log.w("ProcessCpu", String.format("readProcFile : %s, mPidStatFile : %s", mReadProcFile, mPidStatFile));
            return 0;
        }

        try {
            boolean success = (boolean) mReadProcFile.invoke(null, "/proc/stat",
                    SYSTEM_CPU_FORMAT, null, mSysCpu, null);

            // A failed /proc/stat read returns before any field or base changes, so the next call
            // measures from the older base.
            if (!success) {
                return 0;
            }

            success = (boolean) mReadProcFile.invoke(null, mPidStatFile,
                    PROCESS_STATS_FORMAT, null, mStatsData, null);

            // Load averages are refreshed on every call that gets this far, whether or not the
            // process read worked.
            loadAvgages();

            int myPidPercent = 0;

            if (success) {
                mProcessUserTime = mStatsData[2]; // 13: utime
                mProcessSystemTime = mStatsData[3]; // 14: stime
                mMajorFault = mStatsData[1];
                mThreadCount = mStatsData[4];

                // If either process counter is below its base, both deltas are zeroed rather than
                // going negative; the bases are still reset below.
                if (mProcessUserTime < mProcessBaseUserTime || mProcessSystemTime < mProcessBaseSystemTime) {

                    mProcessRelUserTime = 0;
                    mProcessRelSystemTime = 0;

                } else {
                    mProcessRelUserTime = (int) (mProcessUserTime - mProcessBaseUserTime);
                    mProcessRelSystemTime = (int) (mProcessSystemTime - mProcessBaseSystemTime);
                }

                // Calculate the CPU times (in jiffies) from the values found
                // in the /proc/stat "cpu" line.
                final long usertime = mSysCpu[0] + mSysCpu[1]; // user + nice
                final long systemtime = mSysCpu[2];
                final long idletime = mSysCpu[3];
                final long iowaittime = mSysCpu[4];
                final long irqtime = mSysCpu[5];
                final long softirqtime = mSysCpu[6];

                // These two totals are cumulative since boot, not interval deltas.
                mSystemRunCpuTime = usertime + systemtime;
                mSystemTotalCpuTime = usertime + systemtime + idletime + iowaittime + irqtime + softirqtime;

                // Only compute deltas when no counter went backwards.
                if (usertime >= mBaseUserTime && systemtime >= mBaseSystemTime
                        && iowaittime >= mBaseIoWaitTime && irqtime >= mBaseIrqTime
                        && softirqtime >= mBaseSoftIrqTime && idletime >= mBaseIdleTime) {

                    mRelUserTime = (int) (usertime - mBaseUserTime);
                    mRelSystemTime = (int) (systemtime - mBaseSystemTime);
                    mRelIoWaitTime = (int) (iowaittime - mBaseIoWaitTime);
                    mRelIrqTime = (int) (irqtime - mBaseIrqTime);
                    mRelSoftIrqTime = (int) (softirqtime - mBaseSoftIrqTime);
                    mRelIdleTime = (int) (idletime - mBaseIdleTime);

                    // Sum of all six system deltas; iowait, irq and softirq count toward the
                    // denominator but not toward the running share.
                    final long total = mRelUserTime + mRelSystemTime + mRelIoWaitTime
                            + mRelIrqTime + mRelSoftIrqTime + mRelIdleTime;

                    // One jiffy or less skips the division and leaves both percentages unchanged.
                    // Example: process user 30 plus system 10 over a total of 400 gives 10; system
                    // user 200 plus system 80 gives 70.
                    if (total > 1) {
                        myPidPercent = (int) ( ( (mProcessRelUserTime + mProcessRelSystemTime) * 100L) / total);
                        mTotalSysPercent = (int) ( ( (mRelUserTime + mRelSystemTime) * 100L) / total);

                        mMyPidPercent = myPidPercent;

                        if (mTotalSysPercent > 100) {
                            mTotalSysPercent = 100;
                        }

                        // The stored process share is capped at the system share, but the returned
                        // myPidPercent is not capped.
                        if (mMyPidPercent > mTotalSysPercent) {
                            mMyPidPercent = mTotalSysPercent;
                        }
                    }
                } else {
                    mRelUserTime = 0;
                    mRelSystemTime = 0;
                    mRelIoWaitTime = 0;
                    mRelIrqTime = 0;
                    mRelSoftIrqTime = 0;
                    mRelIdleTime = 0;
                }

                // Bases advance on every successful process read, including the zeroed branches,
                // so one backwards jump affects only that interval.
                mProcessBaseUserTime = mProcessUserTime;
                mProcessBaseSystemTime = mProcessSystemTime;
                mBaseUserTime = usertime;
                mBaseSystemTime = systemtime;
                mBaseIoWaitTime = iowaittime;
                mBaseIrqTime = irqtime;
                mBaseSoftIrqTime = softirqtime;
                mBaseIdleTime = idletime;

                return myPidPercent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
