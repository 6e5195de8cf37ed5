/*
 * Collapses concurrent token refreshes into one request and shares its outcome. Every subscription
 * to the single Observable joins a subscriber list. The first subscription outside a ten-second
 * window starts LrRemoteClient.refreshToken, and the result goes to everyone in the list; the list
 * is then emptied and the response kept as lastResponse. Subscriptions inside the window either
 * get that stored result replayed or, while the request is pending, wait in the list. subscribers,
 * lastRefreshTime and lastResponse are only touched while holding lock.
 */
package com.lanrovan.android.loginregistersdk;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.android.loginregistersdk.network.LrLoginResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class RefreshTokenObservable {

    private static final RefreshTokenObservable instance = new RefreshTokenObservable();
    private static final Object lock = new Object();

    private Observable<LrLoginResponse> observable;
    private ArrayList<Subscriber<? super LrLoginResponse>> subscribers = new ArrayList<>();
    private long lastRefreshTime;
    private LrLoginResponse lastResponse;

    private RefreshTokenObservable() {
        observable = Observable.create(new Observable.OnSubscribe<LrLoginResponse>() {
            @Override
            public void call(final Subscriber<? super LrLoginResponse> serviceObserver) {
                //注册监听
                final boolean withinWindow;
                final LrLoginResponse stored;
                synchronized (lock) {
                    subscribers.add(serviceObserver);
                    // The window runs from when the last refresh started, not when it finished,
                    // and Math.abs guards against a clock set backwards. A refresh begun at t=0
                    // and answered at t=3s is replayed to a subscriber at t=8s, while one arriving
                    // at t=11s starts a new request.
                    withinWindow = Math.abs(System.currentTimeMillis() - lastRefreshTime) < 10000;
                    stored = lastResponse;
                    if (!withinWindow) {
                        // Clearing the stored result marks a refresh as in flight, so subscribers
                        // arriving during it see null and wait instead of receiving the older
                        // result.
                        lastResponse = null;
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }

                if (withinWindow) {
                    //如果本次刷新token与上次刷新token的时间少于十秒钟情况，不重复刷新token
                    if (stored != null) {
                        if (stored.isSuccess()) {
                            notifyNext(stored);
                            notifyCompleted(stored);
                        } else {
                            // Replay checks isSuccess on the stored response, so an earlier
                            // failure reaches late subscribers as onError carrying its message.
                            notifyError(stored, new Throwable(stored.message));
                        }
                    }
                } else {
                    LrRemoteClient.refreshToken(new Response.Listener<LrRefreshTokenResp>() {
                        @Override
                        public void onResponse(LrRefreshTokenResp response) {
                            LrLoginResponse lr = new LrLoginResponse();
                            lr.code = response.code;
                            lr.message = response.error;

                            // The global refresh observer hears of the result before any
                            // subscriber, and this fresh path sends onNext and onCompleted without
                            // checking isSuccess.
                            LrRefreshTokenObserver.getInstance().notifySuccess();
                            // A success delivers onNext then onCompleted, fresh or replayed within
                            // ten seconds.
                            notifyNext(lr);
                            notifyCompleted(lr);
                        }
                    }, new WacErrorListener() {
                        @Override
                        public void onErrorResponse(WacError wacError) {
                            LrLoginResponse lr = new LrLoginResponse();
                            lr.code = wacError.getErrCode();
                            lr.message = wacError.getMessage();

                            LrRefreshTokenObserver.getInstance().notifyFailure();
                            notifyError(lr, new Throwable(wacError.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private void notifyNext(LrLoginResponse response) {
        synchronized (lock) {
            // Each loop runs under the lock, so no subscriber can join while a delivery loop is
            // iterating.
            for (Subscriber<? super LrLoginResponse> subscriber : subscribers) {
                subscriber.onNext(response);
            }
        }
    }

    private void notifyError(LrLoginResponse response, Throwable throwable) {
        synchronized (lock) {
            for (Subscriber<? super LrLoginResponse> subscriber : subscribers) {
                subscriber.onError(throwable);
            }
            //清除所有注册的监听
            subscribers.clear();
            lastResponse = response;
        }
    }

    private void notifyCompleted(LrLoginResponse response) {
        synchronized (lock) {
            for (Subscriber<? super LrLoginResponse> subscriber : subscribers) {
                subscriber.onCompleted();
            }
            //清除所有注册的监听
            subscribers.clear();
            // This stored response is what the ten-second replay serves.
            lastResponse = response;
        }
    }

    public static RefreshTokenObservable getInstance() {
        return instance;
    }

    public Observable<LrLoginResponse> getObservable() {
        return observable;
    }
}
