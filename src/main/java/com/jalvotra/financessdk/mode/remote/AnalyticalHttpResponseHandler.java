/*
 * Adapts the async HTTP client's response callbacks into typed results. The body of a 200 response
 * is read into bytes, parsed by the supplied ResponseHandle, and reported through the abstract
 * onSuccess or onFailure. Every event becomes an Android Message with a numeric id. In
 * asynchronous mode the message is posted through ResponderHandler to the looper's thread;
 * otherwise it is dispatched on the calling thread, and dispatchMessage routes it to the hooks.
 * Success, failure, finish and cancel each reach finishOnce, so onFinish runs a single time per
 * handler.
 */
package com.jalvotra.financessdk.mode.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvotra.financessdk.utils.SDKLog;
import com.jalvotra.financessdk.utils.StrongUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.util.ByteArrayBuffer;

public abstract class AnalyticalHttpResponseHandler<T> implements ResponseHandlerInterface {
    private URI requestUri = null;
    private Header[] requestHeaders = null;
    private Looper looper = null;
    private Handler handler;
    /**
     * Set on the first finishOnce call and never reset, so one instance serves a single request.
     */
    private AtomicBoolean completed = new AtomicBoolean(false);
    private boolean synchronous;
    private boolean usePoolThread;
    private Object tag;

    private final ResponseHandle<T> responseHandle;

    public AnalyticalHttpResponseHandler(Looper looper, ResponseHandle<T> realHandle) {
        // A null looper falls back to the main looper, so the asynchronous mode set below delivers
        // callbacks on the UI thread by default.
        this.looper = (looper == null ? Looper.getMainLooper() : looper);
        this.responseHandle = StrongUtils.checkNotNull(realHandle);
        setUseSynchronousMode(false);
    }

    // reads the response and hands it on unless the thread was interrupted
    @Override
    public final void sendResponseMessage(HttpResponse response) throws IOException {
        if(!Thread.currentThread().isInterrupted()) {
            StatusLine status = response.getStatusLine();
            byte[] responseBody = null;
            // readEntity stops early on interrupt, so the second check keeps a partial body from
            // being parsed.
            responseBody = readEntity(response.getEntity());
            if(!Thread.currentThread().isInterrupted()) {
                handleResponseData(status.getStatusCode(), response.getAllHeaders(), responseBody);
            }
        }
    }

