/*
 * The held-back nav bar updates become visible only when applyBatch is called.
 */
package com.android.lanrovan.webview.app.nav;

/**
 * A nav bar that collects the updates made while the page is created and applies them at once.
 */
public interface INavBarBatchApplyable {
    void applyBatch();
}
