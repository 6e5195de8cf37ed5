/*
 * Reports each request error to the user as a toast of the error's message, through the showError
 * hook that subclasses can override.
 */
package com.lanrovan.android.loginregistersdk.network;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public class LrDefErrorListener extends WacErrorListener {
    protected void showError(WacError error) {
        LrApplication.showToast(error.getMessage());
    }


    @Override
    public void onErrorResponse(WacError error) {
        showError(error);
    }
}
