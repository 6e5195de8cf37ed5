/*
 * Keeps the last pause time and chooses session ids: setLastTime runs on resume and scheduleReport
 * on pause.
 */
package com.gardevia.android;

import java.util.UUID;

/**
 * Sessions of the stats SDK: a resume more than 30 s after the last pause starts a new session
 * id; a pause asks the stats service to upload.
 */
public class SessionManager {
    private static final long SESSION_GAP = 30000L;
    private static long lastPauseTime = 0L;

    static void setLastTime(long resumeTime) {
        // lastPauseTime starts at 0, so the first resume always starts a new session; after a
        // pause at 100000, a resume at 125000 keeps the id, while one at 131000 makes a new one.
        if (LotusStorage.getSessionId() == null || resumeTime - lastPauseTime > SESSION_GAP) {
            LotusStorage.setSessionId(UUID.randomUUID().toString());
        }
    }

    static void scheduleReport(long pauseTime) {
        lastPauseTime = pauseTime;
        Gardevia.startCoreService();
    }
}
