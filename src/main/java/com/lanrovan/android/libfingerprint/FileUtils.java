/*
 * Totals the bytes under external storage by file type. collectStorageUsage starts a recursive
 * walk in accumulateFileSize, which classifies each regular file by the lower-cased text after the
 * last dot and adds its length to an "image", "video" or "other" key through addSizeToJson. A key
 * appears in the result only when at least one file of that kind was found.
 */
package com.lanrovan.android.libfingerprint;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class FileUtils {

    private static final String[] imageExtensions = {
            "png",
            "jpg",
            "jpeg",
            "gif",
            "bmp",
            "svg"
    };

    private static final String[] videoExtensions = {
            "avi",
            "rm",
            "rmvb",
            "mp4",
    };


    public static JSONObject collectStorageUsage() {
        File sdcardFile = Environment.getExternalStorageDirectory();
        JSONObject json = new JSONObject();
        accumulateFileSize(sdcardFile, json);
        return json;
    }

    public static void accumulateFileSize(File file, JSONObject collector) {
        if (file != null) {
            if (file.isDirectory()) {
                // listFiles returns null for an unreadable directory or on an I/O error, and that
                // subtree is then skipped rather than counted.
                File[] childFiles = file.listFiles();
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        accumulateFileSize(childFile, collector);
                    }
                }
            } else {
                // The extension is taken from the whole absolute path, so a name without a dot
                // inside a dotted folder yields text containing a slash and lands in "other";
                // "A.JPG" becomes "jpg" and counts as an image.
                String extension = getFileExtension(file.getAbsolutePath()).toLowerCase();
                if (containsString(extension, imageExtensions)) {
                    FileUtils.addSizeToJson(collector, "image", file.length());
                } else if (containsString(extension, videoExtensions)) {
                    FileUtils.addSizeToJson(collector, "video", file.length());
                } else {
                    FileUtils.addSizeToJson(collector, "other", file.length());
                }
            }
        }
    }

    public static void addSizeToJson(JSONObject json, String key, long size) {
        try {
            if (json != null && !TextUtils.isEmpty(key)) {
                // optLong gives 0 for an absent key, so the first file of a kind starts its total;
                // sizes 100 then 250 leave the key at 350.
                long oldSize = json.optLong(key, 0);
                if (oldSize != 0) {
                    json.remove(key);
                }
                json.put(key, oldSize + size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getFileExtension(String filePath) {
        if (filePath != null) {
            if (filePath.length() > 0) {
                int i = filePath.lastIndexOf('.');
                // The dot must exist and must not be the last character: "clip.mp4" gives "mp4",
                // while "notes." and "README" give "".
                if (i > -1 && i < filePath.length() - 1) {
                    return filePath.substring(i + 1);
                }
            }
        }
        return "";//空扩展名
    }

    public static boolean containsString(String target, String[] list) {
        boolean res = false;
        for (String str : list) {
            // Matching is exact and case-sensitive, which is why accumulateFileSize lower-cases
            // the extension first.
            if (TextUtils.equals(target, str)) {
                res = true;
                break;
            }
        }
        return res;
    }
}
