/*
 * Keeps the id of the last closed piaodai in a static field. It is read from shared preferences
 * when the class loads, defaults to an empty string, and is written back on every set.
 */
package com.lanrovan.android.bbs.sdk.hometab;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;

public class BBSHomeBlackboard {

    public static String lastClosedPiaodaiId = BBSSharedPreferencesUtils.getString("bbs_last_close_piaodai_id", "");

    public static void setLastClosedPiaodaiId(String lastClosedPiaodaiId) {
        BBSHomeBlackboard.lastClosedPiaodaiId = lastClosedPiaodaiId;
        BBSSharedPreferencesUtils.putString4("bbs_last_close_piaodai_id", lastClosedPiaodaiId);
    }
}
