/*
 * Supplies host information to the common SDK. User identity, tokens and login state come from the
 * UserManager singleton, the environment comes from EnvUtils, and the package name serves as the
 * host key.
 */
package com.lanrovan.community;

import android.content.Context;

import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.community.utils.EnvUtils;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;

public class CommunityHostInfo implements HostInfoExtractor, HostInfoUpdater {

    private static final String TAG = CommunityHostInfo.class.getSimpleName();

    private Context context;

    public CommunityHostInfo(Context context) {
        // Keeps the application context, so no caller's Activity is held.
        this.context = context.getApplicationContext();
    }

    @Override
    public long getUserId() {
        return UserManager.getInstance().getUserInfo().getUid();
    }

    @Override
    public String getUserName() {
        return UserManager.getInstance().getUserInfo().getUserName();
    }


    @Override
    public String getAccessToken() {
        return UserManager.getInstance().getToken();
    }

    @Override
    public String getSessionId() {
        // The session id reported to the SDK is the refresh token.
        return UserManager.getInstance().getRefreshToken();
    }

    @Override
    public boolean isTestEnv() {
        // Any environment other than RELEASE counts as a test environment.
        return EnvUtils.getEnvType() != EnvUtils.EnvType.RELEASE;
    }

    @Override
    public void onEvent(int eventType, String message) {

    }

    @Override
    public boolean isLoggedIn() {
        return UserManager.getInstance().hasToken();
    }

    @Override
    public String getHostKey() {
        return context.getPackageName();
    }

    /**
     * This build generates no wax-dimension table.
     */
    @Override
    public boolean isWaxDimEnabled() {
        return false;
    }

    @Override
    public void logError(Throwable throwable) {
        // Logs the throwable's own message with the full throwable.
        Log.error(TAG, throwable.getMessage(), throwable);
    }
}
