/*
 * Keeps whether the reward guide should be shown as a static flag backed by a per-user preference
 * entry.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

public class AnswerBlackboard {

    static public boolean needShowRewardGuide = false;

    // 从本地存储读取是否需要展示打赏引导，默认需要
    static {
        // Runs once, when the class is first used, keyed by the user id at that moment; a missing
        // entry reads as true.
        needShowRewardGuide = BBSSharedPreferencesUtils.getBoolean(BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId()), "is_need_reward_guide", true);
    }


    static public void setNeedShowRewardGuide(boolean guide) {
        needShowRewardGuide = guide;
        // Writes memory and storage together, so the flag survives restarts.
        BBSSharedPreferencesUtils.putBoolean4(BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId()), "is_need_reward_guide", guide);

    }

}
