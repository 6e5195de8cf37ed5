/*
 * Converts transport failures and parsed server status blocks into what Rx subscribers receive.
 * translateError replaces each known Volley error type with a new error carrying a localized
 * message from the app resources, and passes other types through unchanged. The two toObservable
 * overloads wrap an already parsed status and payload in an Observable that, on each subscription,
 * emits the payload for code 200 (and, in the second overload, a fallback value for 304) or
 * otherwise an error built from the status info, and then calls onCompleted.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;
import com.lanrovan.lib.extension.remote.TimeoutErrorEx;
import com.lanrovan.lib.wacvolley.toolbox.MaintenanceUtils;

import rx.Observable;
import rx.Subscriber;

public class ResultHelper {
    private ResultHelper() {
    }

    /**
     * Apart from ServerError, whose maintenance content is kept, and NoConnectionError, whose
     * message is inspected, only the type of the incoming error decides the result, and the
     * original error is not attached as a cause. A null input returns null.
     */
    public static VolleyError translateError(VolleyError error) {
        if (error == null) {
            return null;
        }

        if (error instanceof TimeoutError) {
            return new TimeoutErrorEx(AppContextStatic.getAppContext().getString(R.string.server_connect_timeout));
        } else if (error instanceof AuthFailureError) {
            return new AuthFailureError(AppContextStatic.getAppContext().getString(R.string.server_auth_failed));
        } else if (error instanceof ServerError) {
            ServerError apiServerError = (ServerError) error;
            if (MaintenanceUtils.isMaintenance(apiServerError)) {    //表示系统正在升级
                String maintenanceContent = MaintenanceUtils.getMaintenanceContent(apiServerError);
                return new VolleyError(maintenanceContent);
            } else {    //表示服务器内部出现错误
                return new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_error_response));
            }
        } else if (error instanceof NoConnectionError) {
            if (error.getMessage() != null && error.getMessage().contains("No authentication")) {
                // 消息中带有 No authentication 时按认证失败处理
                return new AuthFailureError(AppContextStatic.getAppContext().getString(R.string.server_auth_failed));
            } else {
                return new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_connect_failed));
            }
        } else if (error instanceof NetworkError) {//连接服务器错误
            return new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_connect_failed));
        } else if (error instanceof ParseError) {  //解析服务器的响应数据错误
            return new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_parse_response_failed));
        }
        // A plain VolleyError and any subtype not matched above are returned as they are.
        return error;
    }

    /**
     * status and data are captured once, so every subscriber gets the same outcome; the Observable
     * does no network work of its own.
     */
    public static <T> Observable<T> toObservable(final ResponseStatus status, final T data) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber) o);
            }

            public void emit(Subscriber subscriber) {
                if (status == null || data == null) {
                    subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_is_null)));
                } else {
                    // For example, responseCode 500 with a non-empty responseInfo fails with that
                    // text, while an empty or null responseInfo falls back to the generic
                    // code-error string.
                    if (status.responseCode == 200) {
                        subscriber.onNext(data);
                    } else if (!TextUtils.isEmpty(status.responseInfo)) {
                        subscriber.onError(new VolleyError(status.responseInfo));
                    } else {
                        subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_code_error)));
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Like toObservable(status, data), and status 304 emits notModifiedData.
     */
    public static <T> Observable<T> toObservable(final ResponseStatus status, final T data, final T notModifiedData) {
        // On 304 notModifiedData is emitted as given, even when it is null, and data is not used.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber) o);
            }

            public void emit(Subscriber subscriber) {
                // This runs before the status check, so data must be non-null for any status except 304.
                if (status == null || (data == null && status.responseCode != 304)) {
                    subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_is_null)));
                } else {
                    if (status.responseCode == 200) {
                        subscriber.onNext(data);
                    } else if (status.responseCode == 304) {
                        subscriber.onNext(notModifiedData);
                    } else if (!TextUtils.isEmpty(status.responseInfo)) {
                        subscriber.onError(new VolleyError(status.responseInfo));
                    } else {
                        subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_code_error)));
                    }
                }
                subscriber.onCompleted();
            }
        });
    }
}
