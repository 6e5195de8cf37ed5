/*
 * Engine-neutral dialog result: one confirm carries a reply string, the other none.
 */
package com.android.lanrovan.webview;

/**
 * The answer to a JS alert, confirm or prompt dialog.
 */
public interface WacJsResult {
    void confirm();

    void confirm(String result);

    void cancel();
}
