/*
 * Runs launch-time screens and checks for an activity: the first-run guide, a delayed favorite
 * prompt, an update dialog, a launch ad and a per-version menu switch. The guide and favorite
 * decisions come from the launch counters in LaunchInfoUtils. The dialogs are shown through the
 * controller returned by BBSDialogController, which is told to dismiss each one when it closes.
 * Update, ad and menu data arrive through RemoteClient subscriptions, so their callbacks run after
 * these methods return.
 */
package com.lanrovan.community.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSActivityUtils;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSComparableDialogController;
import com.lanrovan.android.bbs.lib.profession.utils.BBSDialogController;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibNeutronUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.community.remote.RemoteClient;
import com.lanrovan.community.remote.vo.AppMenuData;
import com.lanrovan.community.remote.vo.LaunchAdData;
import com.lanrovan.community.remote.vo.UpDateData;
import com.lanrovan.community.userguide.UserGuide;
import com.lanrovan.community.widget.FavoriteDialog;
import com.lanrovan.community.widget.LaunchAdDialog;
import com.lanrovan.lib.common.sdk.SDKManager;

public class LaunchUtils {
    /**
     * Static, so the guide opens at most once per process even if several activities call
     * showUserGuide during the first launch.
     */
    private static boolean hasShownUserGuide = false;

    public static void openNickName(Activity activity) {
        NeutronManage.getInstance().route(
                BBSLibNeutronUtils.openBundle(activity, "nt://sdk-bbs2/nickName")
        );
    }


    /**
     * Depends on recordLaunch having already counted this launch; the flag is set even when the
     * market code check skips the guide, so that case also ends further tries.
     */
    public static void showUserGuide(Activity activity) {
        boolean firstLanch = LaunchInfoUtils.LaunchUtils.isFirstLaunch();

        if (firstLanch && !hasShownUserGuide) {
            hasShownUserGuide = true;
            if (!SDKManager.getInstance().getMarketCode().equalsIgnoreCase("25a00080")) {
                activity.startActivity(new Intent(activity, UserGuide.class));
            }
        }
    }

    public static void showFavoriteDialogDelayed(final Activity activity) {
        // The Handler is created on the calling thread, so this must be called from a thread with
        // a Looper; the half-second delay runs before any of the checks in showFavoriteDialog.
        new Handler().postDelayed(() -> showFavoriteDialog(activity), 500);
    }

    static void showFavoriteDialog(Activity activity) {

        // The activity may have closed during the delay.
        if (!BBSActivityUtils.isActivityAlive(activity)) {
            return;
        }

        if (!LaunchInfoUtils.LaunchUtils.shouldShowFavorite()) {
            return;
        }

        final FavoriteDialog dialog = new FavoriteDialog(activity);
        BBSComparableDialogController controller = BBSDialogController.getController(activity);

        if (controller == null) {
            return;
        }

        // On dismiss the controller is told to drop this dialog; the DialogInterface argument is
        // not used.
        dialog.setOnDismissListener(dialogInterface ->
                dismissFavoriteDialog(controller, dialog, dialogInterface));

        controller.showDialog(dialog);
    }

    static void dismissFavoriteDialog(BBSComparableDialogController controller, FavoriteDialog dialog,
                                      DialogInterface dialogInterface) {
        controller.dismissDialog(dialog);
    }

    public static void checkUpdate(Activity activity) {
        RemoteClient.fetchUpdateInfo().subscribe(new SimpleSubscriber<UpDateData>() {
            @Override
            public void onNext(UpDateData data) {
                if (data != null) {
                    data.showUpdateDialog(activity);
                }
            }
        });
    }

    public static void fetchLaunchAd(Activity activity, boolean isOnCreate) {
        RemoteClient.fetchLaunchAd(isOnCreate).subscribe(new SimpleSubscriber<LaunchAdData>() {
            @Override
            public void onNext(LaunchAdData result) {
                BBSComparableDialogController controller = BBSDialogController.getController(activity);
                // The ad is shown only when there is a result, a controller and a non-empty url.
                if (result != null && controller != null && !TextUtils.isEmpty(result.data.url)) {
                    final Dialog dialog = new LaunchAdDialog(activity, result);
                    dialog.setOnDismissListener(dialog1 -> {
                        controller.dismissDialog(dialog);
                    });
                    controller.showDialog(dialog);
                }
            }
        });
    }

    /**
     * The requested flag is keyed per app version and is set only when the server status is not 1,
     * so while the status is 1 every call asks the server again.
     */
    public static void checkMenuSwitch(final Activity activity) {
        boolean requested = BBSSharedPreferencesUtils.getBoolean("BBS",
                "MENU_SWITCH_REQUESTED_PREFIX"
                        + SDKManager.getInstance().getAppVersion(), false);

        if (!requested) {
            RemoteClient.fetchAppMenu().subscribe(new SimpleSubscriber<AppMenuData>() {
                @Override
                public void onNext(AppMenuData data) {
                    if (data != null) {
                        boolean isHide = false;
                        String currentVerson = SDKManager.getInstance().getAppVersion();

                        // With status 1, the column is hidden only when the current version
                        // appears exactly in the comma list: hideVersions 2.0,2.1 with version 2.1
                        // hides it, but 2.1.0 does not match. Any other status shows the column.
                        if ("1".equals(data.getData().getStatus())) {
                            if (data.getData().getHideVersions() != null) {
                                String[] hideVersions = data.getData().getHideVersions().split(",");
                                for (String hide : hideVersions) {
                                    if (hide.equals(currentVerson)) {
                                        isHide = true;
                                        break;
                                    }
                                }
                            }

                        } else {
                            BBSSharedPreferencesUtils.putBoolean4("BBS",
                                    "MENU_SWITCH_REQUESTED_PREFIX"
                                            + SDKManager.getInstance().getAppVersion(), true);
                        }
                        // The switch is stored per app version as "column shown" (read so by the
                        // lesson page), and a later answer overwrites an earlier one.
                        BBSSharedPreferencesUtils.putBoolean4("BBS",
                                "menu_switch_prefix"
                                        + SDKManager.getInstance().getAppVersion(), !isHide);
                    }
                }

                @Override
                public void onError(Throwable e) {

                    //出现异常隐藏栏目
                    BBSSharedPreferencesUtils.putBoolean4("BBS",
                            "menu_switch_prefix"
                                    + SDKManager.getInstance().getAppVersion(), false);
                }
            });
        }

    }
}
