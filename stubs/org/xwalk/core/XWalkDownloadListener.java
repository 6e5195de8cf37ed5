package org.xwalk.core;

import android.content.Context;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public abstract class XWalkDownloadListener {
    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimetype, long contentLength);
}
