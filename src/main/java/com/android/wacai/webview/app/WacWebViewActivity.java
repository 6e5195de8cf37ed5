/*
 * Hosts a WacWebViewFragment in a code-built FrameLayout whose id survives recreation through the
 * saved state. After a configuration change, the fragment manager's restored fragment is therefore
 * found by that id, and no second fragment is added. Back presses go to the fragment.
 */
package com.android.wacai.webview.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The web screen: a WacWebViewFragment with this intent's extras ("from_url",
 * "nuetron_name_space") as its arguments.
 */
public class WacWebViewActivity extends FragmentActivity {
    private WacWebViewFragment fragment;
    private int contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        contentId = savedInstanceState != null
                ? savedInstanceState.getInt("content_id", View.NO_ID) : View.NO_ID;
        if (contentId == View.NO_ID) {
            contentId = View.generateViewId();
        }
        content.setId(contentId);
        setContentView(content);
        fragment = (WacWebViewFragment) getSupportFragmentManager().findFragmentById(content.getId());
        if (fragment == null) {
            fragment = new WacWebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("content_id", contentId);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling never runs; the fragment decides, and closes the
        // screen itself when nothing else applies.
        fragment.onBackPressed();
    }
}
