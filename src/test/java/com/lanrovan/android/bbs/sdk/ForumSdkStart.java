package com.lanrovan.android.bbs.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lanrovan.webview.WebViewSDK;
import com.android.lanrovan.webview.WebViewSDKLauncher;
import com.lanrovan.android.TestHost;
import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.bbs.sdk.initialization.BBSSDKLauncher;
import com.lanrovan.android.neutronbridge.NeutronBridgeLauncher;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterCallback;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import rx_activity_result.HolderActivity;

/**
 * The start's host block for the forum SDK's tests while the Application gives SDKManager no host
 * info (it runs the forum lib's launcher, which needs none): the web SDK's and the router's
 * launchers, BBSSDKLauncher through SDKManager.startSdks, then the RN start, as CommunityApplication
 * runs them once a host is given.
 */
final class ForumSdkStart {

    private ForumSdkStart() {
    }

    static void ensure() {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        SDKManager manager = SDKManager.getInstance();
        // The web SDK's start comes first; once a process (each start adds its middlewares again),
        // and its callback is not kept for the host's foreground calls (other tests make those).
        if (WebViewSDK.getPlanckContext() == null) {
            HostLifecycleCallback web = new WebViewSDKLauncher().getHostLifecycleCallback();
            web.init(app, manager.getExtractor(), manager.getUpdater());
            web.onInit(app);
        }
        new NeutronBridgeLauncher().getHostLifecycleCallback().init(app, manager.getExtractor(), manager.getUpdater());
        manager.startSdks(Collections.<Class<? extends SDKLauncher>>singletonList(BBSSDKLauncher.class));
        // The host block's RN start after the launchers (the "rn" routes); once a process, so its
        // route handler is set again in case a test of this JVM replaced it.
        ReactBridgeSDK.initSdk(app);
        NeutronManage.getInstance().registerCallBack("rn", new RNRegisterCallback());
    }

    /**
     * Taps the shown text: the click goes to its nearest clickable view.
     */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + ForumTestSupport.texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        Activity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return new Object[]{holder, shadowOf(holder).getNextStartedActivityForResult().intent};
    }
}
