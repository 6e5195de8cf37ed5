/*
 * Resolves hostType to a base host from BBSHostConfig, and only "bbs_node" selects the alternate
 * host. TextUtils.equals accepts null, so an unset hostType reaches the final return instead of
 * throwing.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;

@Keep public class BBSParamsForRNHost {
    public String hostType;

    /**
     * Any other hostType, including null, falls back to the bbs host.
     */
    public String getHost() {
        if (TextUtils.equals(hostType, "bbs")) {
            return BBSHostConfig.getBbsHost();
        } else if (TextUtils.equals(hostType, "bbs_node")) {
            return BBSHostConfig.getBbsAlternateHost();
        }

        return BBSHostConfig.getBbsHost();
    }
}
