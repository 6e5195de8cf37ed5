/*
 * Before CommunityApplication starts, points the SDKs at the local server stubs and gives the
 * application a native library directory.
 */
package com.lanrovan.community;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;

import server.StubServer;

/**
 * Robolectric starts this in place of CommunityApplication in every test and in the start
 * command: it starts the server replacement and points the SDKs' base URLs at it before the app
 * starts.
 */
public class TestCommunityApplication extends CommunityApplication {

    @Override
    public void onCreate() {
        try {
            // The stub's URL map is copied into a new HashMap for the SDKs. An IOException from
            // starting the stub ends the start with an IllegalStateException.
            SDKManager.getInstance().setDebugUrl(new HashMap<String, String>(StubServer.start()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // rn: an installed app always has a native library directory (React Native's SoLoader
        // reads it); Robolectric leaves it unset.
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        // The parent start runs last, so the SDKs it starts already see the debug URLs and the
        // directory.
        super.onCreate();
    }
}
