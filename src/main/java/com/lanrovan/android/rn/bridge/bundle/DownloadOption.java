/*
 * config starts as a new request with its default settings, so it is non-null unless a caller
 * replaces it.
 */
package com.lanrovan.android.rn.bridge.bundle;

import com.lanrovan.android.thunder.request.ThunderDownloadRequest;

/**
 * Download settings: config is the request whose settings (resumable, retry count) each bundle
 * download starts from.
 */
public class DownloadOption {
    public ThunderDownloadRequest config = new ThunderDownloadRequest();
}
