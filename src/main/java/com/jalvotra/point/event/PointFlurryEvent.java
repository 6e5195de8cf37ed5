/*
 * Keeps a FlurryStatus in a lazily created shared instance; both logging methods have empty
 * bodies, so events passed to them are accepted and discarded without effect.
 */
package com.jalvotra.point.event;

import com.jalvotra.point.model.FlurryStatus;

import java.util.Map;

/**
 * 统计点事件收集类
 */
public class PointFlurryEvent {

    private static PointFlurryEvent instance;
    private FlurryStatus status;

    public void setStatus(FlurryStatus status) {
        this.status = status;
    }

    private PointFlurryEvent() {

    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized PointFlurryEvent getInstance() {
        if (instance == null) {
            instance = new PointFlurryEvent();
        }
        return instance;
    }

    /**
     * 空实现
     */
    public void logEvent(String key, String value) {
    }

    /**
     * 空实现
     */
    public void logEventWithParams(String key, Map<String, String> paramsArray) {
    }

}
