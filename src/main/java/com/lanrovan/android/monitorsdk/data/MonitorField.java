package com.lanrovan.android.monitorsdk.data;

/**
 * A monitor is on only when its constant is listed in MonitorConfig, and MONITOR_CUSTOM_ERROR is
 * off by default.
 */
public enum MonitorField {
    //异常崩溃
    MONITOR_APP_CRASH,

    //anr监控
    MONITOR_ANR,

    //自定义错误
    MONITOR_CUSTOM_ERROR,

    //性能消耗
    MONITOR_PERFORMANCE,

    //网络消耗
    MONITOR_NETWORK,

    //内存泄露
    MONITOR_MEMORY_LEAK
}
