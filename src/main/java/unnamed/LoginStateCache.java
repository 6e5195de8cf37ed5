/*
 * Collapses token refreshes, so that subscribers to one shared Observable2 share a single
 * LoginApi.refreshToken call and its result for ten seconds. Each subscription joins a list. The
 * first one after the window starts a refresh, and later ones inside the window either wait for
 * that call or get the cached result replayed. The outcome goes to every waiting subscriber, and
 * then the list is cleared and the result cached. Success also signals LifecycleDispatcher start,
 * and failure signals stop.
 */
package unnamed;

import com.android.volley.Response;

import java.util.ArrayList;

public class LoginStateCache {

    private static final Object LOCK = new Object();
    private static final LoginStateCache INSTANCE = new LoginStateCache();
    /**
     * The time the last refresh started, in epoch milliseconds. The initial 0 makes the first
     * subscription always start a refresh.
     */
    private long lastFetchTime = 0;
    private LoginResult cachedResponse;
    /**
     * Subscribers waiting for the current result, guarded by LOCK.
     */
    private ArrayList<Subscriber2<? super LoginResult>> subscribers =
        new ArrayList<Subscriber2<? super LoginResult>>();

    private Observable2<LoginResult> observable =
        Observable2.create(new Observable2.OnSubscribe<LoginResult>() {

            @Override
            public void call(final Subscriber2<? super LoginResult> subscriber) {
                synchronized (LOCK) {
                    subscribers.add(subscriber);
                }

                // Math.abs keeps a clock set backwards from freezing the window. For example, with
                // a fetch at t=0, a subscription at t=4s gets the cached or pending result, and
                // one at t=11s starts a new refresh.
                if (Math.abs(System.currentTimeMillis() - lastFetchTime) < 10 * 1000) {
                    // A null value here means a refresh is still in flight. The subscriber stays
                    // in the list and is answered when that refresh finishes.
                    if (cachedResponse != null) {
                        if (cachedResponse.isSuccess()) {
                            notifyNext(cachedResponse);
                            notifyCompleted(cachedResponse);
                        } else {
                            notifyError(cachedResponse, new Throwable(cachedResponse.message));
                        }
                    }
                } else {
                    // Clearing the cache before the call makes subscribers that arrive during this
                    // refresh wait, rather than see the previous result.
                    cachedResponse = null;
                    lastFetchTime = System.currentTimeMillis();
                    LoginApi.refreshToken(
                        new Response.Listener<TokenResponse>() {
                            @Override
                            public void onResponse(final TokenResponse tokenResponse) {
                                final LoginResult result = new LoginResult();
                                result.code = tokenResponse.code;
                                result.message = tokenResponse.errorMessage;
                                LifecycleDispatcher.getInstance().dispatchStart();
                                // onNext must come before notifyCompleted, because notifyCompleted
                                // clears the list. Any reply is reported as success here whatever
                                // its code; later replays within the window check isSuccess on the
                                // cached result.
                                notifyNext(result);
                                notifyCompleted(result);
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(final RequestError error) {
                                final LoginResult result = new LoginResult();
                                result.code = error.getErrorCode();
                                result.message = error.getMessage();
                                LifecycleDispatcher.getInstance().dispatchStop();
                                notifyError(result, new Throwable(error.getMessage()));
                            }
                        }
                    );
                }
            }
        });

    private LoginStateCache() { }

    private void notifyNext(final LoginResult cast) {
        synchronized (LOCK) {
            for (Subscriber2<? super LoginResult> subscriber : subscribers) {
                subscriber.onNext(cast);
            }
        }
    }

    private void notifyError(final LoginResult cast, final Throwable throwable) {
        synchronized (LOCK) {
            for (Subscriber2<? super LoginResult> subscriber : subscribers) {
                subscriber.onError(throwable);
            }
            subscribers.clear();
            cachedResponse = cast;
        }
    }

    private void notifyCompleted(final LoginResult cast) {
        synchronized (LOCK) {
            for (Subscriber2<? super LoginResult> subscriber : subscribers) {
                subscriber.onCompleted();
            }
            subscribers.clear();
            cachedResponse = cast;
        }
    }

    public static LoginStateCache getInstance() {
        return INSTANCE;
    }

    public Observable2<LoginResult> getObservable() {
        return observable;
    }
}
