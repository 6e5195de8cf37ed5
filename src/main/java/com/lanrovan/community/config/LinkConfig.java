/*
 * Connects link strings to in-app actions by registering handlers with UrlDistributor, which later
 * calls each one with a context, the link and an optional parameter. Web links open in the WebView
 * SDK, and the auth-info handler builds a list of share platform entries. The push and share
 * handlers act only when the parameter or context has the right type. Reply links go to a
 * BBSLinkProcessor object instead of a method here.
 */
package com.lanrovan.community.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.WebViewSDK;
import com.jalvotra.caimibbssdk.utils.BBSLinkProcessor;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.community.share.QQData;
import com.lanrovan.community.share.QZoneData;
import com.lanrovan.community.share.SinaData;
import com.lanrovan.community.share.WeixinCircleData;
import com.lanrovan.community.share.WeixinData;
import com.lanrovan.community.utils.NotificationUtils;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.lanrovan.lib.link.result.ResultData;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.ArrayList;

public class LinkConfig {

    LinkConfig() {
    }

    static class SchemeInfo {

        private SchemeInfo() {
        }
    }

    /**
     * Both http and https go to openWebView with a null key; each of the other four registrations
     * uses a named key.
     */
    public static void registerUrlHandlers() {

        // web 链接
        UrlDistributor.registerWithoutSdk(LinkConfig::openWebView, null, "http", "https");

        // 分享授权列表
        UrlDistributor.registerWithoutSdk(LinkConfig::getAuthInfoList, "AuthInfoList", "get");

        // 推送消息
        UrlDistributor.registerWithoutSdk(LinkConfig::showPushNotification, "handleNotification", "lanrovan");

        // 分享
        UrlDistributor.registerWithoutSdk(LinkConfig::shareContent, "share", "lanrovan");

        // 回复帖子
        UrlDistributor.registerWithoutSdk(new BBSLinkProcessor(), "threadReply", "lanrovan");
    }

    // ----------- Processor ------------
    static ResultData openWebView(Context context, String url, Object param) {

        WebViewSDK.openUrl(context, url);

        return NilResultData.getInstance();
    }

    /**
     * With no param the list holds all five platforms in the order added. A non-null param must be
     * an AuthType or the cast throws ClassCastException; for each of the five handled types the
     * list holds just the matching entry.
     */
    static ResultData getAuthInfoList(Context context, String url, Object param) {
        ArrayList<IAuthInfo> authInfos = new ArrayList<>();

        if (param == null) {

            authInfos.add(new QQData());
            authInfos.add(new QZoneData());
            authInfos.add(new SinaData());
            authInfos.add(new WeixinCircleData());
            authInfos.add(new WeixinData());
        } else {

            IAuthInfo authInfo = null;
            switch ((AuthType) param) {
                case TYPE_QQ:
                    authInfo = new QQData();
                    break;
                case TYPE_QQ_ZONE:
                    authInfo = new QZoneData();
                    break;
                case TYPE_SINA_WEIBO:
                    authInfo = new SinaData();
                    break;
                case TYPE_WEIXIN:
                    authInfo = new WeixinData();
                    break;
                case TYPE_WEIXIN_CIRCLE:
                    authInfo = new WeixinCircleData();
                    break;
            }

            authInfos.add(authInfo);
        }

        // The list is wrapped whole, so callers unwrap ObjectResultData to read it.
        return new ObjectResultData(authInfos);
    }

    static ResultData showPushNotification(Context context, String url, Object param) {
        // A param of any other type, or null, is ignored; the content, link and news id all come
        // from the message, and the result is null either way.
        if (param instanceof PushMessage) {
            NotificationUtils.showPushNotification(context, ((PushMessage) param).getContent(), ((PushMessage) param).getUrl(), ((PushMessage) param).getNewsId());
        }

        return null;
    }

    static ResultData shareContent(Context context, String url, Object param) {
        // Sharing needs an Activity to launch from; with any other context nothing is shared.
        if (context instanceof Activity) {
            // The link's own query string carries the share fields; for example, ?title=Hi&type=2
            // gives title Hi, share type 2, and null for the absent url, imgurl and description.
            Uri uri = Uri.parse(url);

            String title = uri.getQueryParameter("title");
            String shareUrl = uri.getQueryParameter("url");
            String imgUrl = uri.getQueryParameter("imgurl");
            String description = uri.getQueryParameter("description");
            String type = uri.getQueryParameter("type");

            BBSShareJsonData data = new BBSShareJsonData();
            data.setTitle(title);
            data.setDescription(description);
            data.setImgUrl(imgUrl);
            data.setUrl(shareUrl);
            // Starts from an empty type list, so at most the one parsed type ends up in it.
            data.setShareTypes(new ArrayList<Integer>());

            // type must be a decimal integer string; for example, "type=2" adds 2. Other non-empty
            // text adds no type.
            if (!TextUtils.isEmpty(type)) {
                try {
                    data.getShareTypes().add(Integer.valueOf(type));
                } catch (NumberFormatException ignored) {
                }
            }

            BBSLibNeutronLaunchUtils.launchShare((Activity) context, data, null);
        }

        return null;
    }

}
