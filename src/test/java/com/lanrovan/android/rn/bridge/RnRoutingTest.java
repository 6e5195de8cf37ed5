package com.lanrovan.android.rn.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lanrovan.android.loginregistersdk.LoginTests.Result;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.Routes;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx_activity_result.HolderActivity;
import unnamed.RnBbsLauncher;

/**
 * Routes of type "rn" (router table target rn://<module>/<page>) open RN pages: the screen
 * WacReactActivity or the fragment WacReactFragment, with module "@wac/<module>" and the page.
 */
@RunWith(RobolectricTestRunner.class)
public class RnRoutingTest {

    @Test
    public void rnRouteOpensThePageScreenAndHandsOnItsResultOrError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        HolderActivity holder = Routes.forResult(activity, "nt://sdk-bbs2/at", result);
        Intent page = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(WacReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("@wac/sdk-bbs2", page.getStringExtra("rn_module"));
        assertEquals("at", page.getStringExtra("rn_page"));
        assertEquals("42", page.getStringExtra("tid"));
        shadowOf(holder).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("__RESULT__", "{\"uid\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"uid\":1}", result.done);

        Result error = new Result();
        holder = Routes.forResult(activity, "nt://sdk-bbs2/at", error);
        page = shadowOf(holder).getNextStartedActivityForResult().intent;
        shadowOf(holder).receiveResult(page, -100, new Intent().putExtra("__ERROR__", "{\"code\":3001,\"message\":\"cancelled\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3001, ((NeutronError) error.error).getCode());
        assertEquals("cancelled", ((NeutronError) error.error).getMessage());
    }

    @Test
    public void pageScreenAsksTheEngineForItsModule() {
        Intent intent = WacReactActivity.createIntentWithPage(RuntimeEnvironment.getApplication(), "@wac/sdk-bbs2", "at");
        try {
            Robolectric.buildActivity(WacReactActivity.class, intent).setup();
        } catch (UnsatisfiedLinkError engineIsNative) {
            // React Native's JS engine is native code, which the JVM can't load: the screen stops
            // once it has asked for its module's bundle and the React context.
        }
        assertTrue(ReactBridgeSDK.getReactInstanceManager2().hasStartedCreatingInitialContext());
    }

    @Test
    public void pageScreenTakesTheConfiguredStatusBarColor() {
        ReactConfiguration configured = ReactBridgeSDK.getConfiguration();
        ReactBridgeSDK.setConfiguration(new ReactConfiguration() {
            @Override
            public int getStatusBarColor() {
                return 0xFF3366CC;
            }
        });
        ActivityController<WacReactActivity> page = Robolectric.buildActivity(WacReactActivity.class,
                WacReactActivity.createIntentWithPage(RuntimeEnvironment.getApplication(), "@wac/sdk-bbs2", "at"));
        try {
            page.setup();
        } catch (UnsatisfiedLinkError engineIsNative) {
            // as above: the screen stops at React Native's native JS engine
        } finally {
            ReactBridgeSDK.setConfiguration(configured);
        }
        assertEquals(0xFF3366CC, page.get().getWindow().getStatusBarColor());
    }

    @Test
    public void rnRouteCreatesThePageFragment() {
        Fragment fragment = NeutronManage.getInstance().getFragment("nt://sdk-bbs2/home-page");
        assertTrue(fragment instanceof WacReactFragment);
        Bundle args = fragment.getArguments();
        assertEquals("@wac/sdk-bbs2", args.getString("rn_module"));
        assertEquals("home-page", args.getString("rn_page"));
    }

    @Test
    public void bbsMainPageOpensTheRnBbsModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RnBbsLauncher.launchMainPage(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WacReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("@wac/sdk-rnbbssdk", page.getStringExtra("rn_module"));
        assertEquals("main-page", page.getStringExtra("rn_page"));
    }
}