    @Override
    public final void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

    }

    @Override
    public final void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

    }

    // request started
    @Override
    public final void sendStartMessage() {
        sendMessage(obtainMessage(2, null));
    }

    // request finished
    @Override
    public final void sendFinishMessage() {
        sendMessage(obtainMessage(3, null));
    }

    // progress, ignored
    @Override
    public final void sendProgressMessage(long bytesWritten, long bytesTotal) {

    }

    // request cancelled
    @Override
    public final void sendCancelMessage() {
        sendMessage(obtainMessage(6, null));
    }

    /**
     * Only status 200 is parsed; any other code fails with an HttpResponseException. Anything
     * thrown by parseResponse becomes a failure carrying the 200 status. For example, a malformed
     * body yields onFailure(200, null, headers, error) and then onFinish.
     */
    public final void handleResponseData(int statusCode, Header[] headers, byte[] responseBody) {
        if(statusCode != 200) {
            sendFailureMessage(statusCode, null, headers, new HttpResponseException(statusCode, null));
        }else {
            try {
                T result = responseHandle.parseResponse(responseBody);
                sendSuccessMessage(statusCode, null, headers, result);
            } catch (Throwable e) {
                sendFailureMessage(statusCode, null, headers, e);
            }
        }
    }

    @Override
    public final void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        // The client's raw-byte success path goes through the same status check and parsing.
        handleResponseData(statusCode, headers, responseBody);
    }

    public final void sendSuccessMessage(int statusCode, String statusInfo, Header[] headers, T responseBody) {
        sendMessage(obtainMessage(0, new Object[]{
                statusCode, statusInfo, headers, responseBody
        }));
    }



    // request failed
    @Override
    public final void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The raw body of a failed response is dropped; only the error travels on.
        sendFailureMessage(statusCode, null, headers, error);
    }

    public final void sendFailureMessage(int statusCode, String statusInfo, Header[] headers, Throwable error) {
        sendMessage(obtainMessage(1, new Object[]{
                statusCode, statusInfo, headers, error
        }));
    }

    // request retried
    @Override
    public final void sendRetryMessage(int retryNo) {
        sendMessage(obtainMessage(5, new Object[]{retryNo}));
    }

    @Override
    public void setRequestURI(URI requestURI) {
        this.requestUri = requestURI;
    }

    @Override
    public URI getRequestURI() {
        return requestUri;
    }

    @Override
    public void setRequestHeaders(Header[] requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    @Override
    public Header[] getRequestHeaders() {
        return requestHeaders;
    }

    // switches between synchronous delivery and delivery through the looper's handler
    @Override
    public void setUseSynchronousMode(boolean value) {
        // Without a looper there is no thread to post to, so synchronous delivery is forced.
        if(!value && looper == null) {
            value = true;
            SDKLog.warn("AnalyticalHttpResponseHandler", "Current thread has not called Looper.prepare(). Forcing synchronous mode.");
        }

        // obtainMessage targets this handler, so in synchronous mode messages carry a null target
        // and are dispatched directly instead.
        if(!value && handler == null) {
            handler = new ResponderHandler(this, looper);
        }else if (value && handler != null) {
            handler = null;
        }
        synchronous = value;
    }

    // whether synchronous mode is used
    @Override
    public boolean getUseSynchronousMode() {
        return synchronous;
    }

    @Override
    public boolean getUsePoolThread() {
        return usePoolThread;
    }

    @Override
    public void setUsePoolThread(boolean usePoolThread) {
        this.usePoolThread = usePoolThread;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void onStart() {

    }

    public void onRetry(int retryNo) {
        SDKLog.info("AnalyticalHttpResponseHandler", String.format("Request retry no. %d", new Object[]{Integer.valueOf(retryNo)}));
    }

    public void onCancel() {
        SDKLog.info("AnalyticalHttpResponseHandler",  "Request got cancelled");
    }

    /**
     * The completed flag makes this idempotent: a success followed by the finish message calls
     * onFinish only the first time.
     */
    private void finishOnce() {
        if(!completed.get()) {
            completed.set(true);
            onFinish();
        }
    }

    public void onFinish() {

    }


    /**
     * In asynchronous mode the message is posted to the looper thread, and it is dropped if the
     * current thread is interrupted. Otherwise it is handled on the calling thread.
     */
    protected void sendMessage(Message msg) {
        if(!getUseSynchronousMode() && handler != null) {
            if(!Thread.currentThread().isInterrupted()) {
                StrongUtils.checkState(handler != null, "handler should not be null!");
                handler.sendMessage(msg);
            }
        }else {
            dispatchMessage(msg);
        }
    }

    protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
        // Message.obtain reuses pooled messages; a null handler gives a message with no target,
        // which is what synchronous dispatch uses.
        return Message.obtain(handler, responseMessageId, responseMessageData);
    }

    /**
     * Returns null when there is no entity or content stream. Bodies over Integer.MAX_VALUE bytes
     * are rejected. The buffer starts at the declared length, or at 4096 when the length is
     * unknown or zero, and grows as 4096-byte chunks arrive.
     */
    protected byte[] readEntity(HttpEntity entity) throws IOException {
        byte[] responseBody = null;

        if(entity != null) {
            final InputStream instream = entity.getContent();
            if(instream != null) {
                long contentLength = entity.getContentLength();
                if(contentLength > 2147483647L) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }

                try {
                    int buffersize = contentLength > 0L ? (int)contentLength:4096;
                    ByteArrayBuffer buffer = new ByteArrayBuffer(buffersize);

                    try {
                        byte[] tmp = new byte[4096];
                        int count = 0;
                        int l;

                        // Reading stops at end of stream or as soon as the thread is interrupted,
                        // which leaves a truncated body.
                        while((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                            count += l;
                            buffer.append(tmp, 0, l);
                            // With no known length the total is given as 1 so the progress pair
                            // stays defined; sendProgressMessage ignores it anyway.
                            sendProgressMessage(count, (int)(contentLength <= 0L ? 1L : contentLength));
                        }
                    }finally {
                        // The stream is closed and the entity released even if reading throws.
                        StrongUtils.closeQuietly(instream);
                        AsyncHttpClient.endEntityViaReflection(entity);
                    }

                    responseBody = buffer.toByteArray();
                }catch (OutOfMemoryError error) {
                    System.gc();
                    throw new IOException("File too large to fit into available memory");
                }
            }
        }
        return responseBody;
    }

    public abstract void onSuccess(int statusCode, String statusInfo, Header[] headers, T result);

    public abstract void onFailure(int statusCode, String statusInfo, Header[] headers, Throwable error);

    /**
     * Runs on the looper's thread and hands every message back to the owning handler's
     * dispatchMessage.
     */
    static class ResponderHandler extends Handler {
        private final AnalyticalHttpResponseHandler responder;

        ResponderHandler(AnalyticalHttpResponseHandler responder, Looper looper) {
            super(looper);
            this.responder = responder;
        }

        @Override
        public void handleMessage(Message msg) {
            responder.dispatchMessage(msg);
        }
    }

    // message ids: 0 success, 1 failure, 2 start, 3 finish, 5 retry, 6 cancel
    protected void dispatchMessage(Message message) {
        Object[] response;

        // Success and failure unpack the array built by the four-argument send methods, in the
        // order status, info, headers, payload. A malformed array is logged, yet finishOnce still
        // runs.
        switch(message.what) {
            case 0:
                response = (Object[])message.obj;
                if(response != null && response.length >= 3) {
                    onSuccess(((Integer)response[0]).intValue(), (String)response[1], (Header[])response[2], (T)response[3]);
                } else {
                    SDKLog.error("AnalyticalHttpResponseHandler",  "SUCCESS_MESSAGE didn\'t got enough params");
                }

                finishOnce();
                break;
            case 1:
                response = (Object[])message.obj;
                if(response != null && response.length >= 4) {
                    onFailure(((Integer)response[0]).intValue(), (String)response[1], (Header[])response[2], (Throwable)response[3]);
                } else {
                    SDKLog.error("AnalyticalHttpResponseHandler", "FAILURE_MESSAGE didn\'t got enough params");
                }

                finishOnce();
                break;
            case 2:
                onStart();
                break;
            case 3:
                finishOnce();
                break;
            // Id 4 and unknown ids are ignored.
            case 4:
            default:
                break;
            case 5:
                response = (Object[])message.obj;
                // Retry expects exactly one element, the retry number.
                if(response != null && response.length == 1) {
                    onRetry(((Integer)response[0]).intValue());
                } else {
                    SDKLog.error("AnalyticalHttpResponseHandler", "RETRY_MESSAGE didn\'t get enough params");
                }
                break;
            // Cancellation reports onCancel and then still completes the handler through
            // finishOnce.
            case 6:
                onCancel();
                finishOnce();
        }
    }

}
