/*
 * Process-wide singleton whose session id and listener list share the instance lock;
 * refreshSessionId swaps the id and copies the listeners under that lock, then notifies them
 * outside it.
 */
package com.lanrovan.android.point;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The session id that requests (cookie session_id), reports and analytics events carry, and a
 * fresh trace id per request (X-Trace-Id). refreshSessionId starts a new session and tells the
 * listeners.
 */
public class PointTraceSessionManager {

    public interface ISessionChangeListener {
        void onSessionChanged(String oldSessionId, String newSessionId);
    }

    private static final PointTraceSessionManager INSTANCE = new PointTraceSessionManager();

    /**
     * Set when the singleton is built, so a session id exists before any refresh.
     */
    private String sessionId = UUID.randomUUID().toString();
    private final List<ISessionChangeListener> listeners = new ArrayList<ISessionChangeListener>();

    public static PointTraceSessionManager getInstance() {
        return INSTANCE;
    }

    public void refreshSessionId() {
        String old;
        String fresh = UUID.randomUUID().toString();
        List<ISessionChangeListener> toTell;
        synchronized (this) {
            old = sessionId;
            sessionId = fresh;
            // Copying lets listeners run without the lock held; a listener added during
            // notification is not told about this change.
            toTell = new ArrayList<ISessionChangeListener>(listeners);
        }
        for (ISessionChangeListener listener : toTell) {
            // A listener that throws ends the loop, so later listeners miss this change.
            listener.onSessionChanged(old, fresh);
        }
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    /** A new id each call, so each request can be traced on its own. */
    public String getTraceId() {
        // A 36-character UUID minus its four hyphens gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized void addSessionChangeListener(ISessionChangeListener listener) {
        listeners.add(listener);
    }
}
