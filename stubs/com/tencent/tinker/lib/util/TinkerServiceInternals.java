package com.tencent.tinker.lib.util;

import android.content.Context;

/**
 * Stand-in for Tinker's service helpers (see TinkerInstaller): the stand-in merges in the app's
 * own process, so there is no patch process to end.
 */
public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
