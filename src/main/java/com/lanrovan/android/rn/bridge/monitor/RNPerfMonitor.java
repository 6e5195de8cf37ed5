/*
 * init hooks a marker listener into the 0.47 build's ReactMarker wrapper and logs each marker
 * string through PerfLog; on 0.41 it installs nothing, so no markers are logged there.
 */
package com.lanrovan.android.rn.bridge.monitor;

import com.lanrovan.android.rn.bridge.compat.RNVersion;
import com.lanrovan.android.rn.bridge.util.PerfLog;
import com.lanrovan.android.rnbridge.compat.ReactMarker_47_2;

import rx.functions.Action1;

/**
 * Logs React Native's start-up markers (bundle load, context creation, ...) under "RNPerformance".
 */
public class RNPerfMonitor {
    public static void init() {
        if (!RNVersion.isRN41()) {
            ReactMarker_47_2.setMarkerListener(new Action1<String>() {
                @Override
                public void call(String marker) {
                    PerfLog.debugLog("RNPerformance", marker);
                }
            });
        }
    }
}
