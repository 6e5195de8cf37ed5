package com.lanrovan.android.bbs.sdk.hometab.button;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSHomeTabSdkModeButton extends RecyclerView.ViewHolder {

    /**
     * Keys are prefixed with the class's simple name, so renaming the class changes them and click
     * times saved earlier are no longer found.
     */
    private static final String tipsClickKey = BBSHomeTabSdkModeButton.class.getSimpleName() + "KEY_TIPS_CLICK_TIME";
    private static final String classClickKey = BBSHomeTabSdkModeButton.class.getSimpleName() + "KEY_CLASS_CLICK_TIME";

    private View tipsView;

    private View classView;

    protected BBSHomeTabSdkModeButton() {
        super(null);
    }

    /**
     * Once the user opens the tips tab, its marker is hidden and the click time is persisted so it
     * outlives this holder.
     */
    final void onTipsClick(Activity activity, View view) {
        PointSDK.track("newsdk_homepage_tips");
        BBSLaunchUtils.launchTipsTab(activity);
        setTipsVisible(false);
        saveTipsClickTime(System.currentTimeMillis());
    }

    final void onLessonClick(Activity activity, View view) {
        PointSDK.track("newsdk_homepage_lesson");
        BBSNeutronLaunchUtils.launchLesson(activity);
        setClassVisible(false);
        saveClassClickTime(System.currentTimeMillis());
    }

    /**
     * Static because it touches no per-holder view state; there is no marker to clear for
     * messages.
     */
    static void onMessageClick(Activity activity, View view) {
        PointSDK.track("newsdk_homepage_message");
        BBSNeutronLaunchUtils.launchMessage(activity);
    }

    static void onMoreClick(Activity activity, View view) {
        PointSDK.track("newsdk_homepage_more");
        BBSLaunchUtils.launchUserHomeTab(activity);
    }

    public void setTipsVisible(boolean visible) {
        tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClassVisible(boolean visible) {
        classView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stored in a preference file named from the host app's info, so each host keeps its own
     * value; the time is in epoch milliseconds.
     */
    public static void saveTipsClickTime(long time) {
        String key = SDKManager.getInstance().getExtractor().getHostInfo();
        key = BBSSharedPreferencesUtils.getPrivateKeyName(key);
        BBSSharedPreferencesUtils.putLong2(key, tipsClickKey, time);
    }

    public static void saveClassClickTime(long time) {
        String key = SDKManager.getInstance().getExtractor().getHostInfo();
        key = BBSSharedPreferencesUtils.getPrivateKeyName(key);
        BBSSharedPreferencesUtils.putLong2(key, classClickKey, time);
    }

}
