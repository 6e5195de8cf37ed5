/*
 * Builds its whole layout in code: a nav bar over a weighted container that stacks the engine's
 * web view, a thin progress bar and a bottom bar. A Controller made in onActivityCreated drives
 * the page and receives resume, pause, destroy and activity results. In return, the fragment
 * serves as its WebViewHost for loading, error, back, title and result calls. onResume, onPause
 * and onActivityResult use the controller without a null check, so they rely on onActivityCreated
 * having run.
 */
package com.android.wacai.webview.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.lanrovan.webview.IProgressView;
import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.NavBar;
import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WebViewHost;
import com.android.lanrovan.webview.WebViewSDK;
import com.android.lanrovan.webview.app.nav.NavBarImpl;
import com.android.lanrovan.webview.helper.ObservableHelper;
import com.android.lanrovan.webview.webview.Controller;
import com.android.lanrovan.webview.widget.WebViewLoadingProgressBar;

import rx.functions.Action0;
import rx.functions.Func0;

/**
 * A web page with its nav bar, progress bar and error view. Arguments: "from_url", the page, and
 * "nuetron_name_space", the neutron source that opened it.
 */
public class WacWebViewFragment extends Fragment implements WebViewHost {
    private LinearLayout rootView;
    private FrameLayout containerView;
    private NavBarImpl navBar;
    private IWacWebView webView;
    private IProgressView progressView;
    private Controller controller;
    /**
     * Factory for the error view, set through setViewFactory; showError builds from it only while
     * no error view is shown.
     */
    private Func0<View> viewFactory;
    private View errorView;
    /**
     * When set, replaces all default back handling, history included; setBackAction(null) restores
     * it.
     */
    private Action0 backAction;
    /**
     * False from showLoading until hideLoading or showError, so a failed load also counts as
     * loaded.
     */
    private boolean loaded;
    /**
     * Set before the controller's onDestroy runs, so code it calls already sees isDestroyed as
     * true.
     */
    private boolean destroyed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        navBar = new NavBarImpl(context);
        rootView.addView(navBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerView = new FrameLayout(context);
        // Height 0 with weight 1 lets the container fill whatever the nav bar leaves.
        rootView.addView(containerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The web view comes from the provider of WebViewSDK.getPlanckContext(), whichever engine
        // that wraps.
        webView = WebViewSDK.getPlanckContext().getProvider().createWebView(context);
        containerView.addView(webView.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setVisibility(View.GONE);
        // Added after the web view in the FrameLayout, so it draws on top. Its height is 3 dp in
        // pixels, e.g. 9 px at density 3.0.
        containerView.addView(bar, FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density));
        progressView = new WebViewLoadingProgressBar(bar);
        // A bar that a page's middleware shows under the page (the forum's thread page).
        FrameLayout bottomBar = new FrameLayout(context);
        // A fixed id, so the bar can be looked up by R.id.bottomBar.
        bottomBar.setId(R.id.bottomBar);
        containerView.addView(bottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments become an empty Bundle, so both keys then read as null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Runs after onCreateView, so webView exists when the Controller wraps it.
        controller = new Controller(webView);
        controller.attach(this, args.getString("nuetron_name_space"), args.getString("from_url"));
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause(this);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // controller is still null when the fragment is destroyed before onActivityCreated ran.
        if (controller != null) {
            controller.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key: the page's back action if it set one, else the page history, else the screen
     * closes.
     */
    public void onBackPressed() {
        if (backAction != null) {
            backAction.call();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    @Override
    public void startActivityForResult(int code, Intent intent) {
        // WebViewHost's order is (code, intent) while Fragment's is (intent, code); this only
        // swaps them, and the result returns through onActivityResult to the controller.
        startActivityForResult(intent, code);
    }

    @Override
    public void loadUrl(String url) {
        // Host-initiated loads carry no extra headers.
        webView.loadUrl(url, null);
    }

    @Override
    public void addAction(Action0 action) {
        ObservableHelper.runOnMainThread(action);
    }

    @Override
    public void setViewFactory(Func0<View> viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    /**
     * refresh is the same full reload as reload.
     */
    @Override
    public void refresh() {
        webView.reload();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void hideProgress() {
        progressView.reset();
    }

    @Override
    public IProgressView getProgressView() {
        return progressView;
    }

    @Override
    public NavBar getNavBar() {
        return navBar;
    }

    @Override
    public boolean isFinishing() {
        // A detached fragment counts as finishing, so callers stop work once no activity is
        // attached.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void close() {
        // close and finish both end the whole activity, not just this fragment.
        finish();
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        // Results are dropped while detached, since there is no activity to carry them.
        if (getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
    }

    @Override
    public void setBackAction(Action0 action) {
        backAction = action;
    }

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public void setTitle(String title) {
        navBar.setTitle(title);
    }

    @Override
    public void showLoading() {
        loaded = false;
        progressView.start();
    }

    /**
     * The page loaded: a shown error view goes away.
     */
    @Override
    public void hideLoading() {
        // The error view is cleared on the next successful load. The factory stays set, so a later
        // error can build a new one.
        loaded = true;
        if (errorView != null) {
            containerView.removeView(errorView);
            errorView = null;
        }
    }

    /**
     * Shows the view that the error middleware's factory makes, over the page.
     */
    @Override
    public void showError() {
        loaded = true;
        // The errorView check keeps repeated calls to one error view. Without a factory nothing is
        // shown, though the page still counts as loaded.
        if (viewFactory != null && errorView == null) {
            errorView = viewFactory.call();
            // Added last, so it covers the web view, progress bar and bottom bar.
            containerView.addView(errorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }
}
