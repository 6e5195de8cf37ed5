/*
 * log has an empty body, so calls to it produce no output.
 */
package com.android.lanrovan.webview.utils;

public class WvLogUtils {
    public static void log(String tag, String msg) {
    }
}
