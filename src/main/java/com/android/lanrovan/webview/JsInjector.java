/*
 * Queues script strings and runs all of them in the web view each time injectJsBridge is called;
 * the list is never cleared, so a second call runs every script again. Scripts queued after a call
 * wait for the next one. checkLogin wraps a call to the bridge handler "testBridge" in an
 * Observable that emits true on success.
 */
package com.android.lanrovan.webview;

import com.android.lanrovan.webview.bridge.JsResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class JsInjector {

    private List<String> scripts;

    public JsInjector() {
        scripts = new ArrayList<>();
    }

    public void injectScript(String js) {
        scripts.add(js);
    }

    public void injectJsBridge(WacWebViewContext ctx) {
        for (String s : scripts) {
            // Scripts run in the order they were queued; results are discarded through the null
            // callback.
            ctx.getWebView().evaluateJavascript(s, null);
        }
    }

    public Observable<Boolean> checkLogin(final WacWebViewContext ctx) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The handler is called again with empty data on each subscription.
                ctx.getWebView().getJsBridge().callHandler("testBridge", "",
                        new JsResponseCallback() {
                            @Override
                            public void success(String response) {
                                // Only success emits, so this Observable never produces false.
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            // Fail and error emit nothing; the subscriber then gets a
                            // TimeoutException after the 1000 ms timeout, delivered on the Android
                            // main thread.
                            @Override
                            public void fail(String error) {
                                // do nothing
                            }

                            @Override
                            public void error(int code, String error) {
                                // do nothing
                            }
                        });
            }
        })
                .timeout(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
