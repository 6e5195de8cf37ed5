package com.jalvotra.caimibbssdk.network;

import android.util.Log;

import com.android.volley.Response;
import com.jalvotra.caimibbssdk.data.JsonObj;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public final class BBSPreOrderTask {
    private static final String TAG = BBSPreOrderTask.class.getSimpleName();
    /**
     * Read by the reorder listener as the target forum and its desired slot.
     */
    int fid;
    int position;

    /**
     * The response must be a JsonObj, or the cast throws.
     */
    static class LogListener extends WacErrorListener implements Response.Listener {

        private LogListener() {
        }

        @Override
        public void onResponse(Object response) {
            logResponse((JsonObj) response);
        }

        @Override
        public void onErrorResponse(WacError error) {
            Log.e(TAG, error.toString());
        }

        public void logResponse(JsonObj response) {
            Log.d(TAG, response.toString());
        }
    }
}
