/*
 * Sends a JSON object to a URL through the shared Volley queue and exposes the reply as an RxJava
 * Observable, with both subscription and delivery on the Android main thread. The parser unwraps
 * an envelope of code, error and data fields. Code 0 becomes a success carrying data as a String,
 * and any other code becomes a BusinessError. The two listener classes then pass that outcome to
 * the subscriber as either a value or an error.
 */
package com.lanrovan.android.trinityconfig.remote;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.lanrovan.android.console.ConsoleSDK;
import com.lanrovan.android.console.vo.TextInfo;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RemoteClient {

    private String TAG = "RemoteClient";

    /**
     * Nothing is sent until subscription, and each subscription queues a new request. The parser
     * delivers data as a String, so RESPONSE must be a type that a String can be assigned to.
     */
    public <RESPONSE> Observable<RESPONSE> request(final JSONObject requestDate, final String url) {

        return Observable.create(new Observable.OnSubscribe<RESPONSE>() {
            @Override
            public void call(final Subscriber<? super RESPONSE> subscriber) {
                Log.d(TAG, "call: " + requestDate.toString());

                JsonObjectRequestBuilder<RESPONSE> builder = new JsonObjectRequestBuilder<>();
                builder.setJsonObjectParams(requestDate);
                builder.setHttpPath(url);
                builder.setErrorListener(new RxErrorListener<RESPONSE>(subscriber));
                builder.setResponseListener(new RxResponseListener<>(subscriber));
                builder.setParser(createResponseParser());

                VolleyTools.getDefaultRequestQueue().add(builder.build());
            }
        }).subscribeOn(AndroidSchedulers.mainThread()) //
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on each network response. When the debug console is enabled, it first registers the
     * headers as JSON, with the current time as the subtitle. The charset comes from the
     * Content-Type header and defaults to UTF-8.
     */
    private static ResponseParser createResponseParser() {
        return new ResponseParser() {
            @Override
            public Response parse(NetworkResponse response) {

                if (ConsoleSDK.enabled) {
                    TextInfo textInfo = new TextInfo("Header");
                    Gson mGson = new Gson();
                    textInfo.setContent(mGson.toJson(response.headers));
                    SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                    textInfo.setSubtitle("上次请求时间：" + sdfr.format(new Date()));
                    ConsoleSDK.getInstance().register(textInfo);
                }

                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    JsonEncryptionResult parsedErrorResult = new JsonEncryptionResult();
                    // Example: the body {"code":0,"data":"x"} gives a success with data "x". The
                    // body {"code":3,"error":"bad"} gives a BusinessError with code 3 and message
                    // "bad". A body with no code key counts as a failure, because the default is
                    // 1.
                    parsedErrorResult.parseResult(new JSONObject(parsed));

                    Response result;
                    if (parsedErrorResult.isSuccess()) {
                        result = Response.success(parsedErrorResult.getData(), HttpHeaderParser.parseCacheHeaders(response));
                    } else {
                        result = Response.error(new JsonObjectRequestBuilder.BusinessError(parsedErrorResult.getCode(), parsedErrorResult.getErrorMessage()));
                    }

                    return result;

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    // Text that is not a JSON object ends as a ParseError, which is distinct from
                    // the BusinessError used for nonzero codes.
                    return Response.error(new ParseError(je));
                }
            }
        };
    }

    static class RxResponseListener<T> implements com.android.volley.Response.Listener<T> {
        private final Subscriber<? super T> subscriber;

        RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T response) {
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }

    static class RxErrorListener<T> extends WacErrorListener {
        private final Subscriber<? super T> subscriber;

        private RxErrorListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError wacError) {
            subscriber.onError(wacError);
            subscriber.onCompleted();
        }
    }

    /**
     * Holds the envelope fields of one response. Code starts at 1 so that anything other than an
     * explicit 0 counts as failure.
     */
    static class JsonEncryptionResult {
        private String errorMessage;
        private String data;
        private int code = 1;

        private JsonEncryptionResult() {
        }

        /**
         * Missing keys fall back to defaults: code 1, empty error text and empty data. If anything
         * throws, code is set back to 1 with a fixed message.
         */
        private void parseResult(JSONObject jsonObject) {
            try {
                this.code = jsonObject.optInt("code", 1);

                this.errorMessage = jsonObject.optString("error", "");

                this.data = jsonObject.optString("data");

            } catch (Exception e) {
                e.printStackTrace();
                this.code = 1;
                this.errorMessage = "数据解析失败!";
            }
        }

        private boolean isSuccess() {
            return (code == 0);
        }

        private int getCode() {
            return code;
        }

        private String getErrorMessage() {
            return errorMessage;
        }

        private String getData() {
            return data;
        }
    }
}
