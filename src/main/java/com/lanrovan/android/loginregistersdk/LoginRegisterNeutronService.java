/*
 * Exposes the login/register SDK's account actions as public methods that share one signature
 * (activity, Params, callback), each tagged with a @Target key; @Keep marks the class to survive
 * code shrinking. openRegisterAct and openLoginAct build an Intent for a screen and return it
 * without starting it. The rest pass straight to LoginUIKitService or UserCenter, join the shared
 * token refresh, read or change the current user held by UserManager, or send an LrRemoteClient
 * request and report a DoneBuilder map with status "success". Remote failures reach the callback
 * as an Error through ErrorCallback. The four fields hold the options last read by openLoginAct.
 */
package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRegisterActivity;
import com.lanrovan.android.loginregistersdk.model.LrChangeNicknameResp;
import com.lanrovan.android.loginregistersdk.model.LrHeadUrlResponse;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.android.loginregistersdk.network.LrLoginResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.loginregistersdk.uikit.LoginUIKitService;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.soltabex.share.AuthType;

import org.json.JSONArray;

import rx.Subscriber;

@Keep
public class LoginRegisterNeutronService {

    /**
     * Set only by openLoginAct from its params and overwritten on each call; no other method here
     * reads these four fields.
     */
    private String defAccountName;

    private String canDefAccEdit;

    private String isShowRegister;

    private String isShowThird;


    /**
     * Builds but does not start the register screen. params and callback are not used, and a null
     * activity gives null. The is-from-login extra is put as false.
     */
    @Target("sdk-user_register_1477044343714_1")
    public Intent openRegisterAct(Activity activity, Params params, final INeutronCallBack callback) {
        if (activity != null) {
            final Intent intent = new Intent(activity, LrRegisterActivity.class);
            intent.putExtra("extra-key-is-from-login", false);
            return intent;
        }

        return null;
    }

    /**
     * Returns the login Intent for the caller to start. When activity is null it returns null
     * without registering a listener or reading params, so the callback is never called.
     */
    @Target("sdk-user_login_1477040750144_1")
    public Intent openLoginAct(final Activity activity, Params params,
            final INeutronCallBack callback) {
        if (activity != null) {
            // The listener is registered before the intent is returned and turns login outcomes
            // into Status values "success" or "cancel"; a null callback makes both no-ops.
            LrLoginObserver.getInstance().setListener(new ILoginListener() {
                @Override
                public void onLoginSuccess() {
                    if (callback != null) {
                        callback.onDone(new Status("success"));
                    }
                }

                @Override
                public void onLoginCancelled() {
                    if (callback != null) {
                        callback.onDone(new Status("cancel"));
                    }
                }
            });
            final Intent intent = new Intent(activity, LrLoginActivity.class);

            // params must be non-null here. Values are strings: an empty or missing one is put as
            // a null extra. Otherwise Boolean.valueOf parses it, so "true" or "TRUE" gives true,
            // and "yes" or "1" gives false.
            defAccountName = params.get("defAccountName");

            canDefAccEdit = params.get("canDefAccEdit");

            isShowRegister = params.get("isShowRegister");

            isShowThird = params.get("isShowThird");
            intent.putExtra("extra-key-def-accounts",
                    TextUtils.isEmpty(defAccountName) ? null : defAccountName);


            // The ternary's type is Boolean, so the Serializable overload of putExtra is chosen.
            // The extra holds a boxed Boolean or null rather than a primitive, and the same holds
            // for the two extras below.
            intent.putExtra("extra-key-is-def-can-edit",
                    TextUtils.isEmpty(canDefAccEdit) ? null : Boolean.valueOf(canDefAccEdit));


            intent.putExtra("extra-key-is-show-register",
                    TextUtils.isEmpty(isShowRegister) ? null : Boolean.valueOf(isShowRegister));


            intent.putExtra("extra-key-is-show-third",
                    TextUtils.isEmpty(isShowThird) ? null : Boolean.valueOf(isShowThird));

            return intent;
        }
        return null;
    }

