/*
 * JS bridge registered as "bbsForumDiscuss" and not delayed. Each call passes through handleCall:
 * parseData turns the JSON into a JSData with defaults for missing keys, dispatchAction opens the
 * reply-to-user, reply or new-post screen by type, and the page then gets an empty success reply.
 * The reply is sent whatever the type was, including types that do nothing.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.app.Activity;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.middleware.BridgeMiddleWare;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;

import org.json.JSONObject;

/**
 * 论坛发帖和回复的JSBridge
 */
public class BBSJS2PostMiddleWare extends BridgeMiddleWare {

    /**
     * Holds one parsed call. For ids, -1 marks a missing key, and empty strings mark missing text.
     */
    static class JSData {

        int type;

        int id;

        int replyId;

        int plateId;

        int labelId;

        String atText;

        String plateName;

        private JSData() {}

    }

    @Override
    public JsCallHandler getHandler() {
        return (context, object, callback) -> handleCall(context, object, callback);
    }

    private void handleCall(WacWebViewContext wacWebViewContext, JSONObject jsonObject, JsResponseCallback jsResponseCallback) {
        JSData jsData = parseData(jsonObject);
        dispatchAction(wacWebViewContext, jsData);
        // Success is reported right after the launch call, even for types that open nothing.
        jsResponseCallback.success("");
    }

    @Override
    public String getBridgeName() {
        return "bbsForumDiscuss";
    }

    @Override
    public boolean isDelayed() {
        return false;
    }

    private JSData parseData(JSONObject actionData) {
        JSData jsData = new JSData();
        // A missing type defaults to 3, so a call without one opens the new-post screen.
        jsData.type = actionData.optInt("type", 3);
        jsData.id = actionData.optInt("id", -1);
        jsData.replyId = actionData.optInt("replyID", -1);
        jsData.plateId = actionData.optInt("plateID", -1);
        jsData.atText = actionData.optString("at", "");
        jsData.plateName = actionData.optString("plateName", "");
        jsData.labelId = actionData.optInt("labelID", -1);
        return jsData;
    }

    private void dispatchAction(WacWebViewContext ctx, JSData jsData) {
        Activity activity = ctx.getHost().getActivity();
        switch (jsData.type) {
        // Reply to a specific user: the thread id, the reply id and the @ text are passed on, with
        // the ids turned into strings.
        case 0:
            BBSLaunchUtils
                    .launchReplyToUser(activity, String.valueOf(jsData.id), String.valueOf(jsData.replyId), jsData.atText);
            break;
        case 1:
            BBSLaunchUtils.launchReply(activity, String.valueOf(jsData.id));
            break;
        case 3:
            int[] labelList = null;
            // A label id of 0 or less gives a null label list instead of a one-element array.
            if (jsData.labelId > 0) {
                labelList = new int[]{ jsData.labelId };
            }

            // The plate is used only when both its name is non-empty and its id is present;
            // otherwise only the labels are passed.
            if (!TextUtils.isEmpty(jsData.plateName) && jsData.plateId != -1) {
                BBSLaunchUtils.launchPostWithTag(activity, jsData.plateName, String.valueOf(jsData.plateId), labelList);
            } else {
                BBSLaunchUtils.launchPostWithLabels(activity, labelList);
            }
            break;
        // Type 2 and any other value do nothing.
        default:
            break;
        }
    }

}
