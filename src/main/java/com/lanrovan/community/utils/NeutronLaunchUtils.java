/*
 * Opens the registration and privacy agreement pages by routing, through the Neutron manager, a
 * bundle built from the activity and a fixed route string.
 */
package com.lanrovan.community.utils;

import android.app.Activity;

import com.lanrovan.android.bbs.lib.profession.utils.BBSLibNeutronUtils;
import com.lanrovan.android.neutron.NeutronManage;

public class NeutronLaunchUtils {
    public static void openRegisterProtocol(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/lanrovan-register-protocol")
        );
    }

    public static void openPrivacyProtocol(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/lanrovan-privacy-protocol")
        );
    }
}
