package com.soltabex.share;

import android.app.Activity;
import android.support.annotation.Keep;

import com.lanrovan.android.neutron.annotation.Target;
import com.soltabex.share.util.NeutronUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.RouteCallback;
import unnamed.RouteParams;
import unnamed.JsonConverter;

@Keep
public class ShareSdkNeutronService {

    //分享
    @Target("sdk-share_unify-share_1484905617827_1")
    public void share(Activity activity, RouteParams routeParams, final RouteCallback<Object> routeResultCallback) {
        // Returns without calling the route callback.
        if (activity == null || routeParams == null) {
            return;
        }
        String tag = routeParams.getTag();

        JsonConverter converter = new JsonConverter();
        // The tag holds ShareJsonData JSON, as written by getBBSCustomDialogContent.
        ShareJsonData shareJsonData = converter.fromJson(tag, ShareJsonData.class);
        ShareData shareData = new ShareData();
        shareData.setDescription(shareJsonData.getDescription());
        shareData.setTitle(shareJsonData.getTitle());
        shareData.setImagePath(shareJsonData.getImage());
        shareData.setUrl(shareJsonData.getUrl());

        ArrayList<AuthType> authInfos = new ArrayList<>();
        ArrayList<Integer> channels = shareJsonData.getChannelList();
        // Unknown codes become null entries; a single such entry ends in the parameter toast. A
        // missing channel list means all five platforms.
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


        // Cancel is not forwarded, so the route caller gets no callback on cancel.
        ShareController.doShareAuthType(activity, shareData, authInfos, new ShareListener() {
            @Override
            public void onSuccess(AuthResult authResult) {
                if (routeResultCallback != null) {
                    routeResultCallback.onDone(authResult);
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
            }
        });
    }

    //授权
    @Target("sdk-share_login_1478071513310_1")
    public void auth(Activity activity, RouteParams routeParams, RouteCallback callback) {

        if (activity == null || routeParams == null) {
            return;
        }

        JSONObject object = NeutronUtils.getJSONObject(routeParams);

        JSONObject authInfoObject = object.optJSONObject("KEY_AUTH_INFO");

        IAuthInfo authInfo = NeutronUtils.getAuthInfoFromJson(authInfoObject);

        ShareController.getAuthObservable(activity, authInfo);
    }

}
