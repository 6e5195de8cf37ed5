/*
 * Process-wide holder of the single UserInfo instance, loaded from storage when the class first
 * initializes. Stored data is copied into the manager's own instance, so getUserInfo never returns
 * null. References to that instance stay valid after setUserInfo, which also copies. The logged-in
 * flag lives only in memory.
 */
package unnamed;

import android.text.TextUtils;

public final class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private UserInfo userInfo = new UserInfo();

    private boolean loggedIn;

    private BitmapCallback loginListener;

    private UserManager() {
        UserInfo storedWac = UserInfo.loadFromStorage();
        if (storedWac != null) {
            userInfo.copyFrom(storedWac);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(userInfo.token);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return userInfo.token;
    }

    public String getRefreshToken() {
        return userInfo.refreshToken;
    }

    public void updateToken(TokenResponse response) {
        // A null response, or one without tokens, leaves the stored tokens untouched.
        if (response == null || !response.hasTokens()) {
            return;
        }
        userInfo.token = response.token;
        userInfo.refreshToken = response.refreshToken;
        // tokenTime restarts at the current time. The change is then saved and a
        // LifecycleDispatcher start is signalled.
        userInfo.tokenTime = System.currentTimeMillis();
        userInfo.save();
        LifecycleDispatcher.getInstance().dispatchStart();
    }

    public void logout() {
        userInfo.logout();
    }

    public void setUserInfo(UserInfo info) {
        if (info != null) {
            userInfo.copyFrom(info);
            userInfo.save();
        }
    }

	public BitmapCallback getLoginListener(){
		return loginListener;
	}
}
