/*
 * A serializable record of device facts whose constructor fills only the Build values, leaving
 * every other public field for callers to assign.
 */
package com.gardevia.android;

import android.os.Build;

import java.io.Serializable;

/**
 * 设备信息收集类
 */
public class DeviceInfo implements Serializable {
    public String model;           // 设备型号
    public String brand;           // 品牌
    public int sdkVersion;         // SDK版本

    public String androidId;
    public String serialNumber;
    public int screenWidth;
    public int screenHeight;
    public float screenDensity;
    public long totalMemory;
    public long storageTotal;
    public String cpuAbi;
    public int cpuCores;
    public float batteryLevel;
    public float batteryTemperature;
    public int orientation;
    /**
     * sensorValues stays null until assigned, so readers check it before indexing.
     */
    public float[] sensorValues;
    public String kernelVersion;
    public int networkType;

    /**
     * Only model, brand and SDK level are filled here. Every other field keeps its default (null,
     * 0 or 0f) until assigned.
     */
    public DeviceInfo() {
        this.model = Build.MODEL;
        this.brand = Build.BRAND;
        this.sdkVersion = Build.VERSION.SDK_INT;
    }
}
