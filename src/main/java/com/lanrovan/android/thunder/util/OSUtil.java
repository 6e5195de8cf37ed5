/*
 * Two static device checks: whether the running process is the app's main process, and how many
 * bytes of internal storage are free.
 */
package com.lanrovan.android.thunder.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class OSUtil {

    /**
     * True when this process carries the package's name (no ":suffix"), or can't be looked up.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the answer defaults to the main process.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // A secondary process such as "pkg:push" differs from "pkg" and gives false; if no
                // entry matches this pid, the method also returns true.
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * Free bytes of the internal storage; 0 when unknown.
     */
    public static long getAvailableRomSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Bytes = free blocks × block size, so 1,000 blocks of 4,096 bytes give 4,096,000. Any
            // failure, such as these long methods missing on older Android versions, gives 0.
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Throwable t) {
            return 0;
        }
    }
}
