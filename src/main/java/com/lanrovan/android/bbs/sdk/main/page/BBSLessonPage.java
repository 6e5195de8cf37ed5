/*
 * A main-screen tab for the lesson fragment. Click tracking is sent only for two market builds. A
 * static check decides whether the tab is shown, from the market code or a per-version preference
 * switch.
 */
package com.lanrovan.android.bbs.sdk.main.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSMarketCodeUtils;
import com.lanrovan.android.bbs.sdk.lessontab.BBSLessonTabFragment;
import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSLessonPage extends BBSMainTabPage {

    private BBSLessonTabFragment lessonFragment;

    public BBSLessonPage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public Fragment createFragment() {
        // The lazy cache returns one instance for every call, including the two made in the base
        // constructor.
        if (lessonFragment == null) {
            lessonFragment = BBSLessonTabFragment.newInstance();
        }
        return lessonFragment;
    }

    @Override
    public String getTitle() {
        return "公开课";
    }

    @Override
    public void onTabClick() {
        // The two market checks are separate ifs, so each matching market sends its own event.
        // Other markets send nothing.
        if (BBSMarketCodeUtils.isBaiduMarket()) {
            PointSDK.track("baidu_lesson");
        }
        if (BBSMarketCodeUtils.isXiaomiMarket()) {
            PointSDK.track("xiaomi_lesson");
        }
    }

    @Override
    public int getPressedIcon() {
        return R.mipmap.bbs_main_page_lesson_tab_pressed;
    }

    @Override
    public int getUnpressedIcon() {
        return R.mipmap.bbs_main_page_lesson_tab_unpressed;
    }

    /**
     * The tab shows for either of the two markets regardless of the switch. Other markets depend
     * on the stored switch.
     */
    public static boolean isLessonTabVisible() {
        return BBSMarketCodeUtils.isBaiduMarket() || BBSMarketCodeUtils.isXiaomiMarket() ||
                isMenuSwitchOn();
    }

    /**
     * The key is the prefix followed by the app version. When no value is stored for the current
     * version, the default true applies, so the tab shows until false is written for that version.
     */
    private static boolean isMenuSwitchOn() {
        // The switch key is stored per app version.
        return BBSSharedPreferencesUtils
                .getBoolean("BBS", "menu_switch_prefix" + SDKManager.getInstance().getAppVersion(),
                        true);
    }
}
