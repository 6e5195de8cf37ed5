/*
 * Three hooks: progress with the total and finished sizes for the named bundle, then success or
 * failure.
 */
package com.lanrovan.android.rn.bridge.bundle;

import com.lanrovan.android.rn.bridge.vo.WaxBundle;

/**
 * Progress and outcome of a bundle download (RNBridgeUpdateManager.downloadBundles).
 */
public interface DownloadCallback {
    void onProgress(int totalSize, int finishedSize, WaxBundle bundle);

    void onSuccess();

    void onFailure(Throwable throwable);
}
