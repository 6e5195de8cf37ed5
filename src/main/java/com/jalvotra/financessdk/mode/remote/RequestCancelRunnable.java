/*
 * Cancels, with interruption, the client request behind a RequestHandleWrapper, unless its weakly
 * held handle has already been collected.
 */
package com.jalvotra.financessdk.mode.remote;

class RequestCancelRunnable implements Runnable {
    RemoteClientImp.RequestHandleWrapper wrapper;

    @Override
    public void run() {
        com.loopj.android.http.RequestHandle realHandle = this.wrapper.handleRef.get();
        if(realHandle != null) {
            realHandle.cancel(true);
        }
    }
}
