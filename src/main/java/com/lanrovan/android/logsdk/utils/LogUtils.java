/*
 * Network and compression helpers used by the log upload.
 */
package com.lanrovan.android.logsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class LogUtils {

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which isNetworkAvailable treats as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The UTF-8 bytes of the text, gzip-compressed; null if compressing fails.
     */
    public static byte[] gzip(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes("UTF-8"));
            // close finishes the gzip stream and writes its trailer, so it must come before
            // toByteArray or the output is incomplete.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            // A null text also ends here and yields null.
            return null;
        }
    }
}
