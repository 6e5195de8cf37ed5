/*
 * Helpers for Robolectric tests that drive forum screens and calls from the test thread. await
 * subscribes to an RxJava observable and hands off to idleUntil, which alternates running the main
 * looper's due work with short real-time sleeps until a condition holds. awaitText builds on
 * idleUntil by laying out a view tree at a fixed size and reading it with texts. readToEnd,
 * forResult, throughHolder and photo set up scrolls, result-holder activities and image files. The
 * idle-and-sleep loop is what lets answers arriving on other threads be posted back and handled
 * before a test asserts.
 */
package com.lanrovan.android.bbs.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Waits for what the forum's client delivers on the main looper (replies come from Volley's
 * threads): the main looper runs until the observable answers, ten seconds at most.
 */
public final class ForumTestSupport {

    /**
     * No instances: every member is static.
     */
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

    /**
     * Subscribes once and then blocks the test in idleUntil; the error is checked first, so if
     * both an item and an error arrived, the error is thrown.
     */
    public static <T> T await(Observable<T> observable) throws Throwable {
        AtomicReference<Object> result = new AtomicReference<Object>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        // A null item is stored as an empty String so the reference becomes non-null and still
        // ends the wait; later items overwrite earlier ones, so for a multi-item observable the
        // last one in before the check is returned.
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

    /**
     * The condition is checked before each round, so one already true costs no idling. Each round
     * runs all due main-looper work, then sleeps 50 ms of real time so other threads can post; 200
     * rounds of 50 ms give the ten seconds of the message. An exception from the condition ends
     * the wait at once.
     */
    public static void idleUntil(Condition condition) throws Throwable {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // After the 200th round the loop exits on the counter without testing the condition, so
        // this final check covers an answer that came during the last sleep.
        if (!condition.met()) {
            throw new AssertionError("no answer within ten seconds");
        }
    }

    /**
     * The texts of the shown text views under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // A view that is not VISIBLE contributes nothing, and neither do its children, so text in
        // hidden sections never matches.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped; an EditText is a TextView, so typed text counts too.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            // Depth-first: a group's own text would come first, then its children in index order.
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
            // Measured and laid out on every round at 1080x1920, so views that posted work added
            // or changed get laid out; lists such as RecyclerView only create their item views
            // during layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return texts(root).contains(text);
        });
    }

    /**
     * Scrolls the list to its end, then a slow finger drag up (no fling), as a reader asking for
     * more does; the list settles when the finger lifts.
     */
    public static void readToEnd(RecyclerView list) {
        // Runs work posted up to one second ahead before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // All events share down time t. The moves are 1000 ms apart and 40 px each, about 40 px/s,
        // far too slow for a fling; they end 5 × 40 = 200 px above the start.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Ten pixels above the bottom edge, so the touch lands inside the list.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 1000, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        // The finger lifts at y - 200, where the last move left it, so the lift adds no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y - 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What an activity started for a result through RxActivityResult: its holder activity,
     * created, and the intent the holder starts (the result goes back to the holder).
     */
    public static Object[] forResult(Activity from) {
        // Consumes from's next started intent, which must be the one that starts the holder.
        Activity holder = holder(from);
        return new Object[]{holder, shadowOf(holder).getNextStartedActivityForResult().intent};
    }

    /**
     * The intent (and request) that the holder of an RxActivityResult call of the activity
     * starts for result.
     */
    public static ShadowActivity.IntentForResult throughHolder(Activity from) {
        // Consumes the same queued intents as forResult, so use only one of the two per request.
        return shadowOf(holder(from)).getNextStartedActivityForResult();
    }

    private static Activity holder(Activity from) {
        Intent holderIntent = shadowOf(from).getNextStartedActivity();
        // setup() takes the holder to resumed; its own start for result is then what the shadow
        // reads.
        return Robolectric.buildActivity(rx_activity_result.HolderActivity.class, holderIntent).setup().get();
    }

    /**
     * A 40x30 PNG photo in the app's cache.
     */
    public static File photo(String name) throws Exception {
        // The same name overwrites an earlier file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A fresh ARGB_8888 bitmap is fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
