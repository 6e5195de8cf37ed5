/*
 * Wraps AsyncClient to send a position sync GET and a JPEG upload POST. Each ResultCallback3 is
 * adapted through a handler that parses the body, logs in debug mode, and swaps in local prompt
 * text for network errors and some server errors. The client is built with a persistent cookie
 * store, retry policy arguments 1 and 1000, and a timeout of 20000 in AsyncClient's units. Setup
 * failures go straight to the callback, followed by onFinish, and a handle is returned either way.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrongUtils;

import com.jalvotra.financessdk.utils.SDKLog;

import android.os.Looper;

import com.jalvotra.financessdk.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class PositionHttpClient implements HttpSender2 {

    private AsyncClient httpClient;

    /**
     * Holds the request only weakly, so the handle does not keep a finished request alive. After a
     * setup failure the reference is null.
     */
    class RequestHandle implements CancellableRequest {
        private final WeakReference<AsyncRequest> requestRef;

        public RequestHandle(AsyncRequest request) {
            this.requestRef = new WeakReference<AsyncRequest>(request);
        }

    }

    /**
     * The base class turns the null looper into the main looper, so these callbacks run on the
     * main thread, not the calling thread.
     */
    class CallbackResponseHandler<T> extends AnalyticalHttpResponseHandler<T> {

        private ResultCallback3<T> callback;

        public CallbackResponseHandler(ResultCallback3<T> callback) {
            super(null, callback);
            this.callback = callback;
        }

        /**
         * Passes tip, headers and the parsed result on. The status code is only logged, because
         * ResultCallback3.onSuccess takes none.
         */
        @Override
        public void onSuccess(int statusCode, String tip, Header[] headers, T endResult) {
            if (callback != null) {
                if (JalvotraFundEnv.isDebugMode()) {
                    SDKLog.debug("HttpResponse", "statusCode { " + statusCode + " }");
                    SDKLog.debug("HttpResponse", "statusInfo { " + tip + " }");
                    SDKLog.debug("HttpResponse", "result { " + endResult.toString() + " }");
                }
                callback.onSuccess(tip, headers, endResult);
            }
        }

        @Override
        public void onFailure(int statusCode, String tip, Header[] headers, Throwable error) {
            if (callback != null) {
                if (JalvotraFundEnv.isDebugMode()) {
                    SDKLog.debug("HttpResponse", "statusCode { " + statusCode + " }");
                    SDKLog.debug("HttpResponse", "statusInfo { " + tip + " }");
                    SDKLog.error("HttpResponse", "error { "
                            + (error != null ? error.getMessage() : "null") + " }");
                }
                // 网络错误或服务端错误时换成本地的提示文字
                if (StrongUtils.isNetworkError(error)) {
                    tip = JalvotraFundEnv.getAppContext().getString(R.string.fin_sdk_txtNoNetworkPrompt);
                }else if(statusCode == 500||statusCode==502||statusCode==404){
                    tip = JalvotraFundEnv.getAppContext().getString(R.string.fin_sdk_txtErrServerBad);
                }
                callback.onFailure(statusCode, tip, headers, error);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        /**
         * The base class calls this through finishOnce after success, failure or cancel.
         */
        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onFinish();
            }
        }

    }

    public PositionHttpClient() {
        httpClient = new AsyncClient();
        httpClient.setCookieStore(new PersistentCookieStore(JalvotraFundEnv.getAppContext()));
        httpClient.setRetryPolicy(1, 1000);
        httpClient.setTimeout(20*1000);
    }

    @Override
    public void cancelAll(){
        // On the main thread the cancel runs on a new thread, so the main thread does not wait for
        // cancelRequests.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread cancelRequestTask = new Thread(new Runnable() {

                @Override
                public void run() {
                    httpClient.cancelRequests(true);
                }
            });

            cancelRequestTask.start();
        } else {
            httpClient.cancelRequests(true);
        }
    }

    @Override
    public CancellableRequest requestPosition(ResultCallback3 callback) {
        AsyncRequest request = null;
        try {
            String urlPath = JalvotraFundEnv.getMainSite() + "/finance/position/sync_position.action";
            // UrlBuilder appends the device request parameters; no other parameters are passed.
            String parsedUrl = UrlBuilder.buildUrl(urlPath, null, DeviceUtils.getRequestParams(), null, null);
            if (JalvotraFundEnv.isDebugMode()) {
                SDKLog.debug("HttpRequest", "RequestParams { " + null + " }");
                SDKLog.debug("HttpRequest", "path { " + parsedUrl + " }");
            }
            request = httpClient.get(null, parsedUrl, new CallbackResponseHandler(callback));
        } catch (Throwable e) {
            callback.onFailure(0, "准备通信出错， 请联系示例客服！", null, e);
            callback.onFinish();
            // If the failure came before get returned, request is still null here, so the handle
            // references nothing.
            return new RequestHandle(request);
        }
        return new RequestHandle(request);
    }

    @Override
    public CancellableRequest uploadImage(String url, String authToken, File source, ResultCallback3 callback) {
        String urlPath = url;
        // Unlike requestPosition, URL building here sits outside the try, so an exception from it
        // propagates to the caller instead of reaching the callback.
        String parsedUrl = UrlBuilder.buildUrl(urlPath, null, DeviceUtils.getRequestParams(), null, null);
        AsyncRequest request = null;
        if (JalvotraFundEnv.isDebugMode()) {
            SDKLog.debug("HttpRequest", "RequestParams { " + "}");
            SDKLog.debug("HttpRequest", "path { " + parsedUrl + " }");
        }
        try {
            RequestParams params = new RequestParams();
            params.put("token", authToken);
            // Adding a File can throw FileNotFoundException, which is the only exception caught
            // below.
            params.put("image", source, "image/jpeg");
            request = httpClient.post(parsedUrl, params, new CallbackResponseHandler(callback));
        } catch (FileNotFoundException e) {
            callback.onFailure(0, "准备通信出错， 请联系示例客服！", null, e);
            callback.onFinish();
            return new RequestHandle(request);
        }
        return new RequestHandle(request);
    }
}
