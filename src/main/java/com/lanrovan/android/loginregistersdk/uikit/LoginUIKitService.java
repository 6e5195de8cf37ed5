/*
 * Implements the login and registration routes as static methods that take an Activity, router
 * Params and an optional INeutronCallBack. Each parses the params, calls LrRemoteClient and
 * replies with a JSON status string through onDone or an Error through onError. Every successful
 * login ends in completeLogin, which swaps in the new user, notifies listeners and writes the
 * last-login record and account history to SharedPreferences for getLastLoginAccount and
 * getLoginAccounts. A multi-account reply is finished by chooseUser, and openRong360 leaves its
 * callback in callbackRegistry for the launched activity to find by key.
 */
package com.lanrovan.android.loginregistersdk.uikit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.android.loginregistersdk.ILoginListener;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.LrLoginObserver;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.WacUserInfo;
import com.lanrovan.android.loginregistersdk.activity.LrChooseFindPwdWayActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRong360Activity;
import com.lanrovan.android.loginregistersdk.activity.LrThirdLoginWebActivity;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrRawJsonResp;
import com.lanrovan.android.loginregistersdk.model.LrSMSLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrVerifyCodeResp;
import com.lanrovan.android.loginregistersdk.network.LrBusinessError;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.loginregistersdk.utils.SharedPreferencesCompat;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 登录注册相关的路由服务
 */
public class LoginUIKitService {
    // 融360授权页面的回调，按 key 存放
    public static Map<String, INeutronCallBack> callbackRegistry = new HashMap<>();

    /**
     * 获取用户协议
     *
     * @param activity Activity 上下文
     * @param params   未使用
     * @param callBack
     */
    public static void fetchAgreements(final Activity activity, Params params, final INeutronCallBack callBack) {
        // The params argument is ignored; the reply carries only the agreement title and URL
        // picked out of the response.
        LrRemoteClient.getAgreement(new Response.Listener<LrAgreementResp>() {
            @Override
            public void onResponse(LrAgreementResp response) {
                JSONObject result = new JSONObject();
                try {
                    result.put("agreementTitle", response.title);
                    result.put("agreementURL", response.url);
                } catch (JSONException e) {

                }
                if (callBack != null) {
                    callBack.onDone(result.toString());
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError wacError) {
                if (callBack != null) {
                    callBack.onError(new Error(wacError.getErrMsg()));
                }
            }
        });
    }

    /**
     * 以Json字符串形式返回服务器的用户协议原文
     *
     * @param activity
     * @param params   {"quotes": true} 协议内容中是否添加引号
     * @param callBack
     */
    public static void fetchRawAgreements(final Activity activity, Params params, final INeutronCallBack callBack) {
        // quotes defaults to the text "true" when absent or empty, so with no entry the request
        // path is /register_api/agreements?quotes=true; any given value is appended as it stands.
        String quotes = params.get("quotes");
        if (TextUtils.isEmpty(quotes)) {
            quotes = String.valueOf(true);
        }
        LrRemoteClient.getRawJson("/register_api/agreements?quotes=" + quotes, new Response.Listener<LrRawJsonResp>() {
            @Override
            public void onResponse(LrRawJsonResp response) {
                if (callBack != null) {
                    // The raw JSON body is forwarded untouched, unlike fetchAgreements, which
                    // rebuilds a two-field object.
                    callBack.onDone(response.rawJson);
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError wacError) {
                if (callBack != null) {
                    callBack.onError(new Error(wacError.getErrMsg()));
                }
            }
        });
    }

    /**
     * 获取最新的登录用户信息
     *
     * @param activity Activity 上下文
     * @param params   无参数
     * @param callBack
     */
    public static void getLastLoginMethod(final Activity activity, Params params, final INeutronCallBack callBack) {

        // Reads the in-memory current user; a null user is answered with {"status":"none"} instead
        // of user data.
        WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            try {
                //把旧loginType字段转化为新参数后返回
                JSONObject json = new JSONObject(userInfo.toParamMap());
                int logintype = json.optInt("lastLoginMethod");
                // Renumbers the stored login code before replying: a stored 4 becomes 102, 6
                // becomes 1 and 9 becomes 11. A missing key (optInt gives 0), 0 or any unlisted
                // code becomes 0.
                switch (logintype) {
                    case 1:
                        json.put("lastLoginMethod", 101);
                        break;
                    case 2:
                        json.put("lastLoginMethod", 103);
                        break;
                    case 4:
                        json.put("lastLoginMethod", 102);
                        break;
                    case 6:
                        json.put("lastLoginMethod", 1);
                        break;
                    case 7:
                        json.put("lastLoginMethod", 2);
                        break;
                    case 8:
                        json.put("lastLoginMethod", 3);
                        break;
                    case 9:
                        json.put("lastLoginMethod", 11);
                        break;
                    default:
                        json.put("lastLoginMethod", 0);
                }
                // The reply is the whole user parameter map with only lastLoginMethod rewritten.
                callBack.onDone(json.toString());
            } catch (JSONException e) {
            }
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("status", "none");
            } catch (JSONException e) {
            }
            callBack.onDone(result.toString());
        }

    }

