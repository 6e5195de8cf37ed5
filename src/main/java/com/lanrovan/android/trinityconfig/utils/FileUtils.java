/*
 * Helpers for a per-name config directory under the app root directory, whose files are named
 * "name-id" with an integer id. findLatestFile uses parseId to pick the file with the highest id.
 */
package com.lanrovan.android.trinityconfig.utils;

import android.content.Context;

import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static File getConfigDir(Context context, String name) {
        // Null and empty names both throw. mkdirs also creates any missing parent directories.
        if (name == null || name.isEmpty()) throw new NullPointerException("name is required");
        File dir = new File(FileUtil.getRootDir(context), name);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException(name + " config dir create failed");
        }
        return dir;
    }

    public static File findLatestFile(File configDir) {
        if (configDir == null || !configDir.exists()) return null;

        String[] fileNames = configDir.list();
        if (fileNames == null || fileNames.length == 0) {
            return null;
        }
        String latestFile = null;
        // Starting at -1 means file names that don't parse are ignored. With "cfg-3" and "cfg-12",
        // "cfg-12" wins, and if no name parses the result is null.
        int latestId = -1;
        for (String fileName : fileNames) {
            int id = parseId(fileName);
            if (id != -1 && id > latestId) {
                latestId = id;
                latestFile = fileName;
            }
        }

        return latestFile != null ? new File(configDir, latestFile) : null;
    }

    public static List<File> listFiles(File dir) {
        if (dir == null || !dir.exists())
            return null;
        List<File> files = new ArrayList<>();
        String[] fileNames = dir.list();
        for (String fileName : fileNames) {
            files.add(new File(dir, fileName));
        }
        return files;
    }

    /**
     * Only names with exactly one hyphen qualify. "cfg-7" gives 7, while "my-cfg-7", "cfg" and a
     * non-numeric suffix all give -1.
     */
    public static int parseId(String fileName) {
        String[] nameAndId = fileName.split("-");
        if (nameAndId.length == 2) {
            try {
                return Integer.valueOf(nameAndId[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Follows the same one-hyphen rule as parseId and returns null otherwise.
     */
    public static String parseName(String fileName) {
        String[] nameAndId = fileName.split("-");
        if (nameAndId.length == 2) {
            return nameAndId[0];
        }
        return null;
    }

}
