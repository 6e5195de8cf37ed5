/*
 * Checks the login SDK as the app's start leaves it. LrConfig must hold the account server's base
 * and image-code URLs. The login link, dispatched through UrlDistributor, must go through
 * LrTranseMiddlewareActivity, which starts LrLoginActivity and finishes itself. The test makes no
 * setup call, so these values can only come from the start run with the test application.
 */
package com.lanrovan.android.loginregistersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.activity.LrTranseMiddlewareActivity;
import com.lanrovan.lib.link.UrlDistributor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start initialises the login SDK. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterLauncherTest {

    @Test
    public void startSetsTheAccountHostsAndTheLoginLinkOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("https://user.example", LrConfig.getBaseUrl());
        assertEquals("https://www.example/validate/v1/kaptcha/new?", LrConfig.getVerifyImageUrl());

        UrlDistributor.dispatchLink(app, "lanrovan://login", null);
        // The link does not open the login screen directly: the first started activity is the
        // middle one.
        Intent hop = shadowOf(app).getNextStartedActivity();
        assertEquals(LrTranseMiddlewareActivity.class.getName(), hop.getComponent().getClassName());
        // Only create() runs, so the middle activity starts the login screen and calls finish
        // while being created.
        Activity middle = Robolectric.buildActivity(LrTranseMiddlewareActivity.class, hop).create().get();
        assertEquals(LrLoginActivity.class.getName(), shadowOf(middle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(middle.isFinishing());
    }
}
