/*
 * Web fragment that opens any http or https link different from the page's original URL in a new
 * WebBaseActivity, instead of loading it in place. It also reloads its page every time it becomes
 * interactive. Lifecycle callbacks (resume, hidden change, pause, stop and destroy) feed
 * changedInteractionStatus. That method calls onFragmentShow or onFragmentHidden only when the
 * interaction state actually changes.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.app.IFragmentInteraction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.jalvotra.financessdk.app.activity.WebBaseActivity;

import java.net.MalformedURLException;
import java.net.URL;


public class InsuranceWebViewFragment extends FinanceWebFragment implements IFragmentInteraction {

    private boolean isInteracting = false;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final String originalUrl = view.getOriginalUrl();
        Log.d("insurance.class","originalUrl: " + originalUrl + ", url: " + url);
        try {
            URL orig = new URL(originalUrl);
            URL dest = new URL(url);
            // URL.equals compares protocol, host, port, file and ref, so a link that differs only
            // in its #fragment also opens a new activity. URLs with other schemes, or ones that
            // fail to parse, fall through to the default handling below.
            if (orig != null && !orig.equals(dest) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                Intent intent = new Intent(getContext(), WebBaseActivity.class);
                intent.putExtra("from_url", url);
                startActivity(intent);
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view,url);
    }

    /**
     * Builds a fragment whose arguments carry the page url under "from_url" and set
     * is_show_loading to true.
     */
    public static InsuranceWebViewFragment sendSelectedContact(String insuranceUrl) {
        InsuranceWebViewFragment fragment = new InsuranceWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_url", insuranceUrl);
        bundle.putBoolean("is_show_loading", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void reloadWebView() {
        getWebView().reload();
    }

    @Override
    public void onFragmentShow() {
        // Does not call super, so each switch to the interacting state simply reloads the page.
        reloadWebView();
    }

    public void onFragmentHidden() {
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisibleToUser()) {
            changedInteractionStatus(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isVisibleToUser()) {
            changedInteractionStatus(true);
        } else {
            changedInteractionStatus(false);
        }
    }

    @Override
    public void onPause() {
        changedInteractionStatus(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        changedInteractionStatus(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        changedInteractionStatus(false);
        super.onDestroy();
    }

    @Override
    public void changedInteractionStatus(boolean isInteracting) {
        // Callbacks fire only when the state changes, so after the first false, later pause, stop
        // and destroy calls do nothing.
        if (this.isInteracting != isInteracting) {
            this.isInteracting = isInteracting;

            if (this.isInteracting) {
                onFragmentShow();
            } else {
                onFragmentHidden();
            }
        }
    }

    public boolean isVisibleToUser() {
        // Inside a parent fragment, both the parent and this fragment must be visible. Otherwise
        // this fragment must be resumed and visible.
        Fragment parent = getParentFragment();
        if (parent != null)
            return parent.isVisible() && isVisible();
        return isResumed() && isVisible();
    }
}
