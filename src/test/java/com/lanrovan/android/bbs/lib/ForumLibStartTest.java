/*
 * Checks what the library's start has left behind once Robolectric's application is up: every
 * forum RN command registered with PigeonManager, the forum's React package and the toast package
 * in ReactPackageManager, and the application kept in AppContextStatic. The second test records
 * the login listener's callbacks around a repeated sign-in and checks that a web cookie set before
 * it is gone afterwards.
 */
package com.lanrovan.android.bbs.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.facebook.react.ReactPackage;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibRNUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.rn.bridge.ReactPackageManager;
import com.lanrovan.lib.extension.app.AppContextStatic;
import com.remobile.toast.RCTToastPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum library's launcher as the app's start runs it and the host's sign-in events.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumLibStartTest {

    /**
     * The start registers the forum's RN commands and packages and hands the library the
     * app.
     */
    @Test
    public void startRegistersTheForumsCommandsAndPackages() {
        // Each name must map to a handler; the name is the assertion message, so a failure names
        // the missing command.
        for (String command : new String[]{"BBSUserData", "requestHttpProtocolInfo", "BBSLaunchWebView", "BBSURLLaunch",
                "BBSClosePage", "Logout", "BBSSDKModeSelect", "BBSAppEnvPigeonKey", "BBSPointEvent", "BBSSelectSex",
                "BBSSelectPortrait", "BBSAtUser"}) {
            assertNotNull(command, PigeonManager.getInstance().get(command));
        }
        List<Class<?>> packages = new ArrayList<Class<?>>();
        // Classes are compared rather than instances, since the packages are created by the start,
        // not by the test.
        for (ReactPackage reactPackage : ReactPackageManager.getPackages()) {
            packages.add(reactPackage.getClass());
        }
        assertTrue(packages.contains(BBSLibRNUtils.BBSReactPackage.class));
        assertTrue(packages.contains(RCTToastPackage.class));
        assertEquals(RuntimeEnvironment.getApplication(), AppContextStatic.getAppContext());
    }

    /**
     * The login SDK's sign-out and sign-in reach the forum's listeners; sign-out drops the
     * web cookies.
     */
    @Test
    public void signInAndOutReachTheForum() throws Exception {
        // Signing in now means the second signIn below replaces a signed-in account, which is what
        // produces both events.
        ForumTestSupport.signIn();
        List<String> events = new ArrayList<String>();
        BBSLoginStateUtils.LoginStatusChangeListener listener = new BBSLoginStateUtils.LoginStatusChangeListener() {
            @Override
            public void onLogin() {
                events.add("login");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        };
        // The listener is removed before the assertions so later sign-ins cannot add to the list;
        // the expected order is a sign-out, then a sign-in.
        BBSLoginStateUtils.addListener(listener);
        // The cookie is set under the forum's address so that its removal shows the sign-out
        // cleared the web session.
        CookieManager.getInstance().setCookie("https://bbs.finance-app.example", "session_id=1");
        ForumTestSupport.signIn();
        BBSLoginStateUtils.removeListener(listener);
        assertEquals("[logout, login]", events.toString());
        assertNull(CookieManager.getInstance().getCookie("https://bbs.finance-app.example"));
    }
}