    /**
     * Result passed to INeutronCallBack.onDone by login and logout; status is "success" or
     * "cancel".
     */
    public static class Status {

        public final String status;

        public Status(String status) {
            this.status = status;
        }
    }

    @Target("sdk-user_refreshtoken_1482565434248_1")
    public void refreshToken(final Activity activity, Params params,
            final INeutronCallBack callback) {

        // callback must be non-null. Joins the shared refresh: success reports "success" once it
        // completes (the new token is stored and announced by then); an error reports its message.
        RefreshTokenObservable.getInstance().getObservable().subscribe(new Subscriber<LrLoginResponse>() {
            @Override
            public void onNext(LrLoginResponse response) {
            }

            @Override
            public void onCompleted() {
                // onNext ignores the response. This route answers with the plain string "success",
                // not a Status object as login and logout do.
                callback.onDone("success");
            }

            @Override
            public void onError(Throwable error) {
                // Throwable.getMessage can be null, which gives an Error with no message.
                callback.onError(new Error(error.getMessage()));
            }
        });
    }

    /**
     * Reports success as soon as UserManager.logout returns. routeParams are not read, and
     * callback must be non-null.
     */
    @Target("sdk-user_logout_1487159210160_1")
    public void logout(Activity activity, Params routeParams, INeutronCallBack callback) {
        UserManager.getInstance().logout();
        callback.onDone(new Status("success"));
    }

    /**
     * 获取用户信息
     */
    @Target("sdk-user_getuserinfo_1486974195119_1")
    public void getUserInfo(Activity activity, Params routeParams,
            INeutronCallBack callback) {
        WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // When no user info exists, the callback is never called. The user goes out as a JSON
        // string.
        if (null != userInfo) {
            callback.onDone(userInfo.toParamMap());
        }
    }

    /**
     * From here to getCurrentUserModel, each route hands activity, params and callback unchanged
     * to a LoginUIKitService method, which reads the params itself. Nothing is checked or
     * converted in these routes.
     */
    @Target("sdk-user_loginWithUsernameAndPassword_1498808018510_1")
    public void loginWithUsernameAndPassword(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.loginByUsername(activity, params, callback);
    }

    @Target("sdk-user_loginWithThirdMethod_1498808128186_1")
    public void loginWithThirdMethod(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.loginThirdParty(activity, params, callback);
    }

    @Target("sdk-user_chooseUser_1500281099103_1")
    public void chooseUser(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.chooseUser(activity, params, callback);
    }

    @Target("sdk-user_getImageVerifyCode_1525413811580_2")
    public void getImageVerifyCode(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.getImgBase64(activity, params, callback);
    }

    @Target("sdk-user_getLoginSMSVercode_1498808196971_1")
    public void getLoginSMSVercode(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.sendSmsCodeWithImage(activity, params, callback);
    }

    @Target("sdk-user_loginWithSMSVercode_1498808218166_1")
    public void loginWithSMSVercode(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.loginBySms(activity, params, callback);
    }

    @Target("sdk-user_activeR360_1498808387367_1")
    public void activeR360(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.openRong360(activity, params, callback);
    }

    @Target("sdk-user_getAgreement_1498808158398_1")
    public void getAgreement(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.fetchAgreements(activity, params, callback);
    }

    @Target("sdk-user_getAgreements_1517197235463_2")
    public void getAgreements(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.fetchRawAgreements(activity, params, callback);
    }

    @Target("sdk-user_getHistoryAccounts_1500274906187_1")
    public void getHistoryAccounts(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.getLoginAccounts(activity, params, callback);
    }

    @Target("sdk-user_getLastUserModel_1498807785358_1")
    public void getLastUserModel(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.getLastLoginAccount(activity, params, callback);
    }

