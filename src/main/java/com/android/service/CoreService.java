/*
 * Every start runs its own thread, so overlapping starts upload in parallel. stopSelf(startId)
 * stops the service only when that id is the latest start, so an early finish can't cut off a
 * later upload.
 */
package com.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gardevia.android.StatsTracker;

/**
 * The stats SDK's service: each start uploads the cached events (StatsTracker.upload) on a
 * worker thread, then stops once no start is left.
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null intent passes null extras instead of throwing.
                StatsTracker.upload(getApplicationContext(), intent == null ? null : intent.getExtras());
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
