package com.tencent.tinker.lib.listener;

import android.content.Context;

/**
 * Stand-in for Tinker's default patch listener (see TinkerInstaller).
 */
public class DefaultPatchListener {

    public DefaultPatchListener(Context context) {
    }
}
