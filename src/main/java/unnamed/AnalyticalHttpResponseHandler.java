package unnamed;

import com.jalvotra.financessdk.utils.StrongUtils;

import com.jalvotra.financessdk.utils.SDKLog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Parses responses with a {@link ResultCallback3} and delivers the results on the looper's thread,
 * or synchronously when no looper is available.
 *
 * @param <T> type of parsed result
 */
public abstract class AnalyticalHttpResponseHandler<T> implements ResponseHandler {
    /**
     * Stored by the setters and never read inside this class.
     */
    private URI requestUri = null;
    private Header[] requestHeaders = null;

    /**
     * The constructor replaces a null looper with the main looper, so callbacks default to the
     * main thread.
     */
    private Looper looper = null;
    private boolean synchronous;
    /**
     * Passes every message delivered on the looper's thread to the owner, so the owner's callbacks
     * run on that thread.
     */
    static class UiMessageHandler extends Handler {
        private final AnalyticalHttpResponseHandler owner;

        UiMessageHandler(AnalyticalHttpResponseHandler owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.handleMessage2(msg);
        }
    }
    /**
     * Non-null exactly when the handler is asynchronous; setSynchronous creates and drops it.
     */
    private Handler handler;

    /**
     * finish flag, use atomic boolean for ensure that onFinish() will be called only once
     */
    private AtomicBoolean finished = new AtomicBoolean(false);
    private final ResultCallback3<T> resultParser;

    /**
     * Creates a handler that parses responses with the given callback; a null looper means the main looper.
     */
    public AnalyticalHttpResponseHandler(Looper looper, ResultCallback3<T> callback) {
        // A null looper means the main looper.
        this.looper = looper != null ? looper : Looper.getMainLooper();
        resultParser = StrongUtils.checkNotNull(callback);
        // Must follow the looper assignment, because asynchronous mode builds its message handler
        // from that looper.
        setSynchronous(false);
    }

    //
    // Callbacks to be overridden, typically anonymous inner classes.
    //

    /**
     * Fired when the request is started, override to handle in your own code
     */
    public void onStart() { }

    /**
     * Fired when the request is retried
     */
    public void onRetry(int retryNo) {
        SDKLog.debug("AnalyticalHttpResponseHandler", String.format("Request retry no. %d", retryNo));
    }

    /**
     * Fired when the request is cancelled
     */
    public void onCancel() {
        SDKLog.debug("AnalyticalHttpResponseHandler", "Request got cancelled");
    }

    /**
     * Calls onFinish() unless it has already been called
     */
    private void finishOnce() {
        // Success, failure, finish and cancel all end up here, so onFinish fires once even when a
        // result message is followed by the finish message.
        if (!finished.get()) {
            finished.set(true);
            onFinish();
        }
    }

    /**
     * Fired in all cases when the request is finished, after both success and failure, override
     * to handle in your own code
     */
    public void onFinish() {
        // nop
    }

    /**
     * Fired when a request returns successfully and its body was parsed
     *
     * @param statusCode the status code of the response
     * @param tip        the status description
     * @param headers    the headers of the HTTP response
     * @param result     the parsed body of the HTTP response
     */
    public abstract void onSuccess(int statusCode, String tip, Header[] headers, T result);

    /**
     * Fired when a request fails or its body could not be parsed
     *
     * @param statusCode the status code of the response
     * @param tip        the status description
     * @param headers    the headers of the HTTP response
     * @param error      the cause of the failure
     */
    public abstract void onFailure(int statusCode, String tip, Header[] headers,
                          Throwable error);

