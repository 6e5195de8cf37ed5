package com.android.lanrovan.webview;

import com.android.lanrovan.webview.bridge.JsResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Collects scripts and runs them on a context's web view.
 */
public class JsInjector {

    private List<String> scripts;

    public JsInjector() {
        scripts = new ArrayList<>();
    }

    public void addScript(String js) {
        scripts.add(js);
    }

    /**
     * Runs scripts in insertion order and discards their results. A script added twice runs twice,
     * and each call runs the whole list again.
     */
    public void injectAll(WacWebViewContext ctx) {
        for (String s : scripts) {
            ctx.getWebView().evaluateJavascript(s, null);
        }
    }

    /**
     * Each subscription sends a fresh "testBridge" call. Only success emits true and completes;
     * fail or error emits nothing and does not end the stream from here.
     */
    public Observable<Boolean> checkBridgeAvailable(final WacWebViewContext ctx) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                ctx.getWebView().getJsBridge().callHandler("testBridge", "",
                        new JsResponseCallback() {
                            @Override
                            public void onSuccess(String response) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFail(String error) {
                                // do nothing
                            }

                            @Override
                            public void onError(int code, String error) {
                                // do nothing
                            }
                        });
            }
        })
                .d(1000L, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread());
    }

}
