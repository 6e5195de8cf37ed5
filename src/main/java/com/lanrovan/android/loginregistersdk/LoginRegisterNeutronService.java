package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRegisterActivity;
import com.lanrovan.android.neutron.annotation.Target;

import unnamed.CheckUtils;
import unnamed.ConfigListener;
import unnamed.ErrorListener;
import unnamed.LifecycleDispatcher;
import unnamed.ListenerRegistry;
import unnamed.LoginApi;
import unnamed.RequestError;
import unnamed.RouteCallback;
import unnamed.RouteParams;
import unnamed.TokenHolder;
import unnamed.TokenResponse;
import unnamed.UserInfo;
import unnamed.UserManager;

@Keep
public class LoginRegisterNeutronService {

    /**
     * These four fields hold the raw params of the most recent openLoginAct call and are
     * overwritten on each call.
     */
    private String defAccountName;

    private String canDefAccEdit;

    private String isShowRegister;

    private String isShowThird;


    /**
     * Returns the register screen intent, or null when activity is null; params and callback are
     * not read.
     */
    @Target("sdk-user_register_1477044343714_1")
    public Intent openRegisterAct(Activity activity, RouteParams params, final RouteCallback callback) {
        if (activity != null) {
            final Intent intent = new Intent(activity, LrRegisterActivity.class);
            // Tells the register screen it was not opened from the login screen.
            intent.putExtra("extra-key-is-from-login", false);
            return intent;
        }

        return null;
    }

    @Target("sdk-user_login_1477040750144_1")
    public Intent openLoginAct(final Activity activity, RouteParams params,
            final RouteCallback callback) {
        if (activity != null) {
            // The listener is registered before the intent is returned and turns login outcomes
            // into LoginResult messages "success" or "cancel"; a null callback makes both no-ops.
            ListenerRegistry.getInstance().setListener(new ConfigListener() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onDone(new LoginResult("success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onDone(new LoginResult("cancel"));
                    }
                }
            });
            final Intent intent = new Intent(activity, LrLoginActivity.class);

            // When activity is non-null, params must be non-null; it is dereferenced without a
            // check.
            defAccountName = params.getParam("defAccountName");

            canDefAccEdit = params.getParam("canDefAccEdit");

            isShowRegister = params.getParam("isShowRegister");

            isShowThird = params.getParam("isShowThird");
            // An empty value is stored as a null extra instead of the raw string.
            intent.putExtra("extra-key-def-accounts",
                    CheckUtils.isEmpty(defAccountName) ? null : defAccountName);


            // Boolean.valueOf is true only for "true", in any case; any other non-empty text, such
            // as "yes" or "1", becomes false.
            intent.putExtra("extra-key-is-def-can-edit",
                    CheckUtils.isEmpty(canDefAccEdit) ? null : Boolean.valueOf(canDefAccEdit));


            intent.putExtra("extra-key-is-show-register",
                    CheckUtils.isEmpty(isShowRegister) ? null : Boolean.valueOf(isShowRegister));


            intent.putExtra("extra-key-is-show-third",
                    CheckUtils.isEmpty(isShowThird) ? null : Boolean.valueOf(isShowThird));

            return intent;
        }
        return null;
    }

    /**
     * Result passed to RouteCallback.onDone; message is "success" or "cancel" in this class.
     */
    public class LoginResult {

        public final String message;

        public LoginResult(String message) {
            this.message = message;
        }
    }

    @Target("sdk-user_refreshtoken_1482565434248_1")
    public void refreshToken(final Activity activity, RouteParams params,
            final RouteCallback callback) {

        // callback must be non-null. Success reports "success" and then dispatches start; an error
        // reports its message and then dispatches stop.
        LoginApi.refreshToken(new Response.Listener<TokenResponse>() {
            @Override
            public void onResponse(TokenResponse response) {
                TokenHolder holder = new TokenHolder();
                holder.accessToken = response.accessToken;
                holder.refreshToken = response.refreshToken;
                final LoginResult result = new LoginResult("success");
                callback.onDone(result);
                LifecycleDispatcher.getInstance().dispatchStart();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                callback.onError(new Error(error.getMessage()));
                LifecycleDispatcher.getInstance().dispatchStop();
            }
        });
    }

    @Target("sdk-user_logout_1487159210160_1")
    public void logout(Activity activity, RouteParams routeParams, RouteCallback callback) {
        // Logs out first, then reports success; callback must be non-null.
        UserManager.getInstance().logout();
        callback.onDone(new LoginResult("success"));
    }

    /**
     * 获取用户信息
     */
    @Target("sdk-user_getuserinfo_1486974195119_1")
    public void getUserInfo(Activity activity, RouteParams routeParams,
            RouteCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // When no user info exists, the callback is never called.
        if (null != userInfo) {
            callback.onDone(userInfo);
        }
    }
}
