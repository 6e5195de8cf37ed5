/*
 * Public mutable memory figures for the system, the Java and native heaps, and GC; toMemoryString
 * reports only three of them.
 */
package com.lanrovan.android.monitorsdk.performance.data;

import java.io.Serializable;

/**
 * 内存监测类
 */
public  class MemoryStat implements Serializable {
    public long totalMemory;
    public long availableSwap;
    public long cachedMemory;
    public long totalUsedMemory;
    public long freeMemory;

    /**
     * Both counters start at 0 on each new instance.
     */
    public int lastIndex = 0;
    public boolean isLowMemroy;
    public int remainAvailMemory;
    public int maxCanUseMemory;
    public int sampleCount = 0;
    public long totalUsedMemoryPercent;
    public int peakCount;
    public int processCount;
    public int threshold;
    public int errorCount;
    public int trimMemoryLevel;
    public int majorFault;
    public int blockingGCCount;
    public long totalBlockingGCTime;
    public int totalGcCount;
    /**
     * The sizes mix long and int types, so arithmetic across fields may need widening first.
     */
    public long deviceAvailMemory;
    public long nativeHeapSize;
    public long nativeHeapAllocatedSize;
    public int javaHeapSize;
    public int javaHeapAllocatedSize;

    /**
     * Gives three fields only, e.g.
     * "maxCanUseMemory:512,remainAvailMemory:128,totalUsedMemoryPercent:75".
     */
    public String toMemoryString() {
        String result = "maxCanUseMemory:" + this.maxCanUseMemory + ",remainAvailMemory:" + this.remainAvailMemory;
        result = result + ",totalUsedMemoryPercent:" + this.totalUsedMemoryPercent;
        return result;
    }
}
