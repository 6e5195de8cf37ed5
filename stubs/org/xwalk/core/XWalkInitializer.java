package org.xwalk.core;

import android.content.Context;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkInitializer {
    public interface XWalkInitListener {
        void onXWalkInitStarted();

        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    private final XWalkInitListener listener;

    public XWalkInitializer(XWalkInitListener listener, Context context) {
        this.listener = listener;
    }

    /**
     * No runtime is installed here, so initialisation fails.
     */
    public void initAsync() {
        // Both callbacks run synchronously inside initAsync, unlike Crosswalk, which reports
        // completion or failure later.
        listener.onXWalkInitStarted();
        listener.onXWalkInitFailed();
    }
}
