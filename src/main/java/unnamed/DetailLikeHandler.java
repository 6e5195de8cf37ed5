/*
 * Connects the detail bottom bar to the web page and the server. As a resource middleware, it
 * reads the current url, records the detail type and id in the context store, and renders the bar.
 * As the bbsDetailLikeClicked handler, it applies a like state sent by page script. Bar taps
 * return through the DetailActionListener methods, which post messages to page script, open a
 * reply screen, or call BbsApi to like a post or to ask whether it is liked.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanrovan.android.bbs.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailLikeHandler extends DelayedJsHandler implements DetailActionListener, ResourceMiddleware {

    private LikeStateView likeView;

    public DetailLikeHandler(){
        // The view holds this handler as its listener, so bar taps return here.
        likeView = new DetailBottomBarView(this);
    }

    @Override
    public String getEventName() {
        return "bbsDetailLikeClicked";
    }

    @Override
    public boolean needsDelay() {
        return false;
    }

    @Override
    public JsHandler getHandler() {
        return DetailLikeInvoker.create(this);
    }

    void handleLikeMessage(BridgeContext context, JSONObject message, JsCallback callback) {
        updateLikeFromJs(context, message);

        callback.respond("");
    }

    @Override
    public void onLikeClicked(BridgeContext context){
        // Reads the already toggled state, because the bar updates the store before calling this.
        boolean isLike = context.getStore().get("DETAIL_LIKE_KEY", false);

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("action", "onLikeClick");
            jsonBody.put("isLike", isLike);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Page script hears about the tap before the server request is made.
        context.getWebView().getJsBridge().postMessage(jsonBody.toString());

        sendLikeToServer(context);
    }

    public void updateLikeFromJs(BridgeContext context, JSONObject json){
        ImageView likeView = (ImageView)context.getContainer().getRootView().findViewById(R.id.detail_bottom_bar_like);

        // A message without isLike leaves the state alone instead of forcing false through the
        // optBoolean default.
        if (json.has("isLike") && likeView != null) {
            boolean isLike = json.optBoolean("isLike", false);
            this.likeView.setLikeState(context, isLike);
        }
    }

    @Override
    public void onOpenDetail(BridgeContext context){
        Activity activity = context.getContainer().getActivity();
        String id = context.getStore().get("DETAIL_ID_KEY", "");
        String type = context.getStore().get("DETAIL_TYPE_KEY", "");

        // Thread and weibo details both open the same reply screen for the stored id; any other
        // type or an empty id does nothing.
        if(TextUtils.equals(type, "DETAIL_TYPE_THREAD") && !TextUtils.isEmpty(id)){
            NtRouter.openPostReplyTo(activity , id);
        }

        if(TextUtils.equals(type, "DETAIL_TYPE_WEIBO") && !TextUtils.isEmpty(id)){
            NtRouter.openPostReplyTo(activity , id);
        }
    }

    @Override
    public void onShareClicked(BridgeContext context){
        context.getWebView().getJsBridge().postMessage("{\"action\":\"share\"}");
    }

    @Override
    public void loadLikeState(BridgeContext context){
        String id = (String) context.getStore().getValue("DETAIL_ID_KEY");

        // Without a stored id no request is made, and the icon keeps its current look.
        if(!TextUtils.isEmpty(id)) {
            // Success goes to applyLikeResult and failure to applyLikeError, both with this
            // context.
            BbsApi
                    .isLiked(id)
                    .subscribe(LikeSuccessCallback.create(this, context),
                            LikeErrorCallback.create(this, context));
        }
    }

    void applyLikeResult(BridgeContext context, Boolean isLiked) {
        likeView.setLikeState(context, isLiked);
    }

    void applyLikeError(BridgeContext context, Throwable throwable){
        // A failed lookup shows the post as not liked.
        likeView.setLikeState(context, false);
    }

    public void sendLikeToServer(BridgeContext context) {
        String id = (String) context.getStore().getValue("DETAIL_ID_KEY");

        if (!TextUtils.isEmpty(id)) {
            // No callback is attached here, so the bar reflects only the local toggle.
            BbsApi.likePost(id);
        }
    }

    @Override
    public void onResource(BridgeContext context, ContextHolder holder, Callback2 delegate, ArgumentList p) {
        // The current url decides the detail type. A path ending in thread or viewFeed with a
        // non-empty tid sets the type and id, and anything else clears both. Example:
        // /thread?tid=42 stores DETAIL_TYPE_THREAD and 42.
        String url = context.getWebView().getCurrentUrl();

        // With an empty url, the stored type and id keep their old values and the bar is not
        // re-rendered.
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);

            if(uri.getPath().endsWith("thread") && !TextUtils.isEmpty(uri.getQueryParameter("tid"))){
                context.getStore().put("DETAIL_TYPE_KEY", "DETAIL_TYPE_THREAD");
                context.getStore().put("DETAIL_ID_KEY", uri.getQueryParameter("tid"));
            }else if(uri.getPath().endsWith("viewFeed") && !TextUtils.isEmpty(uri.getQueryParameter("tid"))){
                context.getStore().put("DETAIL_TYPE_KEY", "DETAIL_TYPE_WEIBO");
                context.getStore().put("DETAIL_ID_KEY", uri.getQueryParameter("tid"));
            }else{
                context.getStore().put("DETAIL_TYPE_KEY", "");
                context.getStore().put("DETAIL_ID_KEY", "");
            }

            likeView.renderBottomBar(context);
        }

        // The middleware chain continues whatever the url was.
        p.proceed();
    }
}
