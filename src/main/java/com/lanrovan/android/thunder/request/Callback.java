/*
 * Both outcomes hand back the request itself, and onError adds the Throwable that ended the
 * download.
 */
package com.lanrovan.android.thunder.request;

/**
 * The outcome of a download request: the file is at its destination, or the download failed.
 */
public interface Callback {

    void onSuccess(ThunderDownloadRequest thunderRequest);

    void onError(ThunderDownloadRequest thunderRequest, Throwable e);
}
