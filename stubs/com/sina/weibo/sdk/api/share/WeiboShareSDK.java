package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Stand-in for the Sina Weibo SDK, which no registry serves. No Weibo app is installed here, so a share goes the SDK's web way: the listener answers
 * with the sign-in the share was sent with. A response intent carries _weibo_resp_errcode and
 * _weibo_resp_errstr.
 */
public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                // Unlike the SDK, nothing is shared and no page opens: the listener gets a token
                // at once, before this returns.
                listener.onComplete(SsoHandler.newToken());
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                baseResponse.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                response.onResponse(baseResponse);
                return true;
            }
        };
    }
}
