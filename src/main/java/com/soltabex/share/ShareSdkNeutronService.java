/*
 * Exposes share, auth, WeChat mini program and WeChat repayment as router targets that each take
 * an activity, a JSON parameter and a callback. Each method returns at once, without calling back,
 * when the activity or parameters are null. share and auth decode the JSON and hand off to
 * ShareController, turning ShareListener events into callback calls. The mini program and
 * repayment targets call the WeChat SDK or WXRePay and report that outcome.
 */
package com.soltabex.share;

import android.app.Activity;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;
import com.soltabex.share.model.NeutronShareResult;
import com.soltabex.share.pay.IPayListener;
import com.soltabex.share.pay.WXRePay;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.pay.data.Result;
import com.soltabex.share.util.AuthInfoRegister;
import com.soltabex.share.util.NeutronUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

@Keep
public class ShareSdkNeutronService {

    //分享
    @Target("sdk-share_unify-share_1484905617827_1")
    public void share(Activity activity, Params routeParams, final INeutronCallBack<Object> routeResultCallback) {
        if (activity == null || routeParams == null) {
            return;
        }
        String tag = routeParams.getJson();

        Gson converter = new Gson();
        // The JSON is ShareJsonData's, as written by getBBSCustomDialogContent.
        ShareJsonData shareJsonData = converter.fromJson(tag, ShareJsonData.class);
        ShareData shareData = new ShareData();
        shareData.setDescription(shareJsonData.getDescription());
        shareData.setTitle(shareJsonData.getTitle());
        shareData.setImagePath(shareJsonData.getImage());
        shareData.setUrl(shareJsonData.getUrl());

        // Each channel code becomes an AuthType, and codes outside 1 to 5 become null entries.
        // With no channels key, all five platforms are offered in a fixed order.
        ArrayList<AuthType> authInfos = new ArrayList<>();
        ArrayList<Integer> channels = shareJsonData.getChannelList();
        if (channels != null) {
            for (Integer channel : channels) {
                authInfos.add(ShareJsonData.int2Type(channel));
            }
        } else {
            authInfos.add(AuthType.TYPE_WEIXIN);
            authInfos.add(AuthType.TYPE_WEIXIN_CIRCLE);
            authInfos.add(AuthType.TYPE_SINA_WEIBO);
            authInfos.add(AuthType.TYPE_QQ);
            authInfos.add(AuthType.TYPE_QQ_ZONE);
        }


        // The caller gets the platform's channel code on success, and status "cancel" on cancel.
        ShareController.doShareAuthType(activity, shareData, authInfos, new ShareListener() {
            @Override
            public void onSuccess(AuthResult authResult) {
                if (routeResultCallback != null) {
                    // A success with no auth type is reported as channel 0, so type2Int is only
                    // called on a non-null type.
                    routeResultCallback.onDone(new NeutronShareResult(NeutronShareResult.STATUS_SUCCESS,
                            authResult.getAuthType() == null ? 0 : ShareJsonData.type2Int(authResult.getAuthType())));
                }
            }

            @Override
            public void onError(String msg) {
                if (routeResultCallback != null) {
                    routeResultCallback.onError(new Error(msg));
                }
            }

            @Override
            public void onCancel() {
                if (routeResultCallback != null) {
                    // Cancel carries channel -1, which differs from the 0 used for a success with
                    // no known platform.
                    routeResultCallback.onDone(new NeutronShareResult(NeutronShareResult.STATUS_CANCEL, -1));
                }
            }
        });
    }

    //授权
    /**
     * Authorises with the registered platform of the JSON's KEY_AUTH_INFO type. The caller gets the
     * AuthResult, an error, or null on cancel.
     */
    @Target("sdk-share_login_1478071513310_1")
    public void auth(Activity activity, Params routeParams, final INeutronCallBack callback) {

        if (activity == null || routeParams == null) {
            return;
        }

        // optJSONObject returns null when KEY_AUTH_INFO is absent. If no IAuthInfo results,
        // getAuthObservable shows the parameter toast and this callback is never called.
        JSONObject object = NeutronUtils.getJSONObject(routeParams);

        JSONObject authInfoObject = object.optJSONObject("KEY_AUTH_INFO");

        IAuthInfo authInfo = NeutronUtils.getAuthInfoFromJson(authInfoObject);

        ShareController.doAuth(activity, authInfo, new ShareListener() {
            @Override
            public void onSuccess(AuthResult authResult) {
                callback.onDone(authResult);
            }

            @Override
            public void onError(String msg) {
                callback.onError(new Error(msg));
            }

            @Override
            public void onCancel() {
                // Cancel is signalled as onDone with null, the same shape jump2BBSCustomShare
                // reads as a cancel.
                callback.onDone(null);
            }
        });
    }

    //打开微信小程序
    /**
     * Opens the WeChat mini program {userName, path, miniprogramType} of the JSON through the
     * WeChat app registered for sharing. The caller gets true once WeChat has the request.
     */
    @Target("sdk-share_jump-wechat-miniprogram_1527652344085_1")
    public void openMiniProgram(Activity activity, Params routeParams, INeutronCallBack callback) {
        if (activity == null || routeParams == null) {
            return;
        }
        // The mini program is opened with the app key registered for WeChat sharing; without that
        // registration the call ends with the parameter error.
        IAuthInfo weixin = AuthInfoRegister.getInstance().authInfoHashMap.get(AuthType.TYPE_WEIXIN);
        if (weixin == null) {
            Toast.makeText(activity, R.string.cs_error_parameter_message, Toast.LENGTH_SHORT).show();
            callback.onError(new Error(activity.getString(R.string.cs_error_parameter_message)));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixin.getAppKey());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.cs_weixinNotInstalledError, Toast.LENGTH_SHORT).show();
            callback.onError(new Error(activity.getString(R.string.cs_weixinNotInstalledError)));
            return;
        }
        JSONObject object = NeutronUtils.getJSONObject(routeParams);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = object.optString("userName");
        req.path = object.optString("path");
        // miniprogramType falls back to the release type when the key is missing.
        req.miniprogramType = object.optInt("miniprogramType", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
        if (api.sendReq(req)) {
            callback.onDone(true);
        } else {
            // A false return from sendReq is reported with the link timeout message.
            callback.onError(new Error(activity.getString(R.string.cs_LinkTimeOut)));
        }
    }

    //信用卡还款
    /**
     * Repays a credit card in WeChat's repayment page; the JSON holds RepaymentInfo's fields. The
     * caller gets the Result once WeChat has the page, or an error with its message.
     */
    @Target("sdk-share_repay_1497429115508_1")
    public void repay(Activity activity, Params routeParams, final INeutronCallBack callback) {
        if (activity == null || routeParams == null) {
            return;
        }
        // The route JSON is turned back into a string and mapped onto RepaymentInfo by Gson, so
        // its keys must match RepaymentInfo's field or serialized names.
        RepaymentInfo info = new Gson().fromJson(NeutronUtils.getJSONObject(routeParams).toString(), RepaymentInfo.class);
        new WXRePay(activity).pay(info, new IPayListener() {
            @Override
            public void onPayStart() {
            }

            @Override
            public void onPayFinish(Result result) {
                if (result.isSuccess) {
                    callback.onDone(result);
                } else {
                    callback.onError(new Error(result.errorMessage));
                }
            }
        });
    }

}
