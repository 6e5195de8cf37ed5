/*
 * Public mutable fields: the strings and cpuFreqArray stay null and the numbers stay 0 until
 * something fills them, so readers must allow for unset values.
 */
package com.lanrovan.android.monitorsdk.performance.data;

import java.io.Serializable;

/**
 * The device's screen, CPU, GPU and memory, as HardWareInfoGetterImpl and PerformanceMonitor find
 * them.
 */
public class DeviceInfo implements Serializable {
    public int screenWidth;
    public int screenHeght;
    public float density;
    public String cpuBrand;
    public String cpuModel;
    public short cpuProcessCount;
    public float cpuMaxFreq;
    public float cpuMinFreq;
    public float[] cpuFreqArray;
    public String gpuBrand;
    public String gpuModel;
    public long gpuMaxFreq;
    public long deviceTotalMemory;
}
