/*
 * Runs the native bottom bar of a thread or feed detail page and links it with the page's script.
 * The constructor registers five named bridge handlers, so the page can push like state, reply
 * count, share-dialog visibility, reply permission and reward requests. onPageFinished reads the
 * loaded URL and stores the detail type and id in the context's data store. Bar taps read that
 * shared store, including the id, type, like, clickable and reply-forbidden values, and check
 * login. A tap then opens login, opens the reply screen, or flips the like: locally, on the page,
 * and on the server. Until an id is stored, no reply screen opens and no server like request is
 * made.
 */
package com.lanrovan.android.bbs.sdk.webview.detail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.exception.WebError;
import com.android.lanrovan.webview.jsbridge.handler.JsCallerHandlerManager;
import com.android.lanrovan.webview.middleware.IOnWebViewPageFinish;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.jalvotra.point.PointSDK;
import com.google.gson.JsonObject;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.nano.reward.RewardDialog;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.android.bbs.sdk.webview.detail.widget.BBSDetailDetailBottomBarImpl;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSThreadDetailMiddleWare implements IOnWebViewPageFinish, BBSDetailPresenter {

    /**
     * Created with this instance as its presenter. Every bar update made in this class goes
     * through it.
     */
    private BBSDetailBottomBar bottomBar;

    /**
     * Handlers are registered by name on the static JsCallerHandlerManager. The lambdas capture
     * this instance, so this instance's bottomBar receives the page's updates.
     */
    public BBSThreadDetailMiddleWare() {
        bottomBar = new BBSDetailDetailBottomBarImpl(this);

        //点赞状态回调
        JsCallerHandlerManager.register("bbsDetailLikeClicked", (context, json, callback) -> handleSetLikeState(context, json, callback));
        //评论数入口回调
        JsCallerHandlerManager.register("allReplyCount", (context, json, callback) -> handleSetReplyCount(context, json, callback));
        //分享弹窗显示状态回调
        JsCallerHandlerManager.register("hasShowShareModel", (context, json, callback) -> handleSetShareModel(context, json, callback));
        //设置能否回复
        JsCallerHandlerManager.register("canReplyNow", (context, json, callback) -> handleSetCanReply(context, json, callback));
        //打赏
        JsCallerHandlerManager.register("bbsReward", (context, json, callback) -> handleReward(context, json, callback));
    }

    final void handleSetLikeState(WacWebViewContext context, JSONObject json, JsResponseCallback callback) {
        updateLikeState(context, json);
        // Each state handler answers with an empty success string, so the page's call completes.
        callback.success("");
    }

    final void handleSetReplyCount(WacWebViewContext context, JSONObject json, JsResponseCallback callback) {
        // A missing count becomes 0.
        int allReplyCount = json.optInt("allReplyCount", 0);
        bottomBar.setReplyCount(context, allReplyCount);
        callback.success("");
    }

    final void handleSetShareModel(WacWebViewContext context, JSONObject json, JsResponseCallback callback) {
        boolean hasShowShareModel = json.optBoolean("hasShowShareModel", false);
        // true while the page shows its share dialog. That makes the bar unclickable, so
        // onReplyClick and onLikeClick ignore taps until the page reports false.
        setClickable(context, !hasShowShareModel);
        callback.success("");
    }

    final void handleSetCanReply(WacWebViewContext context, JSONObject json, JsResponseCallback callback) {
        // Defaults to true, so a message without the field re-enables replies; only an explicit
        // false forbids them.
        boolean canReplyNow = json.optBoolean("canReplyNow", true);
        setReplyForbidden(context, !canReplyNow);
        callback.success("");
    }

    /**
     * A logged-out user is sent to login and the callback is not answered. Type 2 is tracked as an
     * answer reward. Any other type, including a missing one that optInt turns into 0, is tracked
     * as an article reward.
     */
    static void handleReward(WacWebViewContext context, JSONObject json, JsResponseCallback callback) {
        if (!BBSLoginStateUtils.isLoggedIn()) {
            BBSLibNeutronLaunchUtils.launchLogin(context.getHost().getActivity(), (INeutronCallBack) null);
        } else {
            int type = json.optInt("type");
            if (2 == type) {
                PointSDK.track("answer_copper_reward");
            } else {
                PointSDK.track("article_copper_reward");
            }
            RewardDialog rewardDialog = RewardDialog.create(context
                    .getHost().getActivity(), type,
                    json.optString("tid"),
                    json.optString("uid"), null);
            // Pan mode shifts the dialog up to keep its focused input visible when the keyboard
            // opens.
            rewardDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // This listener is the only code here that answers the callback, and it answers only
            // when a reward succeeds.
            rewardDialog.setOnRewardSuccessListener(() -> {
                sendSuccessResult(callback);
            });
            rewardDialog.show();
        }
    }

    /**
     * Uses Gson's JsonObject, unlike the org.json objects elsewhere; it produces
     * {"isSuccess":true}.
     */
    private static void sendSuccessResult(JsResponseCallback callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isSuccess", true);
        callback.success(jsonObject.toString());
    }

    public void notifyLikeClicked(WacWebViewContext context) {
        // Sends the raw bridge message {"action":"onLikeClick","isLike":<stored DETAIL_LIKE_KEY>}
        // and then asks the server to toggle the like.
        boolean isLiked = context.getDataStore().getBoolean("DETAIL_LIKE_KEY", false);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "onLikeClick");
            json.put("isLike", isLiked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.getWebView().getJsBridge().send(json.toString());
        requestLike(context);
    }

    public void updateLikeState(WacWebViewContext context, JSONObject json) {
        // The update is dropped if the like icon is not in the host view yet or if the page omits
        // isLike.
        ImageView imageView = (ImageView) context.getHost().getView().findViewById(R.id.detail_bottom_bar_like);
        if (json.has("isLike") && imageView != null) {
            boolean isLiked = json.optBoolean("isLike", false);
            bottomBar.setLikeState(context, isLiked);
        }
    }

    @Override
    public void onReplyClick(WacWebViewContext context) {

        // Taps are ignored while the share dialog shows, and next while replies are closed;
        // neither case tracks anything.
        if (!isClickable(context)) {
            return;
        }

        if (isReplyForbidden(context)) {
            return;
        }

        // Tracking runs before the login check, so logged-out taps are counted too, and id may be
        // "" here.
        PointSDK.track("threaddetail_bottom_reply_button");
        String id = context.getDataStore().getString("DETAIL_ID_KEY", "");
        BBSPointUtils.trackEventWithParams("thread_detail_bottom_reply_click", "thread_id", id);

        if (!BBSLoginStateUtils.isLoggedIn()) {
            BBSLibNeutronLaunchUtils.launchLogin(context.getHost().getActivity(), (INeutronCallBack) null);
        } else {
            Activity activity = context.getHost().getActivity();
            String type = context.getDataStore().getString("DETAIL_TYPE_KEY", "");
            // Both detail types open the same reply screen with the stored id. Any other type, or
            // an empty id, does nothing.
            if (TextUtils.equals(type, "DETAIL_TYPE_THREAD") && !TextUtils.isEmpty(id)) {
                BBSLaunchUtils.launchReply(activity, id);
            }
            if (TextUtils.equals(type, "DETAIL_TYPE_WEIBO") && !TextUtils.isEmpty(id)) {
                BBSLaunchUtils.launchReply(activity, id);
            }
        }
    }

    @Override
    public void loadThreadDetail(WacWebViewContext context) {
        // onPageFinished stores the id as a String. With no id, no request is made and the icon is
        // left as it is.
        String id = (String) context.getDataStore().get("DETAIL_ID_KEY");
        if (!TextUtils.isEmpty(id)) {
            BBSRemoteClient
                    .fetchLikeState(id)
                    .subscribe(o -> applyLikeState(context, o), t -> onLoadFailed(context, t));
        }
    }

    /**
     * Shows the server's like state. onLoadFailed shows not-liked for any error.
     */
    private void applyLikeState(WacWebViewContext context, Boolean aBoolean) {
        bottomBar.setLikeState(context, aBoolean);
    }

    private void onLoadFailed(WacWebViewContext context, Throwable throwable) {
        bottomBar.setLikeState(context, false);
    }

    public void requestLike(WacWebViewContext context) {
        String id = (String) context.getDataStore().get("DETAIL_ID_KEY");
        if (!TextUtils.isEmpty(id)) {
            // The server result is not observed here, because the local state was already flipped
            // before this call.
            BBSRemoteClient.toggleLike(id);
        }
    }

    @Override
    public void onLikeClick(WacWebViewContext context) {
        if (!isClickable(context)) {
            return;
        }
        PointSDK.track("threaddetail_bottom_like_button");
        String id = context.getDataStore().getString("DETAIL_ID_KEY", "");
        BBSPointUtils.trackEventWithParams("thread_detail_bottom_like_click", "thread_id", id);
        if (!BBSLoginStateUtils.isLoggedIn()) {
            BBSLibNeutronLaunchUtils.launchLogin(context.getHost().getActivity(), (INeutronCallBack) null);
        } else {
            // The like is shown at once, before the server answers. For example, a stored false
            // sets the bar to liked, then the page is told, the server toggle is sent and the
            // animation plays.
            boolean isLike = context.getDataStore().getBoolean("DETAIL_LIKE_KEY", false);
            bottomBar.setLikeState(context, !isLike);
            notifyLikeClicked(context);
            bottomBar.playLikeAnimation(context);
        }
    }

    @Override
    public void onPageFinished(WacWebViewContext context, WebError error, Stop stop, Next next) {
        // For a path ending "thread" with ?tid=123, the type becomes DETAIL_TYPE_THREAD and the id
        // "123". A path ending "viewFeed" gives DETAIL_TYPE_WEIBO. Any other URL clears both keys,
        // so the previous page's id is not reused.
        Uri uri = BBSUrlUtils.parseUri(context.getWebView().getCurrentUrl());
        // If the URL cannot be parsed or has an empty path, the stored values and the bar stay as
        // they were.
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            if (uri.getPath().endsWith("thread") && !TextUtils.isEmpty(uri.getQueryParameter("tid"))) {
                context.getDataStore().put("DETAIL_TYPE_KEY", "DETAIL_TYPE_THREAD");
                context.getDataStore().put("DETAIL_ID_KEY", uri.getQueryParameter("tid"));
            } else if (uri.getPath().endsWith("viewFeed") && !TextUtils.isEmpty(uri.getQueryParameter("tid"))) {
                context.getDataStore().put("DETAIL_TYPE_KEY", "DETAIL_TYPE_WEIBO");
                context.getDataStore().put("DETAIL_ID_KEY", uri.getQueryParameter("tid"));
            } else {
                context.getDataStore().put("DETAIL_TYPE_KEY", "");
                context.getDataStore().put("DETAIL_ID_KEY", "");
            }
            bottomBar.updateBottomBar(context);
        }
        // Always proceeds, whatever the URL or error.
        next.proceed();
    }

    public void setClickable(WacWebViewContext context, boolean clickable) {
        context.getDataStore().put("KEY_CLICKABLE", clickable);
    }

    public boolean isClickable(WacWebViewContext context) {
        // Defaults to true, so taps work until the page reports an open share dialog.
        return context.getDataStore().getBoolean("KEY_CLICKABLE", true);
    }

    @Override
    public boolean isReplyForbidden(WacWebViewContext context) {
        // Defaults to false, so replies are allowed until the page says otherwise.
        return context.getDataStore().getBoolean("KEY_FORBIDDEN_REPLY", false);
    }

    public void setReplyForbidden(WacWebViewContext context, boolean forbidden) {
        context.getDataStore().put("KEY_FORBIDDEN_REPLY", forbidden);
        // Only forbidding touches the views: it blanks the reply count and shows a fixed notice,
        // in Chinese, that replies to the post are closed. Passing false only clears the flag.
        if (forbidden) {
            View view = context.getHost().getView();
            TextView replyCount = (TextView) view.findViewById(R.id.reply_count);
            TextView replyText = (TextView) view.findViewById(R.id.reply_button_message);
            replyCount.setText("");
            replyText.setText("该贴已关闭回复");
        }
    }
}
