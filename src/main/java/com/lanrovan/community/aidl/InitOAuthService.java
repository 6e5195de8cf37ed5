/*
 * Bound service whose binder answers init(authPlatform) with the AuthData that AuthDataFactory
 * builds for that platform. Every bind returns the same stub held by this service.
 */
package com.lanrovan.community.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AuthData;
import unnamed.AuthDataFactory;
import unnamed.OAuthInitStub;

public class InitOAuthService extends Service {

    private OAuthInitStub mBinder = new OAuthInitStub() {
        @Override
        public AuthData init(int authPlatform) {
            return AuthDataFactory.createAuthData(authPlatform);
        }
    };

    public InitOAuthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
