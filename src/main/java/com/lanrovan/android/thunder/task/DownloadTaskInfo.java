/*
 * A snapshot of a download request's settings, written as JSON to a file whose path is derived
 * from the url.
 */
package com.lanrovan.android.thunder.task;

import com.google.gson.Gson;
import com.lanrovan.android.thunder.request.ThunderDownloadRequest;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;

/**
 * What a download task needs to be resumed after a restart; saved as JSON in its ".td" file.
 */
public class DownloadTaskInfo {
    public String url;
    public boolean resumable;
    public int retryCount;
    public String etag;

    /**
     * Copies url, resumable and retryCount; etag stays null here.
     */
    public static DownloadTaskInfo fromRequest(ThunderDownloadRequest request) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.url = request.getDownloadUrl();
        info.resumable = request.isResumable();
        info.retryCount = request.getRetryCount();
        return info;
    }

    /**
     * url must be set first, because it chooses the file; Gson leaves null fields, such as an
     * unset etag, out of the JSON.
     */
    public void save() {
        FileUtil.writeString(new File(DownloadFilePath.getTaskInfoFilePath(url)), new Gson().toJson(this));
    }
}
