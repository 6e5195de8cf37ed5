/*
 * Opens one page per test through WebPage, then calls the web view's client, chrome client and
 * download listener directly, as an engine would. It checks the dialogs, activities, views and
 * bridge messages the screen produces. Dialog contents are found through the window manager's
 * views or through Robolectric's latest dialog. Activities started through HolderActivity are
 * built by hand so the test can see the intent they forward. Queued work runs only when
 * WebPage.settle or a main-looper idle is called.
 */
package com.android.lanrovan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import rx_activity_result.HolderActivity;

/**
 * What the web view reports while a page runs: JS dialogs, file input, SSL and load errors,
 * network changes, links, progress and title, and the screen's own life cycle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class WebPageEventsTest {
    private static final String PAGE = "https://app-mobile.example/fund/index.html";
    private WebPage page;

    @Before
    public void setUp() {
        WebPage.start();
        // Each test starts with the page loaded past the blank page, so loadedUrl() is PAGE at the
        // start.
        page = WebPage.open(PAGE).load();
    }

    private WebChromeClient chrome() {
        return shadowOf(page.webView).getWebChromeClient();
    }

    /** The view of the last window shown (the JS dialogs are popup windows). */
    private static View lastWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Takes the last window view, so the dialog under test must be the one shown most
        // recently. An empty list throws.
        return views.get(views.size() - 1);
    }

    /** Alert, confirm and prompt show the app's dialog and answer the page with the user's choice. */
    @Test
    public void jsDialogsAnswerWithTheUsersChoice() {
        final List<String> results = new ArrayList<String>();
        // A return of true means the screen handles the dialog itself. The JsResult's listener
        // records what the page would get back.
        assertTrue(chrome().onJsConfirm(page.webView, PAGE, "Delete card?", new JsResult(r -> results.add("confirm " + r.getResult()))));
        View dialog = lastWindow();
        assertEquals("Delete card?", ((TextView) dialog.findViewById(R.id.wv_content)).getText().toString());
        // OK confirms, so the listener sees a result of true.
        dialog.findViewById(R.id.wv_btnOk).performClick();
        assertEquals("confirm true", results.get(0));

        // The listener casts back to JsPromptResult to read the text that was confirmed.
        android.webkit.JsPromptResult prompt = new android.webkit.JsPromptResult(r -> results.add("prompt " + ((android.webkit.JsPromptResult) r).getStringResult()));
        chrome().onJsPrompt(page.webView, PAGE, "Name?", "Ann", prompt);
        // Pressing OK with the default left in place answers with that default, "Ann".
        lastWindow().findViewById(R.id.wv_btnOk).performClick();
        assertEquals("prompt Ann", results.get(1));

        android.webkit.JsPromptResult cancelled = new android.webkit.JsPromptResult(r -> { });
        chrome().onJsPrompt(page.webView, PAGE, "Name?", "Ann", cancelled);
        // Back cancels, and the listener records nothing, so the shadow's wasCancelled flag is
        // what is checked.
        lastWindow().findViewById(R.id.wv_btnBack).performClick();
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    /** A file input offers four sources; the gallery picture chosen goes back to the page. */
    @Test
    public void fileInputGetsThePictureChosenInTheGallery() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<Uri[]> chosen = new ArrayList<Uri[]>();
        // Each answer, a Uri array or null, is collected in order: index 0 for the first chooser
        // and index 1 for the second.
        assertTrue(chrome().onShowFileChooser(page.webView, chosen::add, null));
        page.settle();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(com.lanrovan.sdk.ui.R.id.content);
        assertEquals(4, items.getAdapter().getCount());
        // Position 3, the last of the four items, is the source whose intent the checks below
        // expect to be an image pick.
        items.performItemClick(null, 3, 3);
        page.settle();

        // The screen starts a HolderActivity, which in turn starts the real pick for a result.
        // Building it from the recorded intent lets the test answer that pick.
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Feeds back a result carrying the picture as its data. Idling the looper then delivers it
        // to the chooser's callback.
        shadowOf(holder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picture, chosen.get(0)[0]);

        assertTrue(chrome().onShowFileChooser(page.webView, chosen::add, null));
        page.settle();
        // Dismissing the source dialog without choosing must still call the page's callback, with
        // null.
        ShadowDialog.getLatestDialog().dismiss();
        page.settle();
        assertNull(chosen.get(1));
    }

    /** The SslErrorHandler a web view hands over, recording the decision. */
    static class Decision extends SslErrorHandler {
        /**
         * Null until proceed or cancel is called, so null means the handler is still waiting on
         * the user.
         */
        String made;
        @Override public void proceed() { made = "proceed"; }
        @Override public void cancel() { made = "cancel"; }
    }

    /** An SSL error is reported and asked about; the user's "continue" holds for the host; with history it cancels. */
    @Test
    public void sslErrorAsksTheUserAndRemembersTheHost() {
        // ERRORS is static and shared across tests, so it is cleared before the reports are
        // counted.
        TestHost.ERRORS.clear();
        Decision first = new Decision();
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, first,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://pay-ssl.example/a"));
        // No decision yet: the dialog is waiting for the user, while the error has already been
        // reported once.
        assertNull(first.made);
        assertEquals(1, TestHost.ERRORS.size());
        // webv_tvConfime is the dialog's continue button.
        ShadowDialog.getLatestDialog().findViewById(R.id.webv_tvConfime).performClick();
        assertEquals("proceed", first.made);

        Decision again = new Decision();
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, again,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://pay-ssl.example/b"));
        // Same host, different path: the screen proceeds without a dialog, because the first
        // choice is remembered for the host.
        assertEquals("proceed", again.made);

        // With history to go back to, an error on a host not yet accepted is cancelled at once,
        // without asking.
        shadowOf(page.webView).setCanGoBack(true);
        Decision back = new Decision();
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, back,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://other-ssl.example/"));
        assertEquals("cancel", back.made);
    }

    /** A failed load shows the error view, whose retry reloads; the next finish titles it as a network error. */
    @Test
    public void failedLoadShowsTheErrorViewThatReloads() {
        // The four-argument form of onReceivedError is the one called.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        page.settle();
        View retry = page.activity.findViewById(R.id.wv_load_error);
        assertTrue(retry.isShown());
        retry.performClick();
        // The retry must reload exactly once.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        // A finish after the error keeps the error title instead of taking a title from the page.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
        page.settle();
        assertEquals(page.activity.getString(R.string.webv_txtNetworkError),
                ((TextView) page.activity.findViewById(R.id.wv_titleMain)).getText().toString());
    }

    /** A network change reaches the page's onNetStatChange handler a second later. */
    @Test
    public void networkChangeReachesThePage() throws Exception {
        // Connected, then disconnected, so the last message must be the loss, reported as "none".
        setNetwork(true);
        setNetwork(false);
        List<String> sent = page.sentTo("onNetStatChange");
        assertEquals("none", sent.get(sent.size() - 1));
    }

    private void setNetwork(boolean wifi) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set to connected or disconnected while mobile always stays disconnected, so
        // false leaves no network at all.
        NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast reaches the receiver the screen registered. The page is told after a
        // delay, so the loop waits 80 × 20 ms = 1.6 s and settles each round.
        page.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 80; i++) {
            Thread.sleep(20);
            page.settle();
        }
    }

    /** Links: http in the same view, old-protocol ones to the page, nt:// to the router, downloads to other apps. */
    @Test
    public void linksGoWhereTheyBelong() {
        String next = "https://app-mobile.example/fund/list.html";
        // True means the view handled the link itself, here by loading it in place.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, next));
        page.settle();
        assertEquals(next, page.loadedUrl());

        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "lanrovan://close"));
        assertEquals("lanrovan://close", page.sentTo("onUrlLoad").get(0));

        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "nt://sdk-bbs2/lanrovan-privacy-protocol"));
        page.settle();
        // The router starts a HolderActivity, whose forwarded intent names the web screen.
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        assertEquals(WacWebViewActivity.class.getName(), shadowOf(holder).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(next, page.loadedUrl());

        // A package download becomes a VIEW intent on the URL, which leaves it to another app.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://dl.example/app.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://dl.example/app.apk", download.getDataString());
    }

    /** The page's title shows as title and subtitle; the blank page's name never shows. */
    @Test
    public void pageTitleShowsInTheNavBar() {
        // The title is split on " - ": the first part becomes the title and the rest the subtitle.
        chrome().onReceivedTitle(page.webView, "Funds - Today");
        page.settle();
        assertEquals("Funds", ((TextView) page.activity.findViewById(R.id.wv_titleMain)).getText().toString());
        assertEquals("Today", ((TextView) page.activity.findViewById(R.id.wv_titleSub)).getText().toString());
        // The blank page's file name leaves the earlier title in place.
        chrome().onReceivedTitle(page.webView, "blank.html");
        page.settle();
        assertEquals("Funds", ((TextView) page.activity.findViewById(R.id.wv_titleMain)).getText().toString());
    }

    /** The progress strip shows when a page starts and goes once its progress reaches 100. */
    @Test
    public void progressStripShowsWhileThePageLoads() {
        ProgressBar bar = findBar(page.activity.getWindow().getDecorView());
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, PAGE, null);
        boolean shown = false;
        // Runs one main-looper task at a time, up to 100, so the bar can be caught visible before
        // later tasks hide it; settle would run them all at once.
        for (int i = 0; i < 100 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown = bar.getVisibility() == View.VISIBLE;
        }
        assertTrue(shown);
        assertTrue(bar.getProgress() < 100);
        // Settling runs the remaining tasks, which take the progress to 100 and hide the bar.
        page.settle();
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
    }

    private static ProgressBar findBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ProgressBar bar = findBar(((android.view.ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** The chain's URL flags and proxy page: lanrovanClientNav=0 hides the bar; the blank page loading again reloads the page. */
    @Test
    public void chainHandlesNavFlagsAndTheProxyPage() {
        // The flag is read from the URL when the screen is created, so the bar is already hidden
        // before any load.
        WebPage flagged = WebPage.open(PAGE + "?lanrovanClientNav=0");
        assertEquals(View.GONE, flagged.activity.findViewById(R.id.abContainer).getVisibility());

        // The count is taken after this load, so exactly one more load must follow when the blank
        // page starts again, and that load is PAGE.
        page.webView.loadUrl("file:///android_asset/blank.html");
        int loads = WebPage.loads().size();
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "file:///android_asset/blank.html", null);
        page.settle();
        assertEquals(loads + 1, WebPage.loads().size());
        assertEquals(PAGE, page.loadedUrl());
    }

    /** A recreated screen (a rotation) shows its restored page fragment and makes no second one. */
    @Test
    public void recreatedScreenKeepsItsOnePageFragment() {
        // recreate destroys the activity and builds a new one from its saved state, and the
        // fragment manager restores the page fragment.
        page.controller.recreate();
        WacWebViewActivity screen = page.controller.get();
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // A single fragment means the new activity reused the restored fragment and added none.
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0).getView().isAttachedToWindow());
    }

    /** The screen's life cycle: a child's result reaches wacClient_callback and its JS call runs; destroy releases the view. */
    @Test
    public void screenLifeCycleReachesThePage() {
        // The child's result carries a JS call under data_js_call; here the call sets the nav bar
        // title.
        Intent result = new Intent().putExtra("data_js_call", "{\"action\":\"setNavBar\",\"params\":{\"title\":\"Paid\"}}");
        // Calls the fragment's onActivityResult directly with RESULT_OK.
        page.activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(10000, Activity.RESULT_OK, result);
        page.settle();
        // The exact callback script is matched, so any change to its text fails this check.
        assertTrue(WebPage.scripts().contains("javascript:try{wacClient_callback({status:1});}catch (error) {}"));
        assertEquals("Paid", ((TextView) page.activity.findViewById(R.id.wv_titleMain)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // Counts the connectivity receivers before destroy; one fewer afterwards shows the screen
        // unregistered its network receiver.
        int receivers = shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
        page.controller.pause().stop().destroy();
        page.settle();
        assertTrue(shadowOf(page.webView).wasDestroyCalled());
        assertEquals(receivers - 1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
    }
}
