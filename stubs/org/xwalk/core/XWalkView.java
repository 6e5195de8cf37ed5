package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkView extends FrameLayout {
    private final XWalkNavigationHistory history = new XWalkNavigationHistory();
    private final XWalkSettings settings = new XWalkSettings();

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the URL in the history; no page is fetched.
     */
    public void load(String url, String content, Map<String, String> headers) {
        history.add(url);
    }

    public void postUrl(String url, byte[] postData) {
        history.add(url);
    }

    public void reload(int mode) {
    }

    public void stopLoading() {
    }

    public String getUrl() {
        return history.current();
    }

    public String getTitle() {
        return null;
    }

    /**
     * Never calls callback, while Crosswalk passes back the script's result.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    /**
     * The client is dropped, as are the two below, so none of their callbacks ever run; Crosswalk
     * calls them as pages load.
     */
    public void setUIClient(XWalkUIClient client) {
    }

    public void setResourceClient(XWalkResourceClient client) {
    }

    public void setDownloadListener(XWalkDownloadListener listener) {
    }

    public void onDestroy() {
        history.clear();
    }
}
