/*
 * Maps incoming links to forum screens by registering two link processors with UrlDistributor. One
 * processor opens the forum home, and the other opens a reply screen built from the link's query
 * parameters; registerUrlHandlers is called from BBSSDKLauncher.init.
 */
package com.lanrovan.android.bbs.sdk.initialization;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.ResultData;

class BBSLinkInitialize {

    static class SchemeInfo {
        private SchemeInfo() {}
    }

    static void registerUrlHandlers() {
        // Both branches cast the context to Activity, so the caller must pass one. SDK mode picks
        // the home tab, otherwise the main fragment, and returning null hands back no ResultData.
        Processor processorJump2Home = (context, url, jsonObject) -> {
            if (BBSLibConfig.isSdkMode()) {
                BBSLaunchUtils.launchHomeTab((Activity) context);
            } else {
                BBSLaunchUtils.launchMainFragment((Activity) context);
            }
            return null;
        };
        UrlDistributor.registerWithoutSdk(processorJump2Home, "bbs.home", "lanrovan");

        Processor replyProcessor = (context, url, jsonObject) -> {
            // An unparsable url is ignored, and missing parameters arrive as null; for example
            // ?tid=12&repquote=34&nickName=reader passes "12", "34" and "reader".
            Uri uri = BBSUrlUtils.parseUri(url);
            if (uri != null) {
                String tid = uri.getQueryParameter("tid");
                String replyID = uri.getQueryParameter("repquote");
                String userName = uri.getQueryParameter("nickName");
                BBSLaunchUtils.launchReplyToUser((Activity) context, tid, replyID, userName);
            }
            return null;
        };
        UrlDistributor.registerWithoutSdk(replyProcessor, "bbs.cloud.example/m/threadreply", "http", "https");
        UrlDistributor.registerWithoutSdk(replyProcessor, "bbs.example/m/threadreply", "http", "https");
        UrlDistributor.registerWithoutSdk(replyProcessor, "bbs.staging.example/m/threadreply", "http", "https");
    }

}