    /**
     * Answers through LoginUIKitService.getLastLoginMethod. fetchCurrentUserModel and
     * updateCurrentUserModel both end by calling this route, so its answer is what they report on
     * success.
     */
    @Target("sdk-user_getCurrentUserModel_1498807289185_1")
    public void getCurrentUserModel(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.getLastLoginMethod(activity, params, callback);
    }

    /**
     * Asks the server for the account info (stored in the current user), then answers like
     * getCurrentUserModel.
     */
    @Target("sdk-user_fetchCurrentUserModel_1506406456015_1")
    public void fetchCurrentUserModel(final Activity activity, final Params params, final INeutronCallBack callback) {
        // Without a token no request is sent, and the callback gets an Error carrying the
        // lr_remain_login string.
        if (!UserManager.getInstance().hasToken()) {
            callback.onError(new Error(LrApplication.getString(R.string.lr_remain_login)));
            return;
        }
        UserCenter.fetchUserInfo(activity, new IGetInfoListener() {
            @Override
            public void onSuccess(ListInfoResult result) {
                // The fetched result itself is not read. The answer is rebuilt from stored state
                // through getCurrentUserModel, using the original params.
                getCurrentUserModel(activity, params, callback);
            }

            @Override
            public void onError(WacError wacError) {
                callback.onError(new Error(wacError.getMessage()));
            }
        }, false);
    }

    /**
     * Stores the given fields of the user model (account, mobNum, activateSMS, nickName), then
     * answers like getCurrentUserModel.
     */
    @Target("sdk-user_updateCurrentUserModel_1500284386632_2")
    public void updateCurrentUserModel(Activity activity, Params params, INeutronCallBack callback) {
        // Only keys present in params are applied, and no server request is made here. An empty
        // string is still passed to its setter. activateSMS goes through Boolean.valueOf, so "1"
        // marks the number as not bound.
        WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
        String account = params.get("account");
        String mobNum = params.get("mobNum");
        String activateSMS = params.get("activateSMS");
        String nickName = params.get("nickName");
        if (account != null) {
            userInfo.setAccount(account);
        }
        if (mobNum != null) {
            userInfo.setMobNum(mobNum);
        }
        if (activateSMS != null) {
            userInfo.setMobNumBound(Boolean.valueOf(activateSMS));
        }
        if (nickName != null) {
            userInfo.setNickName(nickName);
        }
        getCurrentUserModel(activity, params, callback);
    }

    @Target("sdk-user_forgetPassword_1500281049434_1")
    public void forgetPassword(Activity activity, Params params, INeutronCallBack callback) {
        LoginUIKitService.openFindPwdChooser(activity, params, callback);
    }

    /**
     * This route and the two below only open a UserCenter screen or dialog. params are unused and
     * the callback is never called, so callers get no answer.
     */
    @Target("sdk-user_changepassword_1492065996223_1")
    public void changePassword(Activity activity, Params params, INeutronCallBack callback) {
        UserCenter.openChangePassword(activity);
    }

    @Target("sdk-user_mobile_1492157308554_1")
    public void bindMobile(Activity activity, Params params, INeutronCallBack callback) {
        UserCenter.openChangeMobile(activity);
    }

    @Target("sdk-user_chooseAvatar_1498808452985_1")
    public void chooseAvatar(Activity activity, Params params, INeutronCallBack callback) {
        UserCenter.showChooseHeadPicDialog(activity);
    }

    /**
     * The third-party login methods that have an auth info registered, by server code
     * (101 QQ, 102 WeChat, 103 Sina).
     */
    @Target("sdk-user_getSupportThirdMethods_1498808178459_1")
    public void getSupportThirdMethods(Activity activity, Params params, INeutronCallBack callback) {
        JSONArray methods = new JSONArray();
        // Codes are tried in ascending order, so the array keeps that order. For example, when
        // only 102 has no auth info, the result is [101, 103].
        for (int code = 101; code <= 103; code++) {
            AuthType authType = LoginType.authTypeFromCode(code);
            if (UserCenter.getInstance().getAuthInfo(authType) != null) {
                methods.put(code);
            }
        }
        // Reports success even when no method qualifies, with an empty thirdMethods array.
        callback.onDone(new DoneBuilder().put("status", "success").put("thirdMethods", methods).build());
    }

