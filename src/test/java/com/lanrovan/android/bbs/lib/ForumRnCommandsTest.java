/*
 * Sends RN commands to PigeonReactModule the way JS does, a command name with a JSON string and a
 * promise, and checks what each one resolves, rejects, starts or closes. Setup signs in, resumes a
 * ReactApplicationContext on a plain activity so it is the current one, and builds the module on
 * that context, so pages and dialogs open from it. send waits until the RecordingPromise settles.
 * Commands that answer nothing, or that wait on a dialog, are sent directly and the main looper is
 * drained instead.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.rn.bridge.RecordingPromise;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The forum's RN commands as JS sends them: through the bridge's PigeonReactModule,
 * with the page's activity current.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRnCommandsTest {

    /**
     * Sign-in token; the headers command must hand back exactly this value.
     */
    private String token;

    /**
     * The host activity: intents it started and whether it is finishing are read from it.
     */
    private Activity activity;
    private PigeonReactModule bridge;

    @Before
    public void pageOpen() throws Exception {
        token = ForumTestSupport.signIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Makes the activity the context's current one; commands that open pages or dialogs use
        // it.
        context.onHostResume(activity);
        bridge = new PigeonReactModule(context);
    }

    /**
     * settled covers both outcomes, so the caller checks resolved or rejectMessage on the returned
     * promise.
     */
    private RecordingPromise send(String command, String json) throws Throwable {
        RecordingPromise promise = new RecordingPromise();
        bridge.send(command, json, promise);
        idleUntil(() -> promise.settled);
        return promise;
    }

    private JSONObject resolved(String command, String json) throws Throwable {
        // Commands resolve with a JSON string; the cast and the parse fail the test if they do
        // not.
        return new JSONObject((String) send(command, json).resolved);
    }

    /**
     * The user, the HTTP headers RN signs its forum requests with, and the
     * app's mode.
     */
    @Test
    public void userHeadersAndModes() throws Throwable {
        JSONObject user = resolved("BBSUserData", "{}");
        // "1001" is the uid of the signed-in user, and isLogin must be true.
        assertEquals("1001", user.getString("uid"));
        assertTrue(user.getBoolean("isLogin"));

        // hostType "bbs" asks for the forum host's headers.
        JSONObject headers = resolved("requestHttpProtocolInfo", "{\"hostType\":\"bbs\"}");
        assertEquals("https://bbs.finance-app.example", headers.getString("host"));
        assertEquals(token, headers.getString("token"));
        assertEquals("71", headers.getString("platform"));

        // The app is not in SDK mode and does run in the JellyFish environment.
        assertEquals(false, resolved("BBSSDKModeSelect", "{}").getBoolean("isSdkMode"));
        assertEquals(true, resolved("BBSAppEnvPigeonKey", "{}").getBoolean("isJellyFishEnv"));
    }

    /**
     * A web page and a link open from the page, an empty address is refused, and
     * the page closes.
     */
    @Test
    public void pagesOpenAndClose() throws Throwable {
        send("BBSLaunchWebView", "{\"url\":\"https://bbs.finance-app.example/app/rule\"}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.toString(), web.getComponent().getClassName().endsWith("WacWebViewActivity"));
        // JSON without a url is rejected with "参数错误" and starts nothing.
        assertEquals("参数错误", send("BBSLaunchWebView", "{}").rejectMessage);

        // The link and close commands answer nothing; the page just opens or closes.
        bridge.send("BBSURLLaunch", "{\"url\":\"https://bbs.finance-app.example/app/help\"}", new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // Only the extras are checked for the path, not which class handles the link.
        assertTrue(String.valueOf(link), link.getExtras().toString().contains("app/help"));

        bridge.send("BBSClosePage", "{}", new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();
        // BBSClosePage finishes the host activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * The sex menu answers 1 for the first row, 2 for the second.
     */
    @Test
    public void sexIsChosenFromTheMenu() throws Throwable {
        RecordingPromise promise = new RecordingPromise();
        bridge.send("BBSSelectSex", "{}", promise);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        // Clicks position 1, the second row, which must answer sex 2.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new JSONObject((String) promise.resolved).getInt("sex"));
    }

    /**
     * Backing out of the sex menu answers the page with a refusal, so it waits no longer.
     */
    @Test
    public void sexMenuLeftWithBackIsRefused() {
        RecordingPromise promise = new RecordingPromise();
        bridge.send("BBSSelectSex", "{}", promise);
        shadowOf(Looper.getMainLooper()).idle();
        // Backing out dismisses the menu; the promise must still settle, as a rejection.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promise.settled);
        assertEquals("取消选择", promise.rejectMessage);
    }

    /**
     * Logout signs the user out through the account's logout route and answers null; analytics events of
     * every kind are taken and unknown parameters refused.
     */
    @Test
    public void logoutAndAnalytics() throws Throwable {
        // Logout settles with neither a resolved value nor a rejection message.
        RecordingPromise logout = send("Logout", "{}");
        assertNull(logout.resolved);
        assertNull(logout.rejectMessage);
        // The SDK's extractor must report the user as signed out afterwards.
        assertFalse(SDKManager.getInstance().getExtractor().isLoggedIn());
        for (String type : new String[]{"skylineEvent", "logEvent", "pageViewBegin", "pageViewEnd"}) {
            // Each of the four point types resolves with an empty JSON object.
            assertEquals("{}", send("BBSPointEvent", "{\"pointType\":\"" + type + "\",\"eventCode\":\"tips_page\"}").resolved);
        }
        // "null" gives no parameter object and is rejected with "参数错误".
        assertEquals("参数错误", send("BBSPointEvent", "null").rejectMessage);
    }
}
