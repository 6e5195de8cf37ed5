/*
 * Package-private helpers shared by the forum SDK tests. ensure prepares the host before
 * activities are built; click and find tap a view by its exact shown text. idle runs pending
 * main-looper work, and forResult follows a start for result made through a holder activity. click
 * ends by idling the main looper, so the work a tap posts has run when it returns.
 */
package com.lanrovan.android.bbs.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterCallback;

import org.robolectric.Robolectric;

import rx_activity_result.HolderActivity;

/**
 * The forum SDK's tests start from the Application, which gives SDKManager the host and runs the
 * launchers (the web SDK's, the router's, BBSSDKLauncher) and the RN start.
 */
final class ForumSdkStart {

    private ForumSdkStart() {
    }

    /**
     * A signed-in user; the RN route handler set again, since a router test of this JVM replaces
     * it (the RN start sets it once a process).
     */
    static void ensure() {
        TestHost.ensure();
        NeutronManage.getInstance().registerCallBack("rn", new RNRegisterCallback());
    }

    /**
     * Taps the shown text: the click goes to its nearest clickable view.
     */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The message lists every shown text under root.
            throw new AssertionError("no " + text + " in " + ForumTestSupport.texts(root));
        }
        // Climbs to the nearest clickable ancestor; if none is clickable, the topmost view reached
        // gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, and the first exact match of the whole text wins. Subtrees that
     * are not VISIBLE are skipped, as in texts.
     */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What an RxActivityResult call of this activity starts through its holder: {holder, intent}
     * (the holder gets the result).
     */
    static Object[] forResult(Activity activity) {
        // Consumes the activity's next started intent, which must start the holder; once the
        // holder is resumed, its own start for result is read and consumed.
        Activity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return new Object[]{holder, shadowOf(holder).getNextStartedActivityForResult().intent};
    }
}
