/*
 * Opens the login screen from a context that has no activity of its own, then finishes at once, so
 * this hop never stays in the back stack behind the login screen.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent hop that lets a non-Activity caller (an expired session, a "login" link) open the
 * login screen: it starts LrLoginActivity from itself and closes.
 */
public class LrTranseMiddlewareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LrLoginActivity.class));
        finish();
    }
}
