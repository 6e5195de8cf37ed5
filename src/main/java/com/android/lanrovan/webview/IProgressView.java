/*
 * Page load progress: WacWebViewFragment calls start in showLoading and reset in hideProgress.
 */
package com.android.lanrovan.webview;

public interface IProgressView {
    void start();

    void onProgressChanged(int progress);

    void reset();
}
