package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkUIClient {
    public enum LoadStatus {
        FINISHED, FAILED, CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        // Cancels at once, unlike Crosswalk's default, which shows a dialog and waits for the
        // user; the confirm and prompt handlers below do the same.
        result.cancel();
        return true;
    }

    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        result.cancel();
        return true;
    }

    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
        result.cancel();
        return true;
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    /**
     * The engine's own chooser: picks nothing.
     */
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
