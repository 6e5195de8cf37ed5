/*
 * A trampoline activity with no layout: it reads the url extra, tries to open it, falls back to
 * LaunchActivity, and finishes in every case.
 */
package com.lanrovan.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrovan.lib.link.quick.JumpLink;

/**
 * Opened from a push notification: opens the push's link (a web page or an app link), else the
 * app's start screen, and closes.
 */
public class PushActivity extends Activity {

    public static Intent createIntent(Context context, String url, String message, String newsId) {
        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("message", message);
        intent.putExtra("newsId", newsId);
        // Lets the intent be started from a context that is not an activity, where startActivity
        // would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // An empty url skips openLinkDefault, and a negative result counts as not opened; in both
        // cases the start screen opens.
        if (TextUtils.isEmpty(url) || JumpLink.openLinkDefault(this, url, null) < 0) {
            startActivity(new Intent(this, com.lanrovan.community.activity.LaunchActivity.class));
        }
        finish();
    }
}
