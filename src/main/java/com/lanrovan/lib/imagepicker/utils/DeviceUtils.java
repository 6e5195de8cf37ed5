/*
 * Reads device facts: the default display's width and height in pixels, and whether external
 * storage counts as mounted.
 */
package com.lanrovan.lib.imagepicker.utils;

import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

public class DeviceUtils {
    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Uses the deprecated Display getters; the result is the raw size of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();//屏幕的宽
    }

    /**
     * 获取屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /********
     * 判断存储卡是否加载成功
     */
    public static boolean isExternalStorageMounted() {
        // 获取外部存储设备的状态
        String state = Environment.getExternalStorageState();

        // Starts as true, so only states found in the list below count as not mounted, and any
        // state string outside that list yields true.
        boolean mount = true;
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            mount = true;
        } else {
            // Example: MEDIA_MOUNTED_READ_ONLY is in this list, so read-only storage is reported
            // as not mounted.
            String[] mMediaState = {Environment.MEDIA_SHARED, Environment.MEDIA_UNMOUNTED,
                Environment.MEDIA_UNMOUNTABLE, Environment.MEDIA_REMOVED,
                Environment.MEDIA_BAD_REMOVAL, Environment.MEDIA_NOFS, Environment.MEDIA_CHECKING,
                Environment.MEDIA_MOUNTED_READ_ONLY};

            for (int i = 0; i < mMediaState.length; i++) {
            if (state.equalsIgnoreCase(mMediaState[i])) {
                mount = false;
                break;
            }
            }
        }
        return mount;
    }
}
