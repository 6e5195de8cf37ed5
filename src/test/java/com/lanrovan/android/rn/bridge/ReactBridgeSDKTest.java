/*
 * Checks that the React Native bridge is already initialised when a test begins, then drives its
 * native modules the way JS would. The modules helper gathers every module from the registered
 * packages into a map keyed by module name. The contextOn helper builds a React context resumed on
 * a Robolectric activity, so modules that act on the current activity can find it. Tests call
 * module methods directly and record promise outcomes with RecordingPromise. They idle the main
 * looper before asserting on work that only completes there. Splash state lives on the shared
 * ReactBridgeSDK configuration, so each splash test sets its own view before showing it.
 */
package com.lanrovan.android.rn.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.rn.bridge.module.ReactLoaderModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge as the app's start sets it up (ReactBridgeSDK.initSdk from CommunityApplication), and
 * its native modules called with the arguments JS passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactBridgeSDKTest {

    /**
     * Each call asks every package for new module instances. If two packages expose the same name,
     * HashMap.put keeps the one seen last.
     */
    private Map<String, NativeModule> modules(ReactApplicationContext context) {
        Map<String, NativeModule> modules = new HashMap<String, NativeModule>();
        for (ReactPackage reactPackage : ReactPackageManager.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        return modules;
    }

    private ReactApplicationContext contextOn(Activity activity) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes the activity the context's current activity. Without it, the result,
        // status-bar and splash modules would have no activity to act on.
        context.onHostResume(activity);
        return context;
    }

    @Test
    public void startInitialisesTheBridgeWithItsModules() {
        // The test never initialises anything itself, so this flag can only come from the
        // application Robolectric started before the test.
        assertTrue(ReactBridgeSDK.isInitialized());
        Map<String, NativeModule> modules = modules(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertTrue(modules.get("ReactLoaderModule") instanceof ReactLoaderModule);
        assertTrue(modules.get("SplashScreen") instanceof SplashScreenModule);
        assertTrue(modules.get("PigeonReactModule") instanceof PigeonReactModule);
        // A registration made after init is expected to raise an AssertionError, which the empty
        // catch accepts.
        try {
            ReactPackageManager.registerNativeModule(SplashScreenModule.class);
            fail("a module registered after init would not reach the running instance");
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void commandsFromJsReachTheCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PigeonReactModule pigeons = (PigeonReactModule) modules(contextOn(activity)).get("PigeonReactModule");

        RecordingPromise result = new RecordingPromise();
        // The JSON argument goes onto the activity's result intent as the "__RESULT__" string
        // extra, and the result code becomes RESULT_OK (-1).
        pigeons.send("setResult", "{\"picked\":3}", result);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"picked\":3}", shadowOf(activity).getResultIntent().getStringExtra("__RESULT__"));

        pigeons.send("setError", "{\"code\":7,\"message\":\"no\"}", new RecordingPromise());
        // setError uses result code -100, the same code RnRoutingTest feeds back to the router as
        // an error result.
        assertEquals(-100, shadowOf(activity).getResultCode());

        RecordingPromise unknown = new RecordingPromise();
        pigeons.send("noSuchCommand", "{}", unknown);
        // An unknown command does not throw; the promise is rejected with code "404".
        assertEquals("404", unknown.rejectCode);

        RecordingPromise color = new RecordingPromise();
        // The argument is itself JSON, so the colour is a quoted JSON string.
        pigeons.send("setStatusBarColor", "\"#3366CC\"", color);
        // Neither the promise nor the window changes until the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", color.resolved);
        // The colour has no alpha, so parsing "#3366CC" gives the opaque value 0xFF3366CC.
        assertEquals(0xFF3366CC, activity.getWindow().getStatusBarColor());

        RecordingPromise badColor = new RecordingPromise();
        pigeons.send("setStatusBarColor", "\"blue-ish\"", badColor);
        shadowOf(Looper.getMainLooper()).idle();
        // A colour that doesn't parse never resolves; it rejects with a non-null message.
        assertNull(badColor.resolved);
        assertTrue(badColor.rejectMessage != null);
    }

    @Test
    public void splashShowsTheConfiguredViewUntilJsHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactConfiguration.Splash splash = new ReactConfiguration.Splash();
        TextView view = new TextView(activity);
        view.setText("loading");
        splash.view = view;
        // The splash is stored on the shared configuration before the module is created and shown.
        ReactBridgeSDK.getConfiguration().setSplash(splash);
        SplashScreenModule module = (SplashScreenModule) modules(contextOn(activity)).get("SplashScreen");

        // Showing only takes effect once the looper is idled, which is why the dialog is read
        // afterwards.
        module.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A parent shows that the configured view was placed into the dialog.
        assertTrue(view.getParent() != null);
        assertNull("a splash view is used once", ReactBridgeSDK.getConfiguration().getSplash());

        module.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSecondSplashReplacesTheFirstSoHideLeavesNoneShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashScreenModule module = (SplashScreenModule) modules(contextOn(activity)).get("SplashScreen");
        ReactConfiguration.Splash first = new ReactConfiguration.Splash();
        first.view = new TextView(activity);
        ReactBridgeSDK.getConfiguration().setSplash(first);
        module.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog firstDialog = ShadowDialog.getLatestDialog();

        ReactConfiguration.Splash second = new ReactConfiguration.Splash();
        second.view = new TextView(activity);
        ReactBridgeSDK.getConfiguration().setSplash(second);
        // show and hide are queued back to back with no idle between them. After one idle, neither
        // the first dialog nor the newest one is left showing.
        module.show();
        module.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(firstDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
