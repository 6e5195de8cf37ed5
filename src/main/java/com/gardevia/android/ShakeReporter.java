/*
 * Starts at most one shake detector per process when initialize runs, and each shake starts the
 * stats service to upload.
 */
package com.gardevia.android;

import android.content.Context;
import android.hardware.SensorManager;

import com.squareup.seismic.ShakeDetector;

/**
 * In debug mode, shaking the device asks the stats service to upload at once.
 */
public class ShakeReporter {
    private static ShakeDetector detector;

    static synchronized void start() {
        Context context = LotusStorage.getAppContext();
        // Checked under the class lock, so repeated starts keep one detector; debug mode must
        // already be on and the app context stored.
        if (!Config.debugEnabled || detector != null || context == null) {
            return;
        }
        detector = new ShakeDetector(new ShakeDetector.Listener() {
            @Override
            public void hearShake() {
                Gardevia.startCoreService();
            }
        });
        detector.start((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }
}
