package org.xwalk.core;

import android.content.Context;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkUpdater {
    public interface XWalkBackgroundUpdateListener {
        void onXWalkUpdateStarted();

        void onXWalkUpdateProgress(int percentage);

        void onXWalkUpdateCancelled();

        void onXWalkUpdateFailed();

        void onXWalkUpdateCompleted();
    }

    private final XWalkBackgroundUpdateListener listener;

    public XWalkUpdater(XWalkBackgroundUpdateListener listener, Context context) {
        this.listener = listener;
    }

    public void setXWalkApkUrl(String url) {
    }

    /**
     * The runtime APK can't be fetched here, so the update fails.
     */
    public boolean updateXWalkRuntime() {
        // Both callbacks fire synchronously before false is returned, unlike Crosswalk, which
        // downloads in the background and reports later.
        listener.onXWalkUpdateStarted();
        listener.onXWalkUpdateFailed();
        return false;
    }
}
