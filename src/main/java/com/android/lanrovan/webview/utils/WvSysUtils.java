/*
 * Checks that external storage is mounted read-write and, if it is not, shows a Toast naming the
 * current storage state.
 */
package com.android.lanrovan.webview.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.android.lanrovan.webview.R;

public class WvSysUtils {

    public static boolean checkExternalStorage(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // mMediaState and mMediaStateAlert are parallel arrays: index i pairs a state with its
            // message, so both must keep the same length and order.
            String[] mMediaState = { Environment.MEDIA_SHARED, Environment.MEDIA_UNMOUNTED, Environment.MEDIA_UNMOUNTABLE,
                    Environment.MEDIA_BAD_REMOVAL, Environment.MEDIA_REMOVED, Environment.MEDIA_NOFS, Environment.MEDIA_CHECKING,
                    Environment.MEDIA_MOUNTED_READ_ONLY };
            int[] mMediaStateAlert = { R.string.webv_Alert_MEDIA_SHARED,
                                       R.string.webv_Alert_MEDIA_UNMOUNTED,
                                       R.string.webv_Alert_MEDIA_UNMOUNTABLE,
                                       R.string.webv_Alert_MEDIA_BAD_REMOVAL,
                                       R.string.webv_Alert_MEDIA_REMOVED, R.string.webv_Alert_MEDIA_NOFS,
                                       R.string.webv_Alert_MEDIA_CHECKING,
                                       R.string.webv_Alert_MEDIA_MOUNTED_READ_ONLY };
            for (int i = 0; i < mMediaState.length; i++) {
                if (state.equalsIgnoreCase(mMediaState[i])) {
                    Toast.makeText(context, mMediaStateAlert[i], Toast.LENGTH_LONG).show();
                    break;
                }
            }
            // Any state other than MEDIA_MOUNTED returns false, including one with no matching
            // message, in which case no Toast is shown; the first match ends the loop.
            return false;
        }
        return true;
    }
}
