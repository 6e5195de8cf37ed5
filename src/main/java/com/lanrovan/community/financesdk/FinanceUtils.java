package com.lanrovan.community.financesdk;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;

public class FinanceUtils {

    public static void setLanrovanTokenFlag(boolean hasSet) {
        // This is stored in preference file "finances_sdk_user_profile" under key
        // "key_has_set_lanrovan_token".
        BBSSharedPreferencesUtils.putBoolean4("finances_sdk_user_profile", "key_has_set_lanrovan_token", hasSet);
    }
}
