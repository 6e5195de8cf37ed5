/*
 * An error listener that only logs each WacError's message, and the error itself, at error level
 * under BBSRemoteClient's tag.
 */
package com.jalvotra.caimibbssdk.network;

import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

class LogErrorListener extends WacErrorListener {
    @Override
    public void onErrorResponse(WacError error) {
        Log.e(BBSRemoteClient.TAG, error.getMessage(), error);
    }
}