    /**
     * The avatar URL saved with the last download, "" when there is none for this user.
     */
    @Target("sdk-user_getUserAvatarURL_1506395100633_1")
    public void getUserAvatarURL(Activity activity, Params params, INeutronCallBack callback) {
        callback.onDone(new DoneBuilder().put("status", "success").put("avatarURL", LrHeadPicUtils.getSavedAvatarUrl()).build());
    }

    @Target("sdk-user_fetchUserAvatarURL_1506409274586_1")
    public void fetchUserAvatarUrl(Activity activity, Params params, final INeutronCallBack callback) {
        // Unlike getUserAvatarURL, this asks the server, and response.headUrl is reported as
        // received. This method itself does not save it.
        LrRemoteClient.getHeadUrl(new Response.Listener<LrHeadUrlResponse>() {
            @Override
            public void onResponse(LrHeadUrlResponse response) {
                callback.onDone(new DoneBuilder().put("status", "success").put("avatarURL", response.headUrl).build());
            }
        }, new ErrorCallback(callback));
    }

    @Target("sdk-user_getSMSVercodeForBindMobileNumber_1502866136919_1")
    public void getSMSVercodeForBindMobileNumber(Activity activity, Params params, final INeutronCallBack callback) {
        // mobNum is passed on as given, null included. On success only the status is reported, and
        // the response body is ignored.
        LrRemoteClient.sendBindCode(params.get("mobNum"), new Response.Listener<LrResponse>() {
            @Override
            public void onResponse(LrResponse response) {
                callback.onDone(new DoneBuilder().put("status", "success").build());
            }
        }, new ErrorCallback(callback));
    }

    @Target("sdk-user_bindMobileNumberWithVercode_1502866293762_1")
    public void bindMobileNumberWithVercode(Activity activity, Params params, final INeutronCallBack callback) {
        final String mobNum = params.get("mobNum");
        LrRemoteClient.bindMobile(mobNum, params.get("vercode"), new Response.Listener<LrResponse>() {
            @Override
            public void onResponse(LrResponse response) {
                // The local user is changed only inside the success listener, so a rejected code
                // leaves mobNum and the bound flag as they were.
                UserManager.getInstance().getUserInfo().setMobNum(mobNum);
                UserManager.getInstance().getUserInfo().setMobNumBound(true);
                UserCenter.clearCachedInfo();
                callback.onDone(new DoneBuilder().put("status", "success").build());
            }
        }, new ErrorCallback(callback));
    }

    @Target("sdk-user_updateNickName_1498808605059_1")
    public void updateNickName(Activity activity, Params params, final INeutronCallBack callback) {
        final String nickName = params.get("nickName");
        LrRemoteClient.changeNickname(nickName, new Response.Listener<LrChangeNicknameResp>() {
            @Override
            public void onResponse(LrChangeNicknameResp response) {
                // As with binding, the nickname captured before the request is stored locally only
                // after the server accepts it. The response content is not read.
                UserManager.getInstance().getUserInfo().setNickName(nickName);
                callback.onDone(new DoneBuilder().put("status", "success").build());
            }
        }, new ErrorCallback(callback));
    }

    /**
     * Hands a failed account request (after the 5004/5005 token handling) to the route's callback.
     */
    private static class ErrorCallback extends LrTokenErrorListener {

        private final INeutronCallBack callback;

        ErrorCallback(INeutronCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void handleError(WacError wacError) {
            // Only the WacError's message reaches the caller, wrapped in a new Error; its other
            // fields are dropped.
            callback.onError(new Error(wacError.getMessage()));
        }
    }
}
