/*
 * Passes vote data between the post-vote web page and the app through one static listener. JS
 * calls on the bridge "bbsVoteInPost" are parsed into a BBSVoteVo and handed to the listener, or
 * null when the title is empty or there are no options. When a page whose path is
 * /app/vote-in-post finishes loading, the listener's current vote is serialised and sent to that
 * page under the same action name. Destroying such a page clears the listener, so setVoteListener
 * must be called again before the next vote page.
 */
package com.lanrovan.android.bbs.sdk.webview.vote;

import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.middleware.BridgeMiddleWare;
import com.android.lanrovan.webview.middleware.IOnWebViewDestroy;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  专门为发布页投票打造的中间件, 在发布页投票完成之后, 通过该中间件把投票数据回传给客户端
 * */
public class BBSPostVoteMiddleWare extends BridgeMiddleWare implements IOnWebViewDestroy, IOnWebViewPageFinish {
    /**
     * Static, so one listener is shared by every instance and every web view; the last call to
     * setVoteListener wins.
     */
    private static BBSPostVoteListener listener;

    @Override
    public JsCallHandler getHandler() {
        return (context, object, callback) -> handleVoteResponse(context, object, callback);
    }

    private static void handleVoteResponse(WacWebViewContext context, JSONObject object, JsResponseCallback callback) {
        if(listener != null) {
            BBSVoteVo bbsVoteVo = new Gson().fromJson(object.toString(), BBSVoteVo.class);

            // For example, title "A" with an empty options list still reports null.
            if(!TextUtils.isEmpty(bbsVoteVo.title) && bbsVoteVo.options != null && bbsVoteVo.options.size() != 0) {
                listener.onVoteResult(bbsVoteVo);
            } else
                listener.onVoteResult(null);
        }
    }

    @Override
    public String getBridgeName() {
        return "bbsVoteInPost";
    }

    @Override
    public boolean isDelayed() {
        return false;
    }

    @Override
    public void onPageFinished(WacWebViewContext context, WebError webError, Stop stop, Next next) {
        if (isVoteInPostPage(context)) {
            pushVoteData(context);
        }
        // The chain always proceeds, whether or not vote data was sent.
        next.proceed();
    }

    private void pushVoteData(WacWebViewContext context) {
        if(listener != null) {
            BBSVoteVo bbsVoteVo = listener.getCurrentVote();

            if(bbsVoteVo != null) {
                try {
                    // Gson output is re-parsed into a JSONObject so it can be nested under params;
                    // on a JSON error nothing is sent.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(bbsVoteVo));

                    // The message sent is {"action":"bbsVoteInPost","params":{...vote...}}.
                    JSONObject action = new JSONObject();
                    action.put("action", "bbsVoteInPost");
                    action.put("params", jsonObject);
                    context.getWebView().getJsBridge().send(action.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setVoteListener(BBSPostVoteListener bbsPostVoteListener) {
        listener = bbsPostVoteListener;
    }

    @Override
    public void onWebViewDestroy(WacWebViewContext context, Stop stop) {
        if(isVoteInPostPage(context)) {
            listener = null;
        }
    }

    private boolean isVoteInPostPage(WacWebViewContext context) {
        Uri uri = BBSUrlUtils.parseUri(context.getWebView().getCurrentUrl());
        // Only the path is compared, so host and query do not matter; an empty current URL counts
        // as not the vote page.
        return !TextUtils.isEmpty(context.getWebView().getCurrentUrl()) && uri != null && TextUtils.equals(uri.getPath(), "/app/vote-in-post");
    }
}
