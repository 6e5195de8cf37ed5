/*
 * Keeps in memory the last Intent set on it and a map from each local image File to its uploaded
 * URL, with at most one URL per file.
 */
package com.lanrovan.android.bbs.lib.profession.post;

import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BBSPostRepositoryImpl implements BBSPostContract.BBSPostRepository {

    private Intent lastIntent;
    private Map<File, String> urlsByFile;

    /*package*/ BBSPostRepositoryImpl() {
        urlsByFile = new HashMap<>();
    }

    @Override
    public void setIntent(Intent intent) {
        lastIntent = intent;
    }

    @Override
    public Intent getIntent() {
        return lastIntent;
    }

    @Override
    public int getUrlCount() {
        return urlsByFile == null ? 0 : urlsByFile.size();
    }

    @Override
    public void putUrl(File file, String url) {
        // Removing and then putting is the same as a plain put: a repeated file keeps only its
        // latest URL.
        if (urlsByFile.containsKey(file)) {
            urlsByFile.remove(file);
        }
        urlsByFile.put(file, url);
    }

    @Override
    public String getUrlByPath(String path) {
        String result = "";
        // A linear scan that compares absolute paths. It returns the first match, or an empty
        // string when no file matches.
        for (Map.Entry<File, String> entry : urlsByFile.entrySet()) {
            if (TextUtils.equals(entry.getKey().getAbsolutePath(), path)) {
                return entry.getValue();
            }
        }
        return result;
    }

    @Override
    public Map<File, String> getUrlMap() {
        // The live map is returned, so changes callers make to it also change getUrlCount and
        // later lookups.
        return urlsByFile;
    }
}
