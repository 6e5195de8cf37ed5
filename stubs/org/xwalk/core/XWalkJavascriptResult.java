package org.xwalk.core;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public interface XWalkJavascriptResult {
    void confirm();

    void confirmWithResult(String result);

    void cancel();
}
