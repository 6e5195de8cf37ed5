/*
 * Splash screen: it shows its layout and, after a one-second delay, runs the task that
 * LaunchTaskFactory builds for it.
 */
package com.lanrovan.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import unnamed.LaunchTaskFactory;

public class LaunchActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903065);
        Handler launchHandler = new Handler();
        launchHandler.postDelayed(LaunchTaskFactory.createTask(this), 1000);
    }

    private void openCommunity() {
        Intent intent = new Intent(this, CommunityActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static route to the private openCommunity. finish() takes the splash off the back stack, so
     * Back does not return to it.
     */
    public static void launchCommunity(LaunchActivity launchActivity) {
        launchActivity.openCommunity();
    }

}
