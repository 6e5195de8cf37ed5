/*
 * Helpers of the recovery code: a null check that fails with RecoveryException, and a wipe of the
 * app's files, cache, databases and preference directories found through the Context that Recovery
 * holds.
 */
package com.lanrovan.guarder.utils;

import android.content.Context;

import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.guarder.exception.RecoveryException;

import java.io.File;

public class RecoveryUtil {

    /**
     * Returns the reference, or throws RecoveryException with the message when it is null.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new RecoveryException(message);
        }
        return reference;
    }

    /**
     * Deletes the app's local data: files, cache, databases and preferences.
     */
    public static void clearAppData() {
        // A null Context here ends the call with NullPointerException before anything is deleted.
        Context context = Recovery.getInstance().getContext();
        File dataDir = new File(context.getApplicationInfo().dataDir);
        for (File dir : new File[]{context.getFilesDir(), context.getCacheDir(),
                new File(dataDir, "databases"), new File(dataDir, "shared_prefs")}) {
            delete(dir);
        }
    }

    /**
     * Empties a directory depth first and leaves the directory itself; each child is deleted after
     * its own contents, since a non-empty directory can't be removed. A plain file or unreadable
     * directory gives null from listFiles and ends that branch, and a failed delete is not
     * reported.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }
}
