/*
 * Caches the id in a static after the first successful read, so the file is read at most once per
 * process. Synchronization stops two threads from each writing a new id.
 */
package com.lanrovan.android.monitorsdk.crash.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A random id for this installation, made on first use and kept in the file ACRA-INSTALLATION.
 */
public class Installation {

    private static String sID;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), "ACRA-INSTALLATION");
            try {
                // A new id is written only when the file is missing, so an existing id lasts
                // across runs.
                if (!file.exists()) {
                    OutputStream out = new FileOutputStream(file);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                sID = IOUtils.streamToString(new FileInputStream(file));
            } catch (Exception e) {
                // The fallback isn't cached, so the next call tries the file again.
                return "Couldn't retrieve InstallationId";
            }
        }
        return sID;
    }
}
