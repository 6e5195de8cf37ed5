package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import unnamed.BbsSdk;

@Keep public class BBSParamsForRNHost {
    public String hostType;

    /**
     * Any other hostType, including null, falls back to the bbs host.
     */
    public String getHost() {
        if (TextUtils.equals(hostType, "bbs")) {
            return BbsSdk.getConfig().getBbsHost();
        } else if (TextUtils.equals(hostType, "bbs_node")) {
            return BbsSdk.getConfig().getBbsNodeHost();
        }

        return BbsSdk.getConfig().getBbsHost();
    }
}
