package com.lanrovan.lib.imagepicker.utils;

import android.net.Uri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UriUtils {

    public static Uri toUri(String path) {
        if (path.startsWith("http")) {
            return Uri.parse(path);
        } else {
            return Uri.parse("file://" + path);
        }
    }

    public static File toFile(Uri uri) {
        File file = null;
        String uriString = uri.toString();

        if (uriString.startsWith("file://")) {
            file = new File(uriString.substring("file://".length(), uriString.length()));
        }

        return file;
    }

    public static URL toUrl(Uri uri) {
        URL url = null;
        try {
            // A scheme that java.net.URL cannot handle makes the constructor throw, and null is
            // returned.
            url = new URL(uri.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    public static int getResId(Uri uri) {
        String uriString = uri.toString();
        int resId = -1;
        if (uriString.startsWith("res://")) {
            // 取最后一段路径作为资源id
            String[] paths = uriString.split("/");
            resId = Integer.valueOf(paths[paths.length - 1]);
        }

        return resId;
    }
}
