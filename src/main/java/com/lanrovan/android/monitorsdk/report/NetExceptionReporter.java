/*
 * Reuses ExceptionReporter's collection and logging, changing only the folder to "net-monitor" and
 * the suffix to ".net", which are assigned after the superclass sets its defaults.
 */
package com.lanrovan.android.monitorsdk.report;

import android.content.Context;

import com.lanrovan.android.monitorsdk.config.Config;

import java.util.Map;

public class NetExceptionReporter extends ExceptionReporter {
    private static final String NET_FOLDER_NAME = "net-monitor";

    public NetExceptionReporter(Context context, Config config, Map<String, String> customDat) {
        super(context, config, customDat);
        mFileSuffix = ".net";
        mFolderName = NET_FOLDER_NAME;
    }
}
