/*
 * Holds the one in-memory user record for the process, loaded from storage when the class
 * initialises and saved back asynchronously after each change. Token refreshes and account updates
 * both pass through here, so the saved record and the refresh observer stay in step. Logout clears
 * the record and then tells the SDK manager to go to background.
 */
package com.lanrovan.android.loginregistersdk;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.lib.common.sdk.SDKManager;

public final class UserManager {
    /**
     * Created eagerly, so the stored user is loaded during class initialisation, before any caller
     * can read the token.
     */
    private static final UserManager instance = new UserManager();

    private ILrHeadPicListener headPicListener;

    private WacUserInfo userInfo = new WacUserInfo();

    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean hasRegistered) {
        this.registered = hasRegistered;
    }

    private UserManager() {
        final WacUserInfo load = WacUserInfo.load();
        if (load != null) {
            userInfo.copyFrom(load);
        }
    }

    public static UserManager getInstance() {
        return instance;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(userInfo.token);
    }

    public WacUserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return userInfo.token;
    }

    public String getRefreshToken() {
        return userInfo.refreshToken;
    }

    public void updateToken(LrRefreshTokenResp refresh) {
        // A null or unsuccessful response leaves the stored tokens as they are and notifies no
        // one.
        if (refresh == null || !refresh.isSuccess()) {
            return;
        }
        userInfo.token = refresh.token;
        userInfo.refreshToken = refresh.refreshToken;
        // tokenTime is stamped with the local clock at the moment the refresh is applied.
        userInfo.tokenTime = System.currentTimeMillis();
        userInfo.saveAsync();
        LrRefreshTokenObserver.getInstance().notifyRefreshed();
    }

    public void logout() {
        userInfo.logout();
        SDKManager.getInstance().notifyBackground();

    }

    public void updateUserInfo(WacUserInfo info) {
        if (info != null) {
            // Copies into the held object instead of replacing it, so references that getUserInfo
            // returned earlier see the new values.
            userInfo.copyFrom(info);
            userInfo.saveAsync();
        }
    }

    public ILrHeadPicListener getHeadPicListener() {
        return headPicListener;
    }

    public void setHeadPicListener(ILrHeadPicListener listener) {
        headPicListener = listener;
    }

}
