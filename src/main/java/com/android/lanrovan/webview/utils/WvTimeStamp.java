/*
 * Each subscription gets exactly one time value and a completion, and these callbacks never call
 * onError. The value is the cached server time advanced by elapsed realtime once a fetch has
 * succeeded; otherwise it is a fresh request's parsed answer, or device time if that fails.
 * Subscribers arriving before the first answer each send their own request, since only a parsed
 * response fills the cache.
 */
package com.android.lanrovan.webview.utils;

import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.lib.wacvolley.VolleyTools;

import rx.Observable;
import rx.Subscriber;

/**
 * Server time, fetched once from the time server and cached with the elapsed-realtime clock.
 */
public class WvTimeStamp {
    private static final WvTimeStamp INSTANCE = new WvTimeStamp();

    /**
     * Treated as milliseconds, since it is added to elapsedRealtime deltas and replaced by
     * currentTimeMillis on failure; written as a pair with cachedElapsedTime.
     */
    long cachedServerTime;
    long cachedElapsedTime;

    public static WvTimeStamp getInstance() {
        return INSTANCE;
    }

    public Observable<Long> getServerTime() {
        // Observable.create reruns the OnSubscribe for every subscriber, so nothing happens until
        // subscription.
        return Observable.create(new ServerTimeOnSubscribe(this));
    }

    /**
     * Emits the server time, fetching it once and then advancing the cached value by the time elapsed
     * since.
     */
    static class ServerTimeOnSubscribe implements Observable.OnSubscribe<Long> {
      final WvTimeStamp owner;

      ServerTimeOnSubscribe(WvTimeStamp timeStamp) {
          owner = timeStamp;
      }

        @Override
        public void call(Subscriber subscriber) {
            fetchServerTime(((Subscriber) (((Subscriber) (subscriber)))));
        }

        /**
         * Example: a server value of 1000000 cached at elapsed 5000 and read at elapsed 8000 emits
         * 1003000.
         */
        public void fetchServerTime(final Subscriber<? super Long> subscriber) {
            // A positive value means an earlier fetch succeeded; a server value of zero or less is
            // never reused.
            if (owner.cachedServerTime > 0L) {
                // server time plus the time elapsed since it was fetched
                subscriber.onNext(Long.valueOf(owner.cachedServerTime + (SystemClock.elapsedRealtime() - owner.cachedElapsedTime)));
                subscriber.onCompleted();
                return;
            }
            // Unsubscribing does not cancel this request, as nothing links the two. The result is
            // emitted on whatever thread Volley delivers callbacks on.
            StringRequest stringRequest = new StringRequest("http://www.timeserver.example/hibrid/now.jsp", response -> handleTimeResponse(subscriber, response), error -> handleTimeError(subscriber, error));
            // Timeout 5000 ms with 2 retries; multiplier 1 doubles the timeout after each retry, so
            // tries wait 5, 10 and 20 s, up to 35 s in all.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            VolleyTools.getDefaultRequestQueue().add(stringRequest);
        }

        final void handleTimeResponse(Subscriber subscriber, String response) {
            try {
                // A null body throws here and takes the fallback. For example, " 12345\n" parses
                // to 12345, while "12.3" throws NumberFormatException.
                response = response.trim();
                // The body must be a bare decimal number once trimmed; anything else falls back to
                // device time and caches nothing.
                long serverTime = Long.parseLong(response);
                owner.cachedServerTime = serverTime;
                // elapsedRealtime is stored with the server time so later reads add the elapsed
                // interval unaffected by changes to the wall clock.
                owner.cachedElapsedTime = SystemClock.elapsedRealtime();
                subscriber.onNext(Long.valueOf(owner.cachedServerTime));
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onNext(System.currentTimeMillis());
                subscriber.onCompleted();
            }
        }

        /**
         * A network failure emits device clock time and leaves the cache empty, so the next subscriber
         * fetches again.
         */
        static void handleTimeError(Subscriber subscriber, VolleyError error) {
            subscriber.onNext(System.currentTimeMillis());
            subscriber.onCompleted();
        }
    }
}
