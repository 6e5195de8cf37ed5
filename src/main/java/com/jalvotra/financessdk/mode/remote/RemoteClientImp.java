/*
 * Implements RemoteClient on a single AsyncHttpClient that keeps cookies in a persistent store.
 * Each request builds its address from a path plus device parameters and passes it through
 * DebugUrlRewriter. It then wraps the caller's ResponseHandle in NoSpiceResponseHandleWrapper,
 * which parses the body and rewrites failure messages before forwarding them. Setup errors are
 * reported to the handle right away, followed by onFinish, and the caller still gets a
 * RequestHandleWrapper, which holds null in that case.
 */
package com.jalvotra.financessdk.mode.remote;

import android.os.Looper;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import unnamed.DeviceUtils;
import com.jalvotra.financessdk.utils.SDKLog;
import com.jalvotra.financessdk.utils.StrongUtils;
import unnamed.UrlBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.lanrovan.lib.wacvolley.toolbox.DebugUrlRewriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import cz.msebera.android.httpclient.Header;

public class RemoteClientImp implements RemoteClient {
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    public RemoteClientImp() {

        // Cookies live in a persistent store on the app context; requests retry once with a 1000
        // ms pause and time out after 20000 ms.
        this.httpClient.setCookieStore(new PersistentCookieStore(JalvotraFundEnv.getAppContext()));
        this.httpClient.setMaxRetriesAndTimeout(1, 1000);
        this.httpClient.setTimeout(20000);
    }

    @Override
    public void cancelAll() {
        // On the main thread the cancellation runs on a new thread so the UI thread is not
        // blocked; elsewhere it runs in place.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            this.httpClient.cancelAllRequests(true);
        }else {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    httpClient.cancelAllRequests(true);
                }
            })).start();
        }
    }

    @Override
    public RequestHandle sendRequest(ResponseHandle responseHandle) {
        RequestHandleWrapper handle;
        try {
            String path = JalvotraFundEnv.getMainSite() + "/finance/position/sync_position.action";
            String address = new DebugUrlRewriter().rewriteUrl(UrlBuilder.buildUrl(path, null, DeviceUtils.getRequestParams(), null, null));
            if(JalvotraFundEnv.isDebugMode()) {
                // Debug mode logs the final address; the parameter entry always prints null.
                SDKLog.info("HttpRequest", "RequestParams { " + null + " }");
                SDKLog.info("HttpRequest", "path { "+address + " }");
            }
            // The null looper makes the wrapper deliver callbacks on the main thread.
            AnalyticalHttpResponseHandler handler = new NoSpiceResponseHandleWrapper(responseHandle);
            com.loopj.android.http.RequestHandle realHandle = httpClient.get(address, handler);
            handle = new RequestHandleWrapper(realHandle);
        } catch (Throwable e) {
            String info = "准备通信出错， 请联系星河客服！";
            responseHandle.onFailure(0 , info, null, e);
            responseHandle.onFinish();
            handle = new RequestHandleWrapper(null);
        }
        return  handle;
    }

    /**
     * Posts the image with the upload token to url (plus the common parameters); the handle gets
     * the server's reply.
     */
    @Override
    public RequestHandle uploadImage(String url, String authToken, File source, ResponseHandle responseHandle) {
        // The address is built outside the try, so an error here reaches the caller as an
        // exception instead of through onFailure.
        String address = new DebugUrlRewriter().rewriteUrl(UrlBuilder.buildUrl(url, null, DeviceUtils.getRequestParams(), null, null));
        if (JalvotraFundEnv.isDebugMode()) {
            SDKLog.info("HttpRequest", "path { " + address + " }");
        }
        try {
            RequestParams params = new RequestParams();
            // Sent as multipart form fields: the token as text and the file as image/jpeg.
            params.put("token", authToken);
            params.put("image", source, "image/jpeg");
            return new RequestHandleWrapper(httpClient.post(address, params, new NoSpiceResponseHandleWrapper(responseHandle)));
        } catch (FileNotFoundException e) {
            responseHandle.onFailure(0, "准备通信出错， 请联系星河客服！", null, e);
            responseHandle.onFinish();
            return new RequestHandleWrapper(null);
        }
    }

    class RequestHandleWrapper implements RequestHandle {
        /**
         * Held weakly, so this wrapper does not keep the client's handle reachable;
         * RequestCancelRunnable reads it.
         */
        final WeakReference<com.loopj.android.http.RequestHandle> handleRef;
        public RequestHandleWrapper(com.loopj.android.http.RequestHandle handle) {
            this.handleRef = new WeakReference(handle);
        }
    }

    class NoSpiceResponseHandleWrapper<T> extends AnalyticalHttpResponseHandler<T> {
        /**
         * The same object the base class parses with, kept here to forward the callbacks.
         */
        private ResponseHandle<T> responseHandle2;

        public NoSpiceResponseHandleWrapper(ResponseHandle<T> handle) {
            super(null, handle);
            this.responseHandle2 = handle;
        }

        @Override
        public void onSuccess(int statusCode, String statusInfo, Header[] headers, T result) {
            if(this.responseHandle2 != null) {
                if(JalvotraFundEnv.isDebugMode()) {
                    SDKLog.info("HttpResponse", "statusCode { " + statusCode + " }");
                    SDKLog.info("HttpResponse", "statusInfo { " + statusInfo + " }");
                    SDKLog.info("HttpResponse", "result { " + result.toString() + " }");
                }
                // The status code is not forwarded on success.
                this.responseHandle2.onSuccess(statusInfo, headers, result);
            }
        }

        @Override
        public void onFailure(int statusCode, String statusInfo, Header[] headers, Throwable error) {
            String info = statusInfo;
            if(this.responseHandle2 != null) {
                if(JalvotraFundEnv.isDebugMode()) {
                    SDKLog.info("HttpResponse", "statusCode { " + statusCode + " }");
                    SDKLog.info("HttpResponse", "statusInfo { " + statusInfo + " }");
                    SDKLog.error("HttpResponse", "error { " + (error != null ? error.getMessage() : "null") + " }");
                }

                // Network errors and statuses 500, 502 and 404 replace the message with a
                // localized string. For example, a 502 yields the server-error text, while a 403
                // keeps statusInfo, which the base class always sends as null.
                if(StrongUtils.isNetworkError(error)) {
                    info = JalvotraFundEnv.getAppContext().getString(R.string.fin_sdk_txtNoNetworkPrompt);
                }else if(statusCode == 500 || statusCode == 502 || statusCode == 404) {
                    info = JalvotraFundEnv.getAppContext().getString(R.string.fin_sdk_txtErrServerBad);
                }

                this.responseHandle2.onFailure(statusCode, info, headers, error);
            }

        }

        @Override
        public void onCancel() {
            if(responseHandle2 != null) {
                responseHandle2.onCancel();
            }
        }

        @Override
        public void onFinish() {
            if(responseHandle2 != null) {
                responseHandle2.onFinish();
            }
        }
    }
}