    /**
     * 手机号/邮箱/钱账号+密码登录
     *
     * @param activity Activity 上下文
     * @param params   传入json格式数据:{"username":"xx", "password":"xx", "tips":"xx", "imgVercode":"xx"}
     * @param callBack
     */
    public static void loginByUsername(final Activity activity, Params params, final INeutronCallBack callBack) {
        // A null Params returns without calling the callback at all.
        if (params == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // A JSON string in Params takes precedence over the map; map entries are copied in as
        // string values, the same rule parseParams applies.
        if (params.getJson() != null) {
            try {
                json = new JSONObject(params.getJson());
            } catch (JSONException e) {
            }
            if (json == null) {
                return;
            }
        } else {
            Map<String, String> map = params.getMap();
            if (map == null || map.isEmpty()) {
                return;
            }
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // Missing keys become empty strings through optString, so the request is still sent with
        // blank fields.
        final String account = json.optString("username");
        String pwd = json.optString("password");
        String tips = json.optString("tips");
        String valcode = json.optString("imgVercode");
        // The password is hashed with LrMD5Utls.md5 and lower-cased before it is sent; the plain
        // text is not passed to the request.
        LrRemoteClient.loginByUsername(account, LrMD5Utls.md5(pwd).toLowerCase(), tips,
                valcode, new Response.Listener<LrLoginResp>() {
                    @Override
                    public void onResponse(LrLoginResp response) {
                        //设为已注册状态
                        for (LrAccountResp resp : response.accounts) {
                            // Every returned account is flagged registered before
                            // notifyLoginUsers; completeLogin later hands this flag to
                            // UserManager.setRegistered.
                            resp.registered = true;
                        }
                        notifyLoginUsers(activity, account, callBack, response.accounts, LoginType.USERNAME);
                    }

                }, new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        try {
                            JSONObject result = new JSONObject();
                            // Only an LrBusinessError carries tips; any other Volley error falls
                            // through to a plain onError with the error message.
                            VolleyError volleyError = error.getVolleyError();
                            if (volleyError instanceof LrBusinessError) {
                                LrBusinessError bizError = (LrBusinessError) volleyError;
                                String tips = bizError.getTips();
                                // Business codes 2402 and 2205 are answered through onDone as
                                // {"status":"authFailed","msg":...}, with tips added only when
                                // present, rather than through onError.
                                if (error.getErrCode() == 2402 ||
                                        error.getErrCode() == 2205) {
                                    DoneBuilder authFailedBuilder = new DoneBuilder()
                                            .put("status", "authFailed")
                                            .put("msg", bizError.getMessage());
                                    if (!TextUtils.isEmpty(tips)) {
                                        authFailedBuilder.put("tips", bizError.getTips());
                                    }
                                    respondDone(callBack, authFailedBuilder.build());
                                    return;
                                } else if (!TextUtils.isEmpty(tips)) {
                                    result.put("status", "imgVercode");
                                    result.put("tips", tips);
                                    if (callBack != null) {
                                        callBack.onDone(result.toString());
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException ex) {
                        }

                        if (callBack != null) {
                            callBack.onError(new Error(error.getErrMsg()));
                        }
                    }
                }
        );
    }

    /**
     * Chooses the reply from the account count. None gives a data error, and one is logged in at
     * once through completeLogin. Two or more are returned as
     * {"status":"multipleUser","users":[...]} without logging anyone in.
     */
    private static void notifyLoginUsers(Activity activity, String account, INeutronCallBack callBack, ArrayList<LrAccountResp> users, LoginType loginType) {
        final int count = LrStorageUtils.sizeOf(users);
        try {
            final JSONObject result = new JSONObject();
            if (count <= 0) {
                if (callBack != null) {
                    //数据错误
                    callBack.onError(new Error("数据错误"));
                }
            } else if (users.size() == 1) {
                //单个账号，直接登录
                if (users.get(0) != null && completeLogin(account, users.get(0), loginType)) {
                    result.put("status", "success");
                    JSONArray array = new JSONArray();
                    array.put(users.get(0).userJson);
                    result.put("users", array);
                    if (callBack != null) {
                        callBack.onDone(result.toString());
                    }
                } else {
                    // Reached for a null single entry or a completeLogin refusal such as a user
                    // mismatch; the Error sent has no message.
                    callBack.onError(new Error());
                }
            } else {
                //多用户登录
                result.put("status", "multipleUser");
                JSONArray array = new JSONArray();
                if (users != null && !users.isEmpty()) {
                    for (LrAccountResp resp : users) {
                        // Each user's userJson is added as it stands; per chooseUser's contract,
                        // the picked account's tips and token are then sent there to finish the
                        // login.
                        array.put(resp.userJson);
                    }
                    result.put("users", array);
                }

                if (callBack != null) {
                    callBack.onDone(result.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty accounts and SMS logins are kept out of the history list; third-party logins pass a
     * null account, so they are skipped too.
     */
    private static void saveLoginAccount(String account, LoginType loginType) {
        if (!TextUtils.isEmpty(account) && !(loginType == LoginType.SMS)) {
            //保存登录过的账号信息
            String acc = SharedPreferencesCompat.getString("has_login_in_account_uikit_user", "");
            JSONArray array = new JSONArray();
            if (!TextUtils.isEmpty(acc)) {
                try {
                    array = new JSONArray(acc);
                } catch (JSONException e) {

                }
            }
            // An account whose text already appears in the serialized array is not appended, so
            // repeat logins keep a single entry.
            if (!TextUtils.isEmpty(account) && !array.toString().contains(account)) {
                array.put(account);
            }
            // The whole array is written back each time, replacing the earlier stored value.
            SharedPreferencesCompat.putString6("has_login_in_account_uikit_user", array.toString());
        }
    }

    /**
     * Must run after updateUserInfo in completeLogin so the saved record is the newly logged-in
     * user; getLastLoginAccount reads this key back.
     */
    private static void saveLastLoginAccount() {
        //保存最近一次登录
        SharedPreferencesCompat.putString6("has_login_in_account_uikit", UserManager.getInstance().getUserInfo().toParamMap());
    }

    /**
     * Returns true only after the new user is installed, and false for a null resp or a detected
     * account mismatch. It reads the current user before anything else, so UserManager must
     * already hold a user info object.
     */
    public static boolean completeLogin(String account, LrAccountResp resp, LoginType loginType) {

        if (resp != null) {
            UserManager userMgr = UserManager.getInstance();
            String oldUuid = userMgr.getUserInfo().getUuid();
            long oldUid = userMgr.getUserInfo().getUid();
            WacUserInfo newUser = new WacUserInfo(resp, loginType);
            userMgr.setRegistered(resp.registered);
            // With registration enabled and a token already held, a login into another account is
            // refused. That means both the uuid, compared ignoring case, and the uid differ. Both
            // user maps are then reported to MonitorSDK as accountNotMatch and a toast is shown.
            // Nothing is saved.
            if (UserCenter.getInstance().getRegisterEnabled() && UserManager.getInstance().hasToken()
                    && !oldUuid.equalsIgnoreCase(newUser.getUuid()) && oldUid != newUser.getUid()) {
                String jsonReport = String.format("{\"oldUser\":%s, \"newUser\":%s}",
                        userMgr.getUserInfo().toParamMap(), newUser.toParamMap());
                MonitorSDK.report("accountNotMatch", jsonReport);
                LrApplication.showToastRes(R.string.lr_UserNotMatch);
                return false;
            }
            // The user is replaced first so the head picture refresh, the user info fetch and the
            // change notification below all act on the new user.
            userMgr.updateUserInfo(newUser);
            UserCenter.refreshHeadPic();
            UserCenter.fetchUserInfo(null, null, false);
            // Change listeners receive both the previous and the new uuid.
            UserCenter.getInstance().getUserChangeWrap().onUserChange(oldUuid, newUser.getUuid());
            // The login listener is one-shot: it is cleared after firing, so a later login does
            // not call it again.
            ILoginListener loginListener = LrLoginObserver.getInstance().getListener();
            if (loginListener != null) {
                loginListener.onLoginSuccess();
                LrLoginObserver.getInstance().setListener(null);
            }

            //保存最近一次登录账号信息
            saveLastLoginAccount();
            saveLoginAccount(account, loginType);
            // Runs last, after the user and both preference records are written.
            SDKManager.getInstance().notifyForeground();
            return true;
        }
        return false;
    }

    /**
     * Shared parameter reader: a JSON string in Params takes precedence; otherwise each non-null
     * map entry is copied as a string value. Returns null for a null Params or an empty map.
     */
    private static JSONObject parseParams(Params params) {
        if (params == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        if (params.getJson() != null) {
            try {
                json = new JSONObject(params.getJson());
            } catch (JSONException e) {
            }
            if (json == null) {
                return null;
            }
        } else {
            Map<String, String> map = params.getMap();
            if (map == null || map.isEmpty()) {
                return null;
            }
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return json;
    }

    /**
     * 获取图像验证码
     *
     * @param activity Activity 上下文
     * @param params   参数可能是空(第一次请求)或者tips字符串(验证码失败), JSON:{"tips":"xxx"}
     * @param callBack {"status":"success","imgBase64": Base64编码的图像验证码}
     */
    public static void getImgBase64(final Activity activity, Params params, final INeutronCallBack callBack) {
        JSONObject json = parseParams(params);
        // A null from parseParams (null Params or an empty map) ends the call with no reply.
        if (json == null) {
            return;
        }
        // optString turns a missing key into an empty string, so a first request sends empty tips.
        String tips = json.optString("tips");
        LrRemoteClient.getBase64Image(tips, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result = new JSONObject();
                // An empty body is treated as a network data error; otherwise the image text is
                // forwarded as imgBase64 with status success.
                if (!TextUtils.isEmpty(response)) {
                    DoneBuilder builder = new DoneBuilder();
                    builder.put("status", "success");
                    builder.put("imgBase64", response);
                    callBack.onDone(builder.build());
                } else {
                    callBack.onError(new Error("网络数据错误"));
                }

            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError wacError) {
                callBack.onError(new Error(wacError.getErrMsg()));
            }
        });


    }

    /**
     * 发送登录验证码
     *
     * @param activity Activity 上下文
     * @param params   JSON:{"mobNum":"xx", "imgVercode":"xx", "tips":"xx"}
     * @param callBack {"status":"success"}
     */
    public static void sendSmsCodeWithImage(final Activity activity, Params params, final INeutronCallBack callBack) {
        JSONObject json = parseParams(params);
        if (json == null) {
            return;
        }
        String tips = json.optString("tips");
        String mob = json.optString("mobNum");
        String imgVerCode = json.optString("imgVercode");
        LrRemoteClient.sendSmsCode(mob, imgVerCode, tips, new Response.Listener<LrVerifyCodeResp>() {
            @Override
            public void onResponse(LrVerifyCodeResp response) {
                // Three outcomes follow. Success with empty tips replies success. Any non-empty
                // tips, whatever isSuccess says, asks for an image code with tips and msg. A
                // failure without tips becomes an error.
                if (response.isSuccess() && TextUtils.isEmpty(response.tips)) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", "success");
                    } catch (JSONException e) {
                    }
                    callBack.onDone(result.toString());
                } else if (!TextUtils.isEmpty(response.tips)) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", "imgVercode");
                        result.put("tips", response.tips);
                        result.put("msg", response.msg);
                    } catch (JSONException e) {

                    }
                    callBack.onDone(result.toString());
                } else {
                    callBack.onError(new Error("网络数据错误"));
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError wacError) {
                // A business error with tips is also answered through onDone as imgVercode, so the
                // caller handles the image-code prompt the same way for both paths.
                VolleyError error = wacError.getVolleyError();
                if (error instanceof LrBusinessError) {
                    LrBusinessError bizError = (LrBusinessError) error;
                    String tips = bizError.getTips();
                    if (!TextUtils.isEmpty(tips)) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("status", "imgVercode");
                            result.put("tips", tips);
                            result.put("msg", error.getMessage());
                        } catch (JSONException e) {

                        }
                        callBack.onDone(result.toString());
                        return;
                    }
                }
                callBack.onError(new Error(wacError.getErrMsg()));
            }
        });

    }


    /**
     * 验证码登录
     *
     * @param activity Activity 上下文
     * @param params   JSON:{"mobNum":"xx", "smsVercode":"xx", "activeR360":"xx", "needSelect":"xx"}
     * @param callBack JSON: 成功:{"status":"success", ...}
     *                 需要融360授权:{"status":"activeR360", "tips":"xx"}
     *                 旧用户且未激活:{"status":"oldUser", "msg":"xxx"}
     */
    public static void loginBySms(final Activity activity, Params params, final INeutronCallBack callBack) {
        if (params == null) {
            return;
        }

        JSONObject json = new JSONObject();
        if (params.getJson() != null) {
            try {
                json = new JSONObject(params.getJson());
            } catch (JSONException e) {
            }
            if (json == null) {
                return;
            }
        } else {
            Map<String, String> map = params.getMap();
            if (map == null || map.isEmpty()) {
                return;
            }
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // account is passed on to completeLogin, but saveLoginAccount keeps SMS logins out of the
        // history list.
        final String account = json.optString("mobNum");
        String verCode = json.optString("smsVercode");
        // activeR360 is read with params.get instead of from json. Boolean.valueOf gives false for
        // null or any text other than "true" ignoring case, so "yes" counts as false.
        final boolean r360 = Boolean.valueOf(params.get("activeR360"));
        // needSelect defaults to false when the key is absent and is passed to the request as is.
        boolean needSelect = json.optBoolean("needSelect");
        LrRemoteClient.loginBySms(account, verCode, needSelect,
                new Response.Listener<LrSMSLoginResp>() {
                    @Override
                    public void onResponse(LrSMSLoginResp response) {
                        // On success, empty tips means the account JSON is in response.json and
                        // the login is completed here. Non-empty tips lead to the activeR360 or
                        // unknown-error reply.
                        if (response.isSuccess()) {
                            if (TextUtils.isEmpty(response.tips)) {
                                if (response.json == null) {
                                    respondError(callBack, new Error(LrApplication.getContext().getString(R.string.lr_data_error)));
                                } else {
                                    LrAccountResp acc = new LrAccountResp();
                                    // The account is rebuilt from the raw JSON; on success the
                                    // same JSON object is returned with status set to success.
                                    acc.fromJson(response.json);
                                    if (completeLogin(account, acc, LoginType.SMS)) {
                                        try {
                                            response.json.put("status", "success");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        respondDone(callBack, response.json.toString());
                                    } else {
                                        respondError(callBack, new Error(LrApplication.getContext().getString(R.string.lr_UserNotMatch)));

                                    }

                                }

                            } else if (r360) {
                                // Tips are surfaced as {"status":"activeR360","tips":...} only
                                // when the caller enabled activeR360; otherwise the reply is the
                                // unknown-error message.
                                String result = new DoneBuilder().put("status",
                                        "activeR360").put("tips", response.tips).build();
                                respondDone(callBack, result);

                            } else {
                                respondError(callBack, new Error(LrApplication.getContext().getString(R.string.lr_error_unknown)));
                            }
                        } else {
                            // Code 2204 is answered through onDone as
                            // {"status":"oldUser","msg":...}; the error listener below applies the
                            // same mapping to a business error with that code.
                            if (response.code == 2204) {
                                String result = new DoneBuilder().put("status",
                                        "oldUser").put("msg", response.msg).build();
                                respondDone(callBack, result);

                            } else {
                                respondError(callBack, new Error(response.msg));
                            }
                        }
                    }
                }, new LrDefErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        // This override does not call super, unlike the other LrDefErrorListener
                        // subclasses here, so the default handling is skipped for SMS login
                        // errors.
                        VolleyError volleyError = error.getVolleyError();
                        if ((volleyError instanceof LrBusinessError) && ((LrBusinessError) volleyError)
                                .getBusinessCode() == 2204) {
                            String result = new DoneBuilder().put("status",
                                    "oldUser").put("msg", ((LrBusinessError) volleyError).getMessage()).build();
                            respondDone(callBack, result);

                        } else {
                            if (callBack != null) {
                                callBack.onError(new Error(error.getErrMsg()));
                            }
                        }

                    }
                });
    }

    /**
     * 第三方登录
     *
     * @param activity Activity 上下文
     * @param params   JSON:{"thirdMethod":"xx"}
     * @param callBack {"status":"success"}，取消授权时为{"status":"cancel"}，开始登录请求时为{"status":"showLoadingUI"}
     */
    public static void loginThirdParty(Activity activity, Params params, final INeutronCallBack callBack) {
        if (params == null) {
            return;
        }
        // Same parsing as parseParams; a null Params or an empty map returns without any reply.
        JSONObject json = new JSONObject();
        if (params.getJson() != null) {
            try {
                json = new JSONObject(params.getJson());
            } catch (JSONException e) {
            }
            if (json == null) {
                return;
            }
        } else {
            Map<String, String> map = params.getMap();
            if (map == null || map.isEmpty()) {
                return;
            }
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // thirdMethod arrives as text; its code gives both the LoginType stored with the user and
        // the AuthType used to fetch the auth info.
        final int thirdMethod = Integer.valueOf(json.optString("thirdMethod"));
        final LoginType dataType = LoginType.fromCode(thirdMethod);
        AuthType authType = LoginType.authTypeFromCode(thirdMethod);
        if (authType == null) {
            if (callBack != null) {
                callBack.onError(new Error("暂不支持此种登录方式"));
            }
        } else {
            // TYPE_QQ_ZONE starts LrThirdLoginWebActivity for result with request code 2 and
            // extra_type 1; the callback is not called on this path.
            if (authType == AuthType.TYPE_QQ_ZONE) {
                Intent intent = new Intent(activity, LrThirdLoginWebActivity.class);
                intent.putExtra("extra_type", 1);
                activity.startActivityForResult(intent, 2);
            } else {
                IAuthInfo authInfo = UserCenter.getInstance().getAuthInfo(authType);
                if (authInfo == null) {
                    if (callBack != null) {
                        callBack.onError(new Error("暂不支持此种登录方式"));
                    }
                    return;
                }

                // The subscriber turns the auth stream into router replies. onNext starts the
                // server login, and onCompleted without a prior onNext is reported as a cancel.
                // onError passes the failure on.
                ShareController.getAuthObservable(activity, authInfo).subscribe(new Subscriber<AuthResult>() {
                    // Set by onAuthResult so that the onCompleted following a delivered result
                    // does not also send cancel.
                    private boolean completed = false;

                    @Override
                    public void onNext(AuthResult authResult) {
                        onAuthResult(authResult);
                    }

                    @Override
                    public void onCompleted() {
                        if (!completed) {
                            final String strCancel = new DoneBuilder().put("status", "cancel").build();
                            respondDone(callBack, strCancel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(new Error(e != null ? e.getMessage() : null));
                        }
                    }

                    void onAuthResult(AuthResult authResult) {
                        completed = true;
                        // A missing result or an empty token goes to onError(null), which sends an
                        // Error with a null message.
                        if (authResult == null || TextUtils.isEmpty(authResult.getToken())) {
                            onError(null);
                            return;
                        }
                        // The app-level third-login hook sees the raw auth result before the
                        // server login starts.
                        if (LrApplication.getThirdLoginCallback() != null) {
                            LrApplication.getThirdLoginCallback().onThirdLogin(authResult);
                        }

                        startThirdLogin(authResult.getSourceAccount(), authResult.getToken(), authResult.getRefreshToken(), dataType);
                    }

                    private void startThirdLogin(String account, String token, String reToken, final LoginType loginType) {
                        // Maps the login type to the server's sourceSystem code, e.g. WEIXIN is
                        // sent as 114. Any other type stays -1 and only shows a toast, with no
                        // callback.
                        int sourceSystem = -1;
                        switch (loginType) {
                            case WEIXIN:
                                sourceSystem = 114;
                                break;
                            case QQ:
                                sourceSystem = 7;
                                break;
                            case SINA:
                                sourceSystem = 3;
                                break;
                            default:
                                break;
                        }
                        if (sourceSystem == -1) {
                            LrApplication.showToastRes(R.string.lr_third_nonsupport);
                        } else {
                            // showLoadingUI is sent through onDone before the request, so one flow
                            // can call onDone twice: first showLoadingUI, then success.
                            String showLoadingUIStatue = new DoneBuilder().put("status", "showLoadingUI").build();
                            respondDone(callBack, showLoadingUIStatue);

                            LrRemoteClient.loginThirdParty(account, token, reToken, sourceSystem,
                                    new Response.Listener<LrLoginResp>() {
                                        @Override
                                        public void onResponse(LrLoginResp loginResp) {
                                            LrAccountResp resp = LrStorageUtils.getOrNull(
                                                    loginResp.accounts, 0);
                                            // A null account is passed, so saveLoginAccount leaves
                                            // third-party logins out of the history list.
                                            if (resp != null && completeLogin(null, resp, loginType)) {
                                                JSONObject result = new JSONObject();
                                                try {
                                                    result.put("status", "success");
                                                } catch (JSONException e) {
                                                }

                                                if (callBack != null) {
                                                    callBack.onDone(result.toString());
                                                }
                                            } else if (callBack != null) {
                                                callBack.onError(new Error("数据错误,请稍后重试!"));
                                            }
                                        }
                                    }, new LrDefErrorListener() {
                                        @Override
                                        public void onErrorResponse(WacError error) {
                                            // Default error handling runs before the message
                                            // reaches the caller.
                                            super.onErrorResponse(error);
                                            if (callBack != null) {
                                                callBack.onError(new Error(error.getErrMsg()));
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    /**
     * 多账号时选择其中一个登录
     *
     * @param activity Activity 上下文
     * @param params   所选账号 JSON:{"tips":"xx", "token":"xx"}
     * @param callBack {"status":"success","users":[...]}
     */
    public static void chooseUser(final Activity activity, Params params, final INeutronCallBack callBack) {
        // Finishes a multi-account login for the picked account's tips and token. The listeners
        // reuse the single-account path with LoginType.USERNAME, so a picked account is also added
        // to the history list.
        JSONObject json = parseParams(params);
        if (json == null) {
            return;
        }
        AccountLoginListener listener = new AccountLoginListener();
        listener.callBack = callBack;
        listener.loginType = LoginType.USERNAME;
        AccountLoginErrorListener errorListener = new AccountLoginErrorListener();
        errorListener.callBack = callBack;
        LrRemoteClient.loginByUid(json.optString("tips"), json.optString("token"), listener, errorListener);
    }

    /**
     * Null-safe reply helpers: with a null callback the result is dropped.
     */
    static void respondDone(INeutronCallBack callBack, String result) {
        if (callBack != null) {
            callBack.onDone(result);
        }
    }

    static void respondError(INeutronCallBack callBack, Error error) {
        if (callBack != null) {
            callBack.onError(error);
        }
    }

    /**
     * 获取最后一次的登录账号信息
     *
     * @param activity Activity 上下文
     * @param params   无参数
     * @param callBack
     */
    public static void getLastLoginAccount(final Activity activity, Params params, final INeutronCallBack callBack) {
        // Reads the record written by saveLastLoginAccount and applies the same code renumbering
        // as getLastLoginMethod, e.g. a stored 2 becomes 103.
        String acc = SharedPreferencesCompat.getString("has_login_in_account_uikit", "");
        JSONObject json = null;

        try {
            json = new JSONObject(acc);
            int logintype = json.optInt("lastLoginMethod");
            switch (logintype) {
                case 1:
                    json.put("lastLoginMethod", 101);
                    break;
                case 2:
                    json.put("lastLoginMethod", 103);
                    break;
                case 4:
                    json.put("lastLoginMethod", 102);
                    break;
                case 6:
                    json.put("lastLoginMethod", 1);
                    break;
                case 7:
                    json.put("lastLoginMethod", 2);
                    break;
                case 8:
                    json.put("lastLoginMethod", 3);
                    break;
                case 9:
                    json.put("lastLoginMethod", 11);
                    break;
                default:
                    json.put("lastLoginMethod", 0);
            }
            if (json != null) {
                if (callBack != null) {
                    callBack.onDone(json.toString());
                }
            } else {
                if (callBack != null) {
                    callBack.onDone("");
                }
            }

        } catch (JSONException e) {

        }


    }

    /**
     * 获取历史登录账号列表
     *
     * @param activity Activity 上下文
     * @param params   Json
     * @param callBack
     */
    public static void getLoginAccounts(final Activity activity, Params params, final INeutronCallBack callBack) {
        // Replies only when a history list exists; with nothing stored, the callback is not
        // called.
        String acc = SharedPreferencesCompat.getString("has_login_in_account_uikit_user", "");
        if (!TextUtils.isEmpty(acc)) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", "success");
                // accounts holds the stored JSON array as a string, e.g.
                // {"status":"success","accounts":"[\"a\",\"b\"]"}, so the caller parses it a
                // second time.
                json.put("accounts", acc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callBack != null) {
                callBack.onDone(json.toString());
            }

        }
    }

    /**
     * 跳转到忘记密码界面，选择找回密码的方式
     *
     * @param activity Activity 上下文
     * @param params   Json
     * @param callBack
     */
    public static void openFindPwdChooser(final Activity activity, Params params, final INeutronCallBack callBack) {
        if (params == null) {
            return;
        }
        // Same parsing as parseParams; a null Params or an empty map opens nothing.
        JSONObject json = new JSONObject();
        if (params.getJson() != null) {
            try {
                json = new JSONObject(params.getJson());
            } catch (JSONException e) {
            }
            if (json == null) {
                return;
            }
        } else {
            Map<String, String> map = params.getMap();
            if (map == null || map.isEmpty()) {
                return;
            }
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
        }
        // disableMail defaults to false when absent; this method never uses the callback.
        final boolean disableMail = json.optBoolean("disableMail");
        Intent intent = new Intent(activity, LrChooseFindPwdWayActivity.class);
        intent.putExtra("disableMail", disableMail);
        activity.startActivity(intent);
    }


    /**
     * 弹出融360授权对话框
     *
     * @param activity Activity 上下文
     * @param params   Json
     * @param callBack 登录成功回调，format: {"status":"xxx"}
     */
    public static void openRong360(final Activity activity, Params params, final INeutronCallBack callBack) {
        if (params == null) {
            return;
        }
        // Same parsing as parseParams; a null Params or an empty map starts no activity and
        // registers no callback.
        JSONObject json = new JSONObject();
        if (params.getJson() != null) {
            try {
                json = new JSONObject(params.getJson());
            } catch (JSONException e) {
            }
            if (json == null) {
                return;
            }
        } else {
            Map<String, String> map = params.getMap();
            if (map == null || map.isEmpty()) {
                return;
            }
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                    }
                }
            }
        }
        final String tips = json.optString("tips");
        final Intent intent = new Intent(activity, LrRong360Activity.class);
        intent.putExtra("tips", tips);
        // The key links the launched LrRong360Activity to this callback. It is stored in
        // callbackRegistry and passed as the key extra, formed as activeR360 followed by the
        // current epoch milliseconds.
        String key = "activeR360" + System.currentTimeMillis();
        callbackRegistry.put(key, callBack);
        intent.putExtra("key", key);
        activity.startActivity(intent);
    }
}
