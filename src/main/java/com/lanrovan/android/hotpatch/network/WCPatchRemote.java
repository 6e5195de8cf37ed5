/*
 * Starts a download of a patch file from a URL to a destination path through
 * ThunderRequestManager, with a retry count of 10, and tells the given listener when the request
 * succeeds.
 */
package com.lanrovan.android.hotpatch.network;

import com.lanrovan.android.hotpatch.PatchDownloadListener;
import com.lanrovan.android.thunder.request.Callback;
import com.lanrovan.android.thunder.request.ThunderDownloadRequest;
import com.lanrovan.android.thunder.request.ThunderRequestManager;

public class WCPatchRemote{

	/**
	 * Returns the value from submit(). The listener receives onDownloaded(null) when the download
	 * succeeds.
	 */
	public int download(String url, String path, final PatchDownloadListener listener) {
        // The anonymous callback holds a reference to listener, so listener must be non-null or
        // onSuccess throws when the download finishes.
        ThunderDownloadRequest downloadRequest = new ThunderDownloadRequest.Builder()
                .downloadUrl(url)
                .retryCount(10)
                .destinationPath(path)
                .callback(new Callback() {
                    @Override
                    public void onSuccess(ThunderDownloadRequest thunderRequest) {
                        // The argument is always null, so listeners can't read the downloaded file
                        // from it; they must use the path they passed in.
                        listener.onDownloaded(null);
                    }

                    @Override
                    public void onError(ThunderDownloadRequest thunderDownloadRequest, Throwable cause) {

                    }
                }).build();

        return ThunderRequestManager.getInstance().submit(downloadRequest);
    }
}
