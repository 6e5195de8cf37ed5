/*
 * A single-method callback that receives a download result of whatever type the implementer picks.
 */
package com.lanrovan.android.hotpatch;

/**
 * Told when a patch file has been downloaded to its path.
 */
public interface PatchDownloadListener<T> {

    void onDownloaded(T result);
}
