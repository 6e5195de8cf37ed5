/*
 * Checks, on each WebView activation, whether the logged-in user's token is within one day of
 * expiry, and refreshes it through the neutron routes before the middleware chain proceeds.
 * checkAndRefreshToken builds one Rx chain: isTokenExpired queries user info (confirming with
 * server time), flatMap calls doRefreshToken only when expired, and onErrorReturn turns any
 * failure into a finished check. The final value reaches onTokenChecked, which clears the
 * refreshing flag and calls next.proceed. One instance serves every page, so the flag,
 * subscription and checkingCtx are shared; while a check runs, other activations proceed without
 * checking.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.helper.WacCookieManager;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.middleware.IOnWebViewActive;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.android.lanrovan.webview.utils.WvTimeStamp;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Token检测中间件。
 */
public class TokenCheckMiddleWare implements IOnWebViewActive, IOnWebViewDestroy {

    /**
     * Subscription of the latest check; it stays set after the check completes and is cleared only
     * by onWebViewDestroy for the checking page.
     */
    private Subscription tokenCheckSubscription;
    /** The page whose check the subscription runs (the middleware serves every page). */
    private WacWebViewContext checkingCtx;

    /**
     * True from the start of a check until onTokenChecked, or until the checking page is
     * destroyed.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    @Override
    public void onActive(final WacWebViewContext ctx, Stop stop, Next next) {
        // Next is handed on, so the chain proceeds only when the check finishes or is skipped.
        checkAndRefreshToken(ctx, next);
    }

    @Override
    public void onWebViewDestroy(WacWebViewContext wacWebViewContext, Stop stop) {
        // Cancels the pending check of this page, so that later activations check again. The
        // field is nulled so that a repeated destroy does nothing.
        if (tokenCheckSubscription != null && checkingCtx == wacWebViewContext) {
            tokenCheckSubscription.unsubscribe();

            tokenCheckSubscription = null;
            checkingCtx = null;
            refreshing.set(false);
        }
    }

    private void checkAndRefreshToken(final WacWebViewContext ctx, final Next next) {
        // When logged out or when a check is already running, the page proceeds at once through
        // the else branch.
        if (!refreshing.get() && SDKManager.getInstance().getExtractor().isLoggedIn()) {
            refreshing.set(true);
            // Remembered so onWebViewDestroy cancels only when the page that started this check is
            // destroyed.
            checkingCtx = ctx;

            tokenCheckSubscription = isTokenExpired(ctx)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            // Expired leads to a refresh that emits true on success; not expired
                            // emits true directly; a missing refresh route emits false.
                            // onTokenChecked ignores the value in every case.
                            return aBoolean ? doRefreshToken() : Observable.just(true);
                        }
                    }).onErrorReturn(new Func1<Throwable, Boolean>() {
                        // 出错时也视为检查完成
                        @Override
                        public Boolean call(Throwable throwable) {
                            // A failed user-info or refresh route still ends the check, so the
                            // page is not left waiting.
                            return true;
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            onTokenChecked(next, aBoolean);
                        }
                    });
        } else {
            next.proceed();
        }
    }

    /**
     * The result is not used; clearing the flag lets the next activation start a new check.
     */
    private void onTokenChecked(Next next, Boolean aBoolean) {
        refreshing.set(false);

        next.proceed();
    }

    private Observable<Boolean> isTokenExpired(final WacWebViewContext ctx) {
        // Without the user-info route the token is treated as not expired, so no refresh is
        // attempted.
        if (!WebViewHelper.canOpenUrl("nt://sdk-user/getuserinfo")) {
            Log.w("TokenCheckMiddleWare", "failed to getUserInfo from neutron.");

            return Observable.just(false);
        } else {
            // Deferred creation: the user-info route is sent only when the chain is subscribed,
            // once per subscription.
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(final Subscriber<? super Boolean> subscriber) {
                    queryUserInfo(ctx, subscriber);
                }
            });
        }
    }

    /**
     * Routes the user-info request with the page's activity; the callback emits exactly one value
     * and completes, or forwards the route error.
     */
    private void queryUserInfo(final WacWebViewContext ctx, final Subscriber<? super Boolean> subscriber) {
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/getuserinfo");

        bundle.setActivity(ctx.getHost().getActivity());

        bundle.setCallBack(new INeutronCallBack() {
            @Override
            public void onDone(Object result) {
                parseUserInfo((String) result);
            }

            public void parseUserInfo(String result) {
                JSONObject info;

                try {
                    info = new JSONObject(result);
                } catch (JSONException e) {
                    // An unparseable result counts as not expired.
                    subscriber.onNext(false);
                    subscriber.onCompleted();

                    return;
                }

                // optLong gives 0 when the key is missing or not numeric, making expireTime
                // negative, so the token counts as due and server time decides, which then always
                // exceeds it.
                long tokenExpire = info.optLong("tokenExpire");
                // 在过期前一天内即视为需要刷新
                long expireTime = tokenExpire - 24 * 60 * 60 * 1000;

                // Example: tokenExpire 200,000,000 gives expireTime 113,600,000; a clock reading
                // of 150,000,000 is past it, so server time is fetched.
                boolean isOutOfDate = System.currentTimeMillis() > expireTime;

                if (isOutOfDate) {
                    // The device clock alone is not trusted; refresh happens only if server time
                    // also passes expireTime, and a failed server-time fetch counts as not
                    // expired.
                    WvTimeStamp.getInstance().getServerTime().subscribe(new SimpleSubscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            compareServerTime(aLong);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }

                        public void compareServerTime(Long aLong) {
                            subscriber.onNext(aLong > expireTime);
                            subscriber.onCompleted();
                        }
                    });
                } else {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Error error) {
                // Passed on to onErrorReturn, which finishes the check.
                subscriber.onError(error);
            }
        });

        NeutronManage.getInstance().route(bundle);
    }

    private Observable<Boolean> doRefreshToken() {
        // If the refresh route has no target, the chain emits false and no refresh happens.
        if (!NeutronManage.getInstance().hasTarget("nt://sdk-user/refreshtoken")) {
            Log.w("TokenCheckMiddleWare", "failed to doRefreshToken");

            return Observable.just(false);
        } else {
            // subscribeOn moves the refresh request onto the io scheduler, unlike the user-info
            // query.
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(final Subscriber<? super Boolean> subscriber) {
                    requestRefreshToken(subscriber);
                }
            }).subscribeOn(Schedulers.io());
        }
    }

    private void requestRefreshToken(final Subscriber<? super Boolean> subscriber) {
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/refreshtoken");

        bundle.setCallBack(new INeutronCallBack() {
            @Override
            public void onDone(Object result) {
                // Called before true is emitted, and therefore before onTokenChecked lets the
                // chain proceed.
                WacCookieManager.getInstance().syncAuthCookies();

                subscriber.onNext(true);
                subscriber.onCompleted();
            }

            @Override
            public void onError(Error error) {
                subscriber.onError(error);
            }
        });

        NeutronManage.getInstance().route(bundle);
    }

}