    /**
     * Runs on the looper's thread, or on the calling thread in synchronous mode. Message codes are
     * 0 success, 1 failure, 2 start, 3 finish, 5 retry and 6 cancel. Payloads are the Object
     * arrays built by the send methods.
     */
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            case 0: // success
                // The payload is {statusCode, tip, headers, result}.
                Object[] successParams = (Object[]) msg.obj;
                if (successParams != null && successParams.length >= 3) {
                    onSuccess((Integer) successParams[0], (String)successParams[1],
                            (Header[])successParams[2], (T) successParams[3]);
                } else {
                    SDKLog.error("AnalyticalHttpResponseHandler", "SUCCESS_MESSAGE didn't got enough params");
                }
                // Finishing comes after the result callback, so onFinish sees the outcome already
                // delivered.
                finishOnce();
                break;
            case 1: // failure
                Object[] failureParams = (Object[]) msg.obj;
                if (failureParams != null && failureParams.length >= 4) {
                    onFailure((Integer) failureParams[0], (String)failureParams[1],
                            (Header[]) failureParams[2], (Throwable) failureParams[3]);
                } else {
                    SDKLog.error("AnalyticalHttpResponseHandler", "FAILURE_MESSAGE didn't got enough params");
                }
                finishOnce();
                break;
            case 2: // start
                onStart();
                break;
            case 3: // finish
                finishOnce();
                break;
            case 5: // retry
                Object[] retryParams = (Object[]) msg.obj;
                // The retry payload holds only the retry number.
                if (retryParams != null && retryParams.length == 1) {
                    onRetry(((Integer) retryParams[0]).intValue());
                } else {
                    SDKLog.error("AnalyticalHttpResponseHandler",
                            "RETRY_MESSAGE didn't get enough params");
                }
                break;
            case 6: // cancel
                // Cancelling also counts as finishing, so onFinish still runs once.
                onCancel();
                finishOnce();
                break;
            default:
                break;
        }
    }

    // Methods which emulate android's Handler and Message methods
    protected void dispatchMessage(Message msg) {
        // With no handler there is nothing to post to, so the message is handled on the calling
        // thread.
        if (isSynchronous() || handler == null) {
            handleMessage2(msg);
        } else {
            // An interrupted thread posts nothing, so no callbacks follow the interrupt.
            if (!Thread.currentThread().isInterrupted()) {
                StrongUtils.checkArgument(handler != null, "handler should not be null!");
                handler.sendMessage(msg);
            }
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        // Uses the handler's message pool when there is one. Otherwise it builds a bare Message
        // for inline dispatch.
        if(handler != null){
            msg = handler.obtainMessage(responseMessage, response);
        }else{
            msg = Message.obtain();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }

    @Override
    public final void sendResponseMessage(HttpResponse response) {
        // Interrupt checks before and after reading the body skip delivery once the worker is
        // interrupted, including when the read loop stopped early.
        if (!Thread.currentThread().isInterrupted()) {
            StatusLine status = response.getStatusLine();
            byte[] responseBody = readEntityBytes(response.getEntity());
            if (!Thread.currentThread().isInterrupted()) {
                handleRawResponse(status.getStatusCode(), response.getAllHeaders(), responseBody);
            }
        }
    }

    @Override
    public final void sendStartMessage() {
        dispatchMessage(obtainMessage(2, null));
    }

    @Override
    public final void sendFinishMessage() {
        dispatchMessage(obtainMessage(3, null));
    }

    /**
     * Progress is ignored here, although readEntityBytes calls this for every chunk it reads.
     */
    @Override
    public final void updateProgress(int count, int total) {
    }

    @Override
    public final void sendCancelMessage() {
        dispatchMessage(obtainMessage(6, null));
    }

    /**
     * Only 200 is parsed. Any other status, even another 2xx such as 204, becomes a failure
     * carrying an HttpResponseException, and the parser is not called.
     */
    public final void handleRawResponse(int statusCode, Header[] headers, byte[] responeBody) {
        // process 200 OK resp only, else treat as failure
        if (statusCode != HttpStatus.SC_OK) {
            sendFailureMessage(statusCode, null, headers, new HttpResponseException(
                    statusCode, null));
        } else {
            // process data
            try {
                sendSuccessMessage(statusCode, null, headers, resultParser.parseResponse(responeBody));
            } catch (Throwable e) {
                // Anything the parser throws, Errors included, becomes a failure that keeps the
                // 200 status.
                sendFailureMessage(statusCode, null, headers, e);
            }
        }
    }

    public final void sendSuccessMessage(int statusCode, String tip, Header[] headers, T endResult) {
        dispatchMessage(obtainMessage(0,
                new Object[] { Integer.valueOf(statusCode), tip, headers, endResult }));
    }

    @Override
    public final void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        // The body is dropped. The failure carries only the status, headers and error, with a null
        // tip.
        dispatchMessage(obtainMessage(1,
                new Object[] { Integer.valueOf(statusCode), null, headers, error }));
    }

    public final void sendFailureMessage(int statusCode, String tip, Header[] headers, Throwable error) {
        dispatchMessage(obtainMessage(1,
                new Object[] { Integer.valueOf(statusCode), tip, headers, error }));
    }

    @Override
    public final void sendRetryMessage(int retryNo) {
        dispatchMessage(obtainMessage(5, new Object[] { Integer.valueOf(retryNo) }));
    }

    @Override
    public void setRequestUri(final URI uri) {
        this.requestUri = uri;
    }

    @Override
    public void setRequestHeaders(Header[] requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    /**
     * Synchronous mode runs callbacks on the calling thread. Without a looper, asynchronous mode
     * is refused and synchronous mode is forced.
     */
    public void setSynchronous(boolean sync) {
        if (!sync && looper == null) {
            sync = true;
            SDKLog.warn("AnalyticalHttpResponseHandler",
                    "Current thread has not called Looper.prepare(). Forcing synchronous mode.");
        }

        if (!sync && handler == null) {
            // A looper is available, but we have not yet
            // instantiated a MessageHandler
            handler = new UiMessageHandler(this, looper);
        } else if (sync && handler != null) {
            // Dropping the handler makes dispatchMessage handle messages inline.
            handler = null;
        }

        synchronous = sync;
    }

    @Override
    public boolean isSynchronous() {
        return synchronous;
    }

    /**
     * default implementation does nothing
     */
    @Override
    public final void onPreProcessResponse(ResponseHandler instance, HttpResponse response) {
    }

    /**
     * default implementation does nothing
     */
    @Override
    public final void onPostProcessResponse(ResponseHandler instance, HttpResponse response) {
    }

    /**
     * Reads the entity body into memory, reporting progress while reading
     *
     * @param entity incoming entity, may be null
     * @return the body bytes, or null if there is no body
     */
    protected byte[] readEntityBytes(HttpEntity entity) {
        try {
            byte[] responseBody = null;
            if (entity != null) {
                InputStream instream = entity.getContent();
                if (instream != null) {
                    long contentLength = entity.getContentLength();
                    if (contentLength > Integer.MAX_VALUE) {
                        // HTTP entity too large to be buffered into memory
                        throw new IllegalArgumentException(
                                "HTTP entity too large to be buffered in memory");
                    }
                    // An unknown (-1) or zero length starts the buffer at 4096 bytes and lets it
                    // grow. A known length sizes it exactly, e.g. Content-Length 10240 gives 10240
                    // bytes.
                    int buffersize = (contentLength <= 0) ? 4096 : (int) contentLength;
                    try {
                        // used to store intermediate bytes
                        ByteArrayBuffer buffer = new ByteArrayBuffer(buffersize);
                        try {
                            // used to read from InputStream to buffer
                            byte[] tmp = new byte[4096];
                            int len;
                            long readBytes = 0;
                            while ((len = instream.read(tmp)) != -1) {
                                // Once the thread is interrupted, reading stops and the bytes
                                // gathered so far are returned.
                                if (Thread.currentThread().isInterrupted())
                                    break;
                                readBytes += len;
                                buffer.append(tmp, 0, len);
                                // With an unknown length the reported total is 1.
                                updateProgress((int) readBytes, (int) (contentLength <= 0 ? 1
                                        : contentLength));
                            }
                        } finally {
                            // Runs even if a read throws, so the stream is closed and the entity
                            // consumed in every case.
                            StrongUtils.closeQuietly(instream);
                            AsyncClient.consumeEntity(entity);
                        }
                        responseBody = buffer.toByteArray();
                    } catch (OutOfMemoryError e) {
                        // Out-of-memory is turned into an IOException, so callers see an ordinary
                        // failure instead of an Error.
                        System.gc();
                        throw new IOException("File too large to fit into available memory");
                    }
                }
            }
            // Null when there is no entity or no content stream.
            return responseBody;
        } catch (IOException e) {
            // rethrown unchecked, the callers declare no checked exceptions
            throw AnalyticalHttpResponseHandler.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
