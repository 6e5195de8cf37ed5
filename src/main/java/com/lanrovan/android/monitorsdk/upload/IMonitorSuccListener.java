/*
 * Callback after a successful upload; any work on views must be moved to the main thread.
 */
package com.lanrovan.android.monitorsdk.upload;

import com.android.volley.NetworkResponse;

/**
 * Told of a 200 reply, on Volley's network thread.
 */
public interface IMonitorSuccListener {

    void onSuccess(NetworkResponse response);
}
