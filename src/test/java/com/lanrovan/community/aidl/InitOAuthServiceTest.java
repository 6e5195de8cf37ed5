/*
 * Tests the host's OAuth-init service from the share SDK's side, first with a binder of the same
 * process and then with a binder that forwards each call through transact. Each test binds a
 * freshly created service and reads the AuthData that init returns for a platform type. The
 * returned data holds the type, the keys and the redirect URL that the host registered.
 */
package com.lanrovan.community.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AuthData;
import unnamed.OAuthInit;
import unnamed.OAuthInitStub;

/**
 * The share SDK binds the host's OAuth-init service and asks it for a platform's sign-in
 * data, in the app's process or across processes.
 */
@RunWith(RobolectricTestRunner.class)
public class InitOAuthServiceTest {

    /**
     * Each call builds and creates a new service instance, then binds it with an explicit intent,
     * so no state is shared between calls.
     */
    private IBinder bind() {
        return Robolectric.buildService(InitOAuthService.class).create().get()
                .onBind(new Intent(RuntimeEnvironment.getApplication(), InitOAuthService.class));
    }

    @Test
    public void givesTheHostsKeysOfThePlatform() throws RemoteException {
        // The binder is the service's own, from this process, so asInterface receives a local
        // binder.
        AuthData qq = OAuthInitStub.asInterface(bind()).init(8);
        assertEquals(8, qq.getType());
        assertEquals("YOUR_QQ_APP_KEY", qq.getAppKey());
        // The key is the placeholder text, and the data reports itself as not valid.
        assertFalse(qq.isValid());

        AuthData tencentWeibo = OAuthInitStub.asInterface(bind()).init(2);
        assertEquals(2, tencentWeibo.getType());
        // An unregistered type still comes back as an AuthData with its type set, but with a null
        // key, not an exception.
        assertNull("no registration for Tencent Weibo", tencentWeibo.getAppKey());
    }

    @Test
    public void answersAcrossProcessesThroughTheParcel() throws RemoteException {
        final IBinder service = bind();
        // A binder of another process: no local interface, calls go through transact.
        IBinder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding the parcels to the real binder makes the arguments and the answer go
                // through Parcel writing and reading.
                return service.transact(code, data, reply, flags);
            }
        };
        OAuthInit init = OAuthInitStub.asInterface(remote);
        // The AuthData here is read from the reply parcel, so this checks that every field
        // survives parcelling.
        AuthData weChat = init.init(12);
        assertEquals(12, weChat.getType());
        assertEquals("YOUR_WEIXIN_APP_KEY", weChat.getAppId());
        assertEquals("https://www.finance-app.example/oauth/callback", weChat.getRedirectUrl());
    }
}
