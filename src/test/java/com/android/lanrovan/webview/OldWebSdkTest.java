package com.android.lanrovan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrovan.wacwebview.WvWebViewActivity;
import com.lanrovan.wacwebview.util.EncryptUtils;
import com.lanrovan.wacwebview.widget.InstallApkDialog;
import com.lanrovan.wacwebview.widget.WvLoadingDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * The old web SDK's screen (WvWebViewActivity with its WvWebViewFragment), which the finance and
 * forum screens extend: title bar, URL protocol, signed loads, JS actions, contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class OldWebSdkTest {
    static final String PAGE = "https://bbs.mainsite.example/thread/12.html";
    private WvWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        WebPage.start();
        activity = openScreen(PAGE + "?navTitle=Thread");
        webView = find(activity.getWindow().getDecorView());
    }

    /** Opens the screen as the finance and forum screens do, and lets the page load (signed, so after the server's time). */
    static WvWebViewActivity openScreen(String url) throws Exception {
        Intent intent = new Intent().putExtra("from_url", url).putExtra("title", "Forum").putExtra("show_close", true);
        WvWebViewActivity activity = Robolectric.buildActivity(WvWebViewActivity.class, intent).setup().get();
        WebView webView = find(activity.getWindow().getDecorView());
        for (int i = 0; i < 250 && !url.equals(shadowOf(webView).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return activity;
    }

    static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page calls an old action through the bridge; gives native's answer. */
    private String call(String action, String params) {
        String json = "{\"method\":\"handleMessageFromJs\",\"args\":[" + JSONObject.quote("{\"action\":\"" + action + "\",\"params\":" + params + "}")
                + ",null,null,\"cb_" + action + "\",null]}";
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, json, "", new android.webkit.JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = null;
        for (String script : WebPage.scripts()) {
            JSONObject message = WebPage.message(script);
            if (message != null && ("cb_" + action).equals(message.optString("responseId"))) {
                answer = String.valueOf(message.opt("responseData"));
            }
        }
        return answer;
    }

    /** The screen: title from the URL's navTitle, the close button, child screens report back to the page. */
    @Test
    public void screenShowsItsTitleAndReportsChildResultsToThePage() {
        assertEquals("Thread", ((TextView) activity.findViewById(com.lanrovan.wacwebview.R.id.wv_titleMain)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(com.lanrovan.wacwebview.R.id.wv_close_text).getVisibility());

        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")));
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")), Activity.RESULT_OK, null);
        assertEquals("javascript:try{wacClient_callback({status:1});}catch (error) {}", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(com.lanrovan.wacwebview.R.id.wv_close_text).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Pages of the own hosts load with the token and its 30-second server-time signature; the URL protocol. */
    @Test
    public void ownHostPagesLoadSignedAndTheUrlProtocolIsHandled() {
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("token-1001", headers.get("X-Access-Token"));
        long period = System.currentTimeMillis() / 30000L;
        String sign = headers.get("X-Access-Sign");
        assertTrue(sign.equals(EncryptUtils.sha1Hex("token-1001" + period)) || sign.equals(EncryptUtils.sha1Hex("token-1001" + (period - 1))));

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAGE + "?popup=1&tid=12"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WvWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE + "?tid=12", next.getStringExtra("from_url"));

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://close"));
        assertTrue(activity.isFinishing());
    }

    /** The old JS actions, the page fragment's included, are found by name. */
    @Test
    public void oldJsActionsAreCalledByName() {
        assertEquals("true", call("isSupport", "{\"method\":\"closeWebView\"}"));
        assertEquals("false", call("isSupport", "{\"method\":\"noSuchAction\"}"));
        assertTrue(call("getActionList", "{}").contains("\"share\""));
        assertEquals("true", call("isLogin", "{}"));
        call("closeWebView", "{\"message\":\"{\\\"action\\\":\\\"refresh\\\"}\"}");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"action\":\"refresh\"}", shadowOf(activity).getResultIntent().getStringExtra("data_js_call"));
    }

    /** The phone's contacts: one entry with a number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"13800000000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** getSelectContact picks a phone number for the page's window.getSelectContact. */
    @Test
    public void pickedContactNumberGoesToThePage() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://getSelectContact?key=phone"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "3")));
        shadowOf(Looper.getMainLooper()).idle();
        String last = WebPage.scripts().get(WebPage.scripts().size() - 1);
        assertTrue(last, last.startsWith("javascript:try{window.getSelectContact(\"13800000000\");}"));
    }

    /** The old page's loading dialog and progress strip show while a page loads and go when it is done. */
    @Test
    public void loadingDialogAndStripShowWhileAPageLoads() {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WvLoadingDialog && dialog.isShowing());
        View strip = ((ViewGroup) webView.getParent()).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(strip.getLayoutParams().width > 0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, strip.getVisibility());
    }

    /** A screen's install dialog tells its listener which button was tapped. */
    @Test
    public void installDialogReportsItsButtonsToTheListener() {
        final boolean[] confirmed = new boolean[1];
        InstallApkDialog dialog = new InstallApkDialog(activity) {};
        dialog.setListener(new InstallApkDialog.DialogClick() {
            public void onCancel() {
            }

            public void onConfirm() {
                confirmed[0] = true;
            }
        });
        View confirm = new View(activity);
        confirm.setId(com.lanrovan.wacwebview.R.id.wv_tvConfime);
        dialog.onClick(confirm);
        assertTrue(confirmed[0]);
    }
}
