/*
 * Carries a single url string for the page to launch, kept by @Keep.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

@Keep public class BBSParamsForLaunchNativePage {
    public String url;
}
