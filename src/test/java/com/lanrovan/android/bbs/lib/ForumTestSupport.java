package com.lanrovan.android.bbs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Waits for what the forum's client delivers on the main looper (replies come from Volley's
 * threads): the main looper runs until the observable answers, ten seconds at most.
 */
public final class ForumTestSupport {

    private ForumTestSupport() {
    }

    /**
     * Signs the test account in anew through the app's host (the login SDK): each sign-in gets a
     * new access token, which the forum's server takes for a user of its own, so that nothing
     * another test of the JVM did there (coins, follows, groups, agreement, phone) is this test's
     * user's. Returns the token.
     */
    public static String signIn() throws Exception {
        LoginTests.login(null, "tester");
        return SDKManager.getInstance().getExtractor().getAccessToken();
    }

    public static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<Object> result = new AtomicReference<Object>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        observable.subscribe(value -> result.set(value == null ? "" : value), error::set);
        idleUntil(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw error.get();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    public interface Condition {
        boolean met() throws Throwable;
    }

    public static void idleUntil(Condition condition) throws Throwable {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.met()) {
            throw new AssertionError("no answer within ten seconds");
        }
    }

    /**
     * The texts of the shown text views under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Runs the main looper (and layout) until root shows text.
     */
    public static void awaitText(View root, String text) throws Throwable {
        idleUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return texts(root).contains(text);
        });
    }

    /**
     * The activity-result holder an activity started, created, and the intent it starts for
     * result.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult throughHolder(android.app.Activity from) {
        android.content.Intent holder = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        android.app.Activity started = org.robolectric.Robolectric.buildActivity(rx_activity_result.HolderActivity.class, holder).setup().get();
        return org.robolectric.Shadows.shadowOf(started).getNextStartedActivityForResult();
    }

    /**
     * What JS gets back from a native command.
     */
    public static class RecordedPromise implements Promise {
        public Object resolved;
        public String rejected;
        public boolean settled;

        @Override
        public void resolve(Object value) {
            resolved = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            rejected = message;
            settled = true;
        }

        @Override
        public void reject(String code, Throwable e) {
            reject(code, e == null ? null : e.getMessage());
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            reject(code, message);
        }

        @Override
        public void reject(String message) {
            reject(null, message);
        }

        @Override
        public void reject(Throwable reason) {
            reject(null, reason == null ? null : reason.getMessage());
        }
    }
}
