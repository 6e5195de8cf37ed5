/*
 * Tests that a successful login on the guide screen routes to the forum's nickname page. The main
 * looper is idled after onLoginSuccess because the route starts the page through posted work. The
 * started intent is then checked for the RN host activity and its module and page extras.
 */
package com.lanrovan.community.userguide;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.throughHolder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A login from the guide opens the forum's nickname page (route nt://sdk-bbs2/nickName, an RN
 * page of the forum module).
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {

    @Test
    public void loginFromTheGuideOpensTheNicknamePage() {
        UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.onLoginSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        // throughHolder gives the intent that the route started from the guide.
        Intent page = throughHolder(guide).intent;
        assertEquals(WacReactActivity.class.getName(), page.getComponent().getClassName());
        // The module and page extras tell WacReactActivity which RN page to load.
        assertEquals("@wac/sdk-bbs2", page.getStringExtra("rn_module"));
        assertEquals("nickName", page.getStringExtra("rn_page"));
    }
}
