/*
 * Wires the home-tab button row in SDK mode by matching each button's label text to a click
 * handler. The tips and lesson handlers also hide that button's "new" badge, whose view is
 * remembered when the listener is attached, and store the click time. The message and more
 * handlers only log an event and launch a screen. Click times go to shared preferences in a store
 * named from the SDK host key. The static save methods can be called without a holder instance.
 */
package com.lanrovan.android.bbs.sdk.hometab.button;

import android.app.Activity;
import android.view.View;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.jz.hometab.button.BBSTipsTabButtonHolder;
import com.lanrovan.android.bbs.sdk.widget.RecyclerButtonView;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * The SDK-mode button row of the home tab (锦囊, 公开课, 消息, 更多).
 */
public class BBSHomeTabSdkModeButton extends BBSTipsTabButtonHolder {

    /**
     * Keys are prefixed with the simple class name, so this one is
     * "BBSHomeTabSdkModeButtonKEY_TIPS_CLICK_TIME"; the two keys differ only in their suffix.
     */
    public static final String TIPS_CLICK_KEY = BBSHomeTabSdkModeButton.class.getSimpleName() + "KEY_TIPS_CLICK_TIME";
    public static final String CLASS_CLICK_KEY = BBSHomeTabSdkModeButton.class.getSimpleName() + "KEY_CLASS_CLICK_TIME";

    /**
     * Badge view of the tips button, set only in setClickListener when a button labelled 锦囊 is
     * found, so setTipsVisible needs that call to have happened first.
     */
    private View tipsView;

    private View classView;

    public BBSHomeTabSdkModeButton(View itemView) {
        super(itemView);
    }

    @Override
    protected void setClickListener(final View itemView, final int position) {
        // Buttons are looked up by position, and the switch then goes by the visible label, so a
        // label outside the four cases gets no listener at all.
        RecyclerButtonView.Item item = buttonView.buttons.get(position);
        // The cast needs the row's view context to be an Activity, since every handler launches
        // from it.
        Activity activity = (Activity) itemView.getContext();
        switch (String.valueOf(item.nameView.getText())) {
            case "锦囊":
                tipsView = item.newIconView;
                item.setOnclickListener(v -> onTipsClick(activity, v));
                break;
            case "公开课":
                classView = item.newIconView;
                item.setOnclickListener(v -> onLessonClick(activity, v));
                break;
            case "消息":
                item.setOnclickListener(v -> onMessageClick(activity, v));
                break;
            case "更多":
                item.setOnclickListener(v -> onMoreClick(activity, v));
                break;
            default:
                break;
        }
    }

    /**
     * Logs the event, opens the tips tab, then hides the badge and records the click time, in that
     * order.
     */
    final void onTipsClick(Activity activity, View view) {
        PointSDK.track("newsdk_homepage_tips");
        BBSLaunchUtils.launchTipsTab(activity);
        setTipsVisible(false);
        saveTipsClickTime(System.currentTimeMillis());
    }

    /**
     * Same steps as onTipsClick, but for the lesson button's badge and click-time key.
     */
    final void onLessonClick(Activity activity, View view) {
        PointSDK.track("newsdk_homepage_lesson");
        BBSNeutronLaunchUtils.launchLesson(activity);
        setClassVisible(false);
        saveClassClickTime(System.currentTimeMillis());
    }

    /**
     * Static because it touches no badge or stored time; it only logs the event and launches the
     * message screen.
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
        // GONE rather than INVISIBLE, so the hidden badge takes up no layout space.
        tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClassVisible(boolean visible) {
        classView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void saveTipsClickTime(long time) {
        // The host key is passed through getPrivateKeyName to name the preference store, so the
        // time is kept per host.
        String key = SDKManager.getInstance().getExtractor().getHostKey();
        key = BBSSharedPreferencesUtils.getPrivateKeyName(key);
        BBSSharedPreferencesUtils.putLong2(key, TIPS_CLICK_KEY, time);
    }

    public static void saveClassClickTime(long time) {
        String key = SDKManager.getInstance().getExtractor().getHostKey();
        key = BBSSharedPreferencesUtils.getPrivateKeyName(key);
        BBSSharedPreferencesUtils.putLong2(key, CLASS_CLICK_KEY, time);
    }

}
