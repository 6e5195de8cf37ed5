/*
 * Static entry points for the login flow: opening the login Activity, refreshing the cached avatar
 * and fetching account info. Both launch paths first register the ConfigListener in
 * ListenerRegistry. They then pass the default account and three visibility flags as intent
 * extras. fetchUserInfo keeps the last AccountInfoResponse and one callback in static fields, so
 * later calls can be answered from memory. clearUserInfo drops that response and is called on
 * logout.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;

public final class LoginLauncher {
    /**
     * The last account info from the server, shared by every fetchUserInfo call until
     * clearUserInfo runs.
     */
    private static AccountInfoResponse cachedUserInfo;
    /**
     * The callback stored by a fetchUserInfo call that had isNeedInvokeOnLoginCache set. It is
     * never cleared here and is notified on every later success, and on errors when an activity is
     * passed.
     */
    private static ResultCallback loginCallback;

    private LoginLauncher() {
    }

    public static void closeLoginPage() {
        LrLoginActivity.enableStockMode();
    }

    public static void startLogin(ConfigListener listener,
                                  String email, boolean isEditEnable,
                                  boolean enableRegister, boolean thirdLoginVisible) {
        startLoginChecked(listener, email, isEditEnable, enableRegister, thirdLoginVisible, false);
    }

    public static void startLoginChecked(
            ConfigListener listener,
            String email, boolean isEditEnable,
            boolean enableRegister, boolean thirdLoginVisible,
            boolean isFilterDuplicateRequest) {
        String topActivityName = TopActivityResolver.getTopActivityName(SdkManager.getInstance().getContext());

        // 去除连续启动同一个activity
        boolean isNeedReject = TextUtils.equals(".activity.LrLoginActivity", topActivityName);
        // The launch is skipped only when filtering is requested and the login screen is already
        // on top. In that case the previously registered listener is kept.
        if (!isFilterDuplicateRequest || !isNeedReject) {
            ListenerRegistry.getInstance().setListener(listener);
            Intent intent = new Intent(AccountSdk.getContext(), LrLoginActivity.class);
            intent.putExtra("extra-key-def-accounts", email);
            intent.putExtra("extra-key-is-def-can-edit", isEditEnable);
            intent.putExtra("extra-key-is-show-register", enableRegister);
            intent.putExtra("extra-key-is-show-third", thirdLoginVisible);
            // The SDK context is not an Activity, so Android requires the new-task flag to start
            // an Activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AccountSdk.getContext().startActivity(intent);
        }
    }

    public static void startLoginActivity(final Activity activity, final ConfigListener listener) {
        startLoginWith(activity, listener, "", true, true, true);
    }

    /**
     * Starts from the caller's Activity, so the login screen joins that task and needs no new-task
     * flag.
     */
    public static void startLoginWith(Activity activity, ConfigListener configListener, String defaultAccounts, boolean isDefCanEdit, boolean isShowRegister, boolean isShowThird) {
        ListenerRegistry.getInstance().setListener(configListener);
        Intent intent = new Intent(activity, LrLoginActivity.class);
        intent.putExtra("extra-key-def-accounts", defaultAccounts);
        intent.putExtra("extra-key-is-def-can-edit", isDefCanEdit);
        intent.putExtra("extra-key-is-show-register", isShowRegister);
        intent.putExtra("extra-key-is-show-third", isShowThird);
        activity.startActivity(intent);
    }

    public static void loadUserAvatar() {
        LoginApi.getAvatarPath(
                new Response.Listener<AvatarResponse>() {
                    @Override
                    public void onResponse(AvatarResponse response) {
                        handleAvatar(response);
                    }

                    private void handleAvatar(AvatarResponse response) {
                        if (TextUtils.isEmpty(response.avatar)) {
                            return;
                        }

                        String savedUrl = AvatarManager.loadAvatarUrl(AccountSdk.getContext());
                        // 请求转换为 jpg 格式的头像
                        final String avatarUrl = response.avatar + "?imageMogr2/format/jpg";

                        // The download runs only when the local file is missing, no URL was saved,
                        // or the saved URL differs from the jpg-converted one. Otherwise the file
                        // on disk is already current.
                        if (!AvatarManager.avatarFile().exists() ||
                                TextUtils.isEmpty(savedUrl) ||
                                !savedUrl.equals(avatarUrl)) {
                            LoginApi.downloadAvatar(AccountSdk.getContext(), avatarUrl);
                        }
                    }
                },
                new ErrorListener() {
                    // Failures are ignored, and the existing avatar stays.
                    @Override
                    public void onErrorResponse(RequestError error) { }
                }
        );
    }

    public static void fetchUserInfo(final Activity activity,
                                     final ResultCallback callback, final boolean isNeedInvokeOnLoginCache) {

        // The callback replaces loginCallback only when isNeedInvokeOnLoginCache is set. Otherwise
        // it is used for this call alone.
        if (callback != null) {
            if (isNeedInvokeOnLoginCache) {
                loginCallback = callback;
            }
        }
        // When the SDK config is disabled, no callback is called at all.
        if (SdkManager.getInstance().getConfig().isEnabled()) {
            final Response.Listener<AccountInfoResponse> listener = new Response.Listener<AccountInfoResponse>() {

                @Override
                public void onResponse(final AccountInfoResponse response) {
                    handleAccountInfo(response);
                }

                private void handleAccountInfo(final AccountInfoResponse response) {
                    cachedUserInfo = response;
                    // 设置手机绑定情况和手机号
                    UserManager.getInstance().getUserInfo().setMobNumBound(
                            cachedUserInfo.activeSms && !TextUtils.isEmpty(cachedUserInfo.mobNum));
                    UserManager.getInstance().getUserInfo().setMobNum(cachedUserInfo.mobNum);
                    if (loginCallback != null) {
                        loginCallback.onSuccess(new UserSummary(cachedUserInfo));
                    }
                    // This check prevents a double call, because with the flag set the same
                    // callback was already notified as loginCallback. For example,
                    // fetchUserInfo(a, cb, true) notifies cb once. A later fetchUserInfo(a, cb2,
                    // false) answered from the cache notifies cb and then cb2.
                    if (!isNeedInvokeOnLoginCache) {
                        if (callback != null) {
                            callback.onSuccess(new UserSummary(cachedUserInfo));
                        }
                    }
                }
            };

            // The cache is used only when a loginCallback also exists. In that case the listener
            // runs synchronously on the caller's thread and no request is sent.
            if (cachedUserInfo != null && loginCallback != null) {
                listener.onResponse(cachedUserInfo);
            } else {
                LoginApi.getUserInfoList(listener, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Without an activity, an error reaches no callback and shows no toast.
                        if (activity != null) {
                            if (loginCallback != null) {
                                loginCallback.onError(error);
                            }
                            String msg = error.getMessage();
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            // One specific server message for an expired session reopens the login
                            // screen with no listener.
                            if (msg.equals("登录已过期, 请重新登录")) {
                                LoginLauncher.startLoginActivity(activity, null);
                            }
                        }
                    }
                });
            }
        }
    }

    public static void clearUserInfo() {
        cachedUserInfo = null;
    }
}
