/*
 * Helpers shared by the finance tests. waitFor is the single wait loop: it polls a condition and
 * runs queued main-looper work between tries, until a 15-second deadline. waitForText and signIn
 * are built on it. texts flattens every visible text under a view, list rows included, into one
 * '|'-separated string that tests search with contains. signIn first calls prepare to install a
 * connected Wi-Fi network, then logs out, logs the account in through the login client and waits
 * until the reply has been saved.
 */
package com.jalvotra.financessdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.android.volley.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** Waiting for the stub server's replies, and signing in its test account through the login SDK. */
final class FinanceTests {

    private FinanceTests() {
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once. A condition still false 15000 ms after the call fails with
        // "timed out", and a condition that throws ends the wait with its exception.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-thread tasks queued so far, so replies posted to the main thread can
            // make the condition true before the next try.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A connected Wi-Fi network with its type name, as a device reports it (Robolectric's default
     * network has none; the SDK's request query reads it).
     */
    private static void connectWifi() {
        // Arguments: detailed state CONNECTED, type TYPE_WIFI, subtype 0, available, state
        // CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the field is written by reflection.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Becomes the active network of the application's ConnectivityManager for the rest of the
        // test.
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** The texts a screen shows, the rows of its lists included (each row bound by its adapter). */
    static String texts(View view) {
        // Each visible text is followed by '|', so a screen showing A and B gives "A|B|". An empty
        // TextView still adds a lone '|'.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE both stop here, and a hidden parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Every adapter row is built afresh with no view to reuse, so rows off screen are
                // read too. The AdapterView's own children are not walked.
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof RecyclerView) {
            // Laid out tall enough for every row.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            // After this layout, only rows that fit within 20000 px are attached as children. Rows
            // past that height are not read.
            view.layout(0, 0, 1080, view.getMeasuredHeight());
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the activity's screen shows the text. */
    static String waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(activity.getWindow().getDecorView()).contains(text);
                }
            });
        } catch (AssertionError e) {
            // Replaces the bare "timed out" with what the screen did show, e.g. "no Saved in
            // Title|Cancel|".
            throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView()));
        }
        return texts(activity.getWindow().getDecorView());
    }

    /** Shows the fragment in a plain activity, as a host app's screen would. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists on return. The idle then
        // runs work its start-up posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A connected Wi-Fi network; the host's info comes from the app's start (CommunityHostInfo). */
    static void prepare() {
        connectWifi();
    }

    /** Signs in "tester" (who holds products and trades on server.FinanceBackend). */
    static void signIn() throws Exception {
        signIn("tester");
    }

    /** Signs the account in, whoever an earlier test signed in. */
    static void signIn(String account) throws Exception {
        prepare();
        // Logging out first keeps an earlier test's user from staying signed in.
        UserManager.getInstance().logout();
        // A one-element array, so the anonymous listener can set the flag the wait reads.
        final boolean[] saved = new boolean[1];
        // The password sent is LrMD5Utls.md5 of "test123", lower-cased.
        LrRemoteClient.loginByUsername(account, LrMD5Utls.md5("test123").toLowerCase(), null, null, new Response.Listener<LrLoginResp>() {
            @Override
            public void onResponse(LrLoginResp response) {
                // Saves the reply's first account as a normal login. saved takes saveLoginResult's
                // return value, so false keeps the wait going until it times out.
                saved[0] = LrLoginActivity.saveLoginResult(response.accounts.get(0), LoginType.NORMAL);
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                // A failed login is rethrown as an AssertionError carrying the WacError.
                throw new AssertionError(error);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved[0];
            }
        });
    }
}
