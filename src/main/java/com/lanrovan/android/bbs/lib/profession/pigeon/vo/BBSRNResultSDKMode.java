/*
 * Reads the flag from BBSLibConfig each time an instance is created, so a new instance reflects
 * the mode at that moment.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;

/**
 * Tells RN whether the forum runs as an SDK inside another app.
 */
@Keep
public class BBSRNResultSDKMode {
    public boolean isSdkMode = BBSLibConfig.isSdkMode();
}
