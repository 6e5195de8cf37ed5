package unnamed;

import java.io.Serializable;

/**
 * 内存监测类
 */
public  class MemoryInfo implements Serializable {
    public long totalMemory;
    public long availableSwap;
    public long cachedMemory;
    public long usedMemory;
    public long freeMemory;

    /**
     * Both counters start at 0 on each new instance.
     */
    public int lastIndex = 0;
    public boolean lowMemory;
    public int remainAvailMemory;
    public int maxCanUseMemory;
    public int sampleCount = 0;
    public long totalUsedMemoryPercent;
    public int peakCount;
    public int processCount;
    public int threshold;
    public int errorCount;

    /**
     * Gives three fields only, e.g.
     * "maxCanUseMemory:512,remainAvailMemory:128,totalUsedMemoryPercent:75".
     */
    public String describe() {
        String result = "maxCanUseMemory:" + this.maxCanUseMemory + ",remainAvailMemory:" + this.remainAvailMemory;
        result = result + ",totalUsedMemoryPercent:" + this.totalUsedMemoryPercent;
        return result;
    }
}
