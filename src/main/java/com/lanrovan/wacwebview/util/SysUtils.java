/*
 * Returns true only when external storage is fully mounted. For any other state it shows a long
 * toast describing that state, when the state is known, and returns false.
 */
package com.lanrovan.wacwebview.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.lanrovan.wacwebview.R;

/**
 * 系统工具
 */
public class SysUtils {
    /**
     * 判断sd卡的状态
     */
    public static boolean checkSdCardMounted(Context context) {
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED passes, so read-only storage is treated as unavailable.
        if (!sdStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // This array and mMediaStateAlert are parallel: index i of one matches index i of the
            // other, so both must change together and in the same order. For example,
            // MEDIA_REMOVED at index 4 shows wv_Alert_MEDIA_REMOVED.
            String[] mMediaState = {
                    Environment.MEDIA_SHARED,
                    Environment.MEDIA_UNMOUNTED,
                    Environment.MEDIA_UNMOUNTABLE,
                    Environment.MEDIA_BAD_REMOVAL,
                    Environment.MEDIA_REMOVED,
                    Environment.MEDIA_NOFS,
                    Environment.MEDIA_CHECKING,
                    Environment.MEDIA_MOUNTED_READ_ONLY};
            int[] mMediaStateAlert = {
                    R.string.wv_Alert_MEDIA_SHARED,
                    R.string.wv_Alert_MEDIA_UNMOUNTED,
                    R.string.wv_Alert_MEDIA_UNMOUNTABLE,
                    R.string.wv_Alert_MEDIA_BAD_REMOVAL,
                    R.string.wv_Alert_MEDIA_REMOVED,
                    R.string.wv_Alert_MEDIA_NOFS,
                    R.string.wv_Alert_MEDIA_CHECKING,
                    R.string.wv_Alert_MEDIA_MOUNTED_READ_ONLY};

            // A state not in the list shows no toast but still returns false.
            for (int loop = 0; loop < mMediaState.length; loop++) {
                if (sdStatus.equalsIgnoreCase(mMediaState[loop])) {
                    Toast.makeText(context, mMediaStateAlert[loop],
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
            return false;
        }
        return true;
    }

}
