/*
 * Lazily creates and shares the SDK's control center, RPC channel and remote client, each under
 * the class lock. reset ends a session by cancelling the remote client's calls and clearing the
 * profile preferences.
 */
package com.jalvotra.financessdk;

import android.content.Context;

import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.financessdk.mode.controller.ControlCenter;
import com.jalvotra.financessdk.mode.remote.RemoteClient;
import com.jalvotra.financessdk.mode.remote.RemoteClientImp;

import java.lang.ref.WeakReference;

import unnamed.AccountApi;
import unnamed.AccountRepository;

public class SDKGlobalConfig {
    private static ControlCenter controlCenter;
    private static AccountApi channel;
    /**
     * Held weakly, so the client can be collected when no caller keeps it, and getRemoteClient
     * then builds a new one.
     */
    private static WeakReference<RemoteClient> remoteClientRef;
    private SDKGlobalConfig() { }

    public synchronized static ControlCenter getControlCenter() {
        if (controlCenter == null) {
            controlCenter = new ControlCenter();
        }

        return controlCenter;
    }

    /**
     * The finance RPC services (accounts, products, positions), created once.
     */
    public synchronized static AccountApi getChannel() {
        if (channel == null) {
            channel = new AccountRepository();
        }
        return channel;
    }

    public synchronized static RemoteClient getRemoteClient() {
        // Reuses the live client when the weak reference still holds one and otherwise creates and
        // remembers a fresh client.
        RemoteClient client = null;
        if (remoteClientRef != null) {
            client = remoteClientRef.get();
        }

        if (client == null) {
            client = new RemoteClientImp();
            remoteClientRef = new WeakReference<>(client);
        }

        return client;
    }

    public synchronized static void reset(Context context) {
        RemoteClient remoteClient = null;
        if (remoteClientRef != null) {
            remoteClient = remoteClientRef.get();
        }

        if (remoteClient != null) {
            // Only a client that is still alive can have calls to cancel.
            remoteClient.cancelAll();
        }

        if (remoteClientRef != null) {
            remoteClientRef.clear();
        }

        // The control center and channel are kept across a reset; only the remote client and the
        // profile data are dropped.
        if (context != null) {
            ProfileUser profileUser = new ProfileUser(context);
            profileUser.edit().clear().apply();
        }
    }
}
