/*
 * Writes a byte array to a file in one call and reports success as a boolean.
 */
package com.jalvotra.financessdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean writeBytes(byte[] srcBytes, File destFile) {
        // Null or empty data, or a null file, returns false without touching the disk.
        if (srcBytes == null || srcBytes.length < 1 || destFile == null) {
            return false;
        }
        boolean success;
        FileOutputStream fos = null;
        try {
            // Replaces any existing content; the stream is closed in finally whether or not the
            // write failed.
            fos = new FileOutputStream(destFile);
            fos.write(srcBytes);
            fos.flush();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            StrongUtils.closeQuietly(fos);
        }
        return success;
    }
}
