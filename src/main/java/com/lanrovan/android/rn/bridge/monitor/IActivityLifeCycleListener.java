package com.lanrovan.android.rn.bridge.monitor;

/**
 * Marker type of the listeners ReactActivityLifeCycleMonitor keeps.
 */
public interface IActivityLifeCycleListener {
}
