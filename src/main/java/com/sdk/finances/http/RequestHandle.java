/*
 * Lets callers cancel or query an AsyncHttpRequest through a weak reference, so the handle does
 * not keep the request alive; once the request is collected or released, every query and cancel
 * reports true.
 */
package com.sdk.finances.http;

import java.lang.ref.WeakReference;

public class RequestHandle {
    private final WeakReference<AsyncHttpRequest> requestRef;

    public RequestHandle(AsyncHttpRequest request) {
        this.requestRef = new WeakReference<>(request);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        AsyncHttpRequest request = this.requestRef.get();
        return request == null || request.cancel(mayInterruptIfRunning);
    }

    public boolean isFinished() {
        AsyncHttpRequest request = this.requestRef.get();
        return request == null || request.isFinished();
    }
    
    public boolean isCancelled() {
        AsyncHttpRequest request = this.requestRef.get();
        return request == null || request.isCancelled();
    }

    /**
     * Clears the reference and returns true when the request is cancelled, finished or already
     * collected; a running request is kept and false is returned.
     */
    public boolean releaseIfFinished() {
        boolean notUse = true;//是否已经完成的请求
        if (!isCancelled() && !isFinished()) {
            notUse = false;
        }
        if (notUse) {
            requestRef.clear();
        }
        return notUse;
    }
}
