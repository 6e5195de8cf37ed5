/*
 * Pushes connectivity changes to logged-in pages. Creation registers a CONNECTIVITY_ACTION
 * receiver per web-view context, and each broadcast recomputes a wifi, mobile or none status. When
 * that status differs from the last one stored, it waits one second, asks the JS injector whether
 * the user is logged in, and on true calls the onNetStatChange handler. onWebViewDestroy
 * unregisters the receiver and cancels any pending check.
 */
package com.android.lanrovan.webview.middleware.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 网络状态变化通知
 */

public class ConnectStatusJsBridgeMiddleWare implements IOnWebViewCreate, IOnWebViewDestroy {

    /**
     * Keys are WeakReference objects, which compare by identity, so finding a context's receiver
     * needs the scan in onWebViewDestroy rather than a get.
     */
    private Map<WeakReference<WacWebViewContext>, BroadcastReceiver> receivers = new HashMap<>();
    /**
     * Holds the last status recorded per context. WeakHashMap keys let an entry go once its
     * context is collected.
     */
    private Map<WacWebViewContext, String> netStatuses = new WeakHashMap<>();
    private Map<WacWebViewContext, Subscription> statusSubscriptions = new WeakHashMap<>();

    @Override
    public void onWebViewCreate(final WacWebViewContext ctx, Stop stop, Next next) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNetStatus(ctx);
            }
        };
        receivers.put(new WeakReference<>(ctx), receiver);
        ctx.getHost().getContext().registerReceiver(receiver, filter);
        next.proceed();
    }

    @VisibleForTesting
    public void refreshNetStatus(final WacWebViewContext ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getHost().getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        final String currentStatus;
        // Wi-Fi wins when both networks are connected, and when neither is connected the status is
        // none.
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            currentStatus = "wifi";
        } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
            currentStatus = "mobile";
        } else {
            currentStatus = "none";
        }

        // Only a change triggers work, so a second wifi broadcast after wifi is ignored. The first
        // call for a context compares against null and always counts as a change.
        if (!TextUtils.equals(currentStatus, netStatuses.get(ctx))) {
            netStatuses.put(ctx, currentStatus);
            Subscription oldSubscription = statusSubscriptions.get(ctx);
            if (oldSubscription != null) {
                // Cancelling the earlier timer means a quick flip, such as wifi to none to wifi
                // within a second, notifies the page only of the final wifi.
                oldSubscription.unsubscribe();
            }
            Subscription subscription = Observable.timer(1L, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Long aLong) {
                    // Both the login check and the bridge call run on the Android main thread.
                    return ctx.getJsInjector().checkLogin(ctx).subscribeOn(AndroidSchedulers.mainThread());
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean isLogin) {
                    if (isLogin) {
                        ctx.getWebView().getJsBridge().callHandler("onNetStatChange", currentStatus);
                    }
                }
            });
            statusSubscriptions.put(ctx, subscription);
        }
    }

    @Override
    public void onWebViewDestroy(WacWebViewContext ctx, Stop stop) {
        // 1. 找到已经弱引用的wvCtx
        WeakReference<WacWebViewContext> targetRef = null;
        // A linear scan that compares referents by identity and skips cleared references.
        for (WeakReference<WacWebViewContext> ctxRef : receivers.keySet()) {
            // 2. 找到当前的ctx, 然后移除广播接受器
            if (ctxRef.get() != null && ctxRef.get() == ctx) {
                targetRef = ctxRef;
                BroadcastReceiver receiver = receivers.get(targetRef);
                if (receiver != null) {
                    ctx.getHost().getContext().unregisterReceiver(receiver);
                }
                break;
            }
        }
        // Removing a null key is harmless when nothing matched, for example a destroy without a
        // prior create.
        receivers.remove(targetRef);
        // 3. 销毁当前的订阅
        netStatuses.remove(ctx);
        // Unsubscribing cancels a pending one-second timer, so no status reaches a destroyed page.
        Subscription subscription = statusSubscriptions.remove(ctx);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
