/*
 * The WeChat provider's requests leave through the open SDK's sendReq. The Observable's subscriber
 * is parked in SubscribesManager until the WeChat app calls back into onResp. A share finishes
 * there. An authorisation goes on to two HTTP requests through Volley: code to token, then token
 * to user info. The subscriber and the host activity are completed or finished at whichever step
 * ends the flow.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.util.Helper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * WeChat provider. It shares a web page (with a thumbnail under 200 px, else the bundled logo) or
 * an image; to authorise it asks WeChat for a code, exchanges it for a token and reads the
 * nickname. WeChat answers through the host's WXEntryActivity (handleIntent, then onResp), which
 * takes the subscriber pending in SubscribesManager and closes the activity.
 */
public abstract class BaseWeiXinShare extends AuthBase implements IWXAPIEventHandler {
    /**
     * The token endpoint exchanges the code from SendAuth for an access token and openid. The user
     * info endpoint takes both of those.
     */
    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Created and registered with the app key in the constructor, before any request is sent
     * through it.
     */
    protected IWXAPI api;

    public BaseWeiXinShare(Activity activity, IAuthInfo data) {
        super(activity, data);
        // The true flag asks the SDK to check the app signature. registerApp must succeed before
        // WeChat accepts requests for this app key.
        api = WXAPIFactory.createWXAPI(activity, data.getAppKey(), true);
        api.registerApp(data.getAppKey());
    }

    /**
     * The value copied into every share request's scene field; each subclass decides where the
     * share goes.
     */
    public abstract int getScene();

    /** WeChat's answer in the intent goes to onResp; false when the intent carries none. */
    public boolean handleIntent(Intent intent) {
        return api.handleIntent(intent, this);
    }

    /**
     * Nothing runs until AuthBase.share subscribes. The checks then fail fast before any message
     * is built.
     */
    @Override
    protected Observable<AuthResult> doShare(final String imagePath) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                if (!api.isWXAppInstalled()) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string.cs_weixinNotInstalledError)));
                    return;
                }
                // A WeChat app whose supported API is below the SDK's minimum cannot take this
                // request, so it fails with the not-supported message.
                if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string.cs_weixinNotSupport)));
                    return;
                }
                WXMediaMessage wxMsg = new WXMediaMessage();
                String url = getShareData().getUrl();
                // With a URL the share is a web page with a small thumbnail. Without one it is the
                // image itself, read by WeChat from imagePath.
                if (!TextUtils.isEmpty(url)) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    wxMsg.mediaObject = webpage;
                    Bitmap thumb = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
                    // Only an image under 200 px on both sides is kept. For example, 180x150 is
                    // used as it is, while 200x120 or a file that fails to decode is replaced by
                    // the bundled logo.
                    if (thumb == null || thumb.getWidth() >= 200 || thumb.getHeight() >= 200) {
                        thumb = BitmapFactory.decodeFile(Helper.getAssentFilePath(getActivity(), "share_logo.png"));
                    }
                    // If the logo cannot be decoded either, the web page is sent without a
                    // thumbnail.
                    if (thumb != null) {
                        wxMsg.thumbData = Helper.bmpToByteArray(thumb, true);
                    }
                } else {
                    WXImageObject image = new WXImageObject();
                    image.imagePath = imagePath;
                    wxMsg.mediaObject = image;
                }
                wxMsg.title = getShareData().getTitle();
                wxMsg.description = getShareData().getDescription();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = wxMsg;
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.scene = getScene();
                send(req, subscriber);
            }
        });
    }

    /**
     * Unlike sharing, authorisation checks only that WeChat is installed, not its API level.
     */
    @Override
    public Observable<AuthResult> doAuth() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                if (!api.isWXAppInstalled()) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string.cs_weixinNotInstalledError)));
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // The userinfo scope is what later lets fetchToken read the nickname and unionid.
                req.scope = "snsapi_userinfo";
                req.state = "demo";
                send(req, subscriber);
            }
        });
    }

    /** The subscriber waits in SubscribesManager for WeChat's answer. */
    private void send(BaseReq req, Subscriber<? super AuthResult> subscriber) {
        // Parked before sendReq, so onResp can find the subscriber even if WeChat answers at once.
        // When sendReq returns false, the subscriber is taken back and failed here, because no
        // answer will come.
        SubscribesManager.getInstance().addSubscribe(subscriber);
        if (!api.sendReq(req)) {
            SubscribesManager.getInstance().removeSubscribe();
            subscriber.onError(new Throwable(getActivity().getString(R.string.cs_LinkTimeOut)));
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With no pending subscriber there is no one to tell, so only the WeChat entry activity is
        // closed.
        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().removeSubscribe();
        if (subscriber == null) {
            getActivity().finish();
            return;
        }
        // A cancel completes with no onNext, so the subscriber sees an empty stream. Any other
        // error code fails with WeChat's errStr.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an authorisation answers with a code; any other success is a share.
                if (resp instanceof SendAuth.Resp) {
                    // Returning here skips the finish below; the token chain finishes the activity
                    // after its last request.
                    fetchToken(((SendAuth.Resp) resp).code, subscriber);
                    return;
                }
                AuthResult result = new AuthResult();
                result.setAuthType(getData().getType());
                subscriber.onNext(result);
                subscriber.onCompleted();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                subscriber.onCompleted();
                break;
            default:
                subscriber.onError(new Throwable(resp.errStr));
                break;
        }
        getActivity().finish();
    }

    /** Code -> token (access_token, openid, expires_in, refresh_token), then the nickname. */
    private void fetchToken(String code, final Subscriber<? super AuthResult> subscriber) {
        // The URL carries the app id, app secret and one-time code as query parameters.
        String url = Uri.parse(TOKEN_URL).buildUpon().appendQueryParameter("grant_type", "authorization_code")
                .appendQueryParameter("appid", getData().getAppKey()).appendQueryParameter("secret", getData().getAppSecret())
                .appendQueryParameter("code", code).build().toString();
        get(url, subscriber, new JsonStep() {
            @Override
            public void onJson(JSONObject json) throws JSONException {
                final AuthResult result = new AuthResult();
                result.setAuthType(getData().getType());
                // getString throws when access_token or openid is missing, which turns into
                // fail(). A missing expires_in gives 0, and a missing refresh_token gives an empty
                // string.
                result.setToken(json.getString("access_token"));
                result.setSourceAccount(json.getString("openid"));
                result.setExpiresTime(json.optLong("expires_in"));
                result.setRefreshToken(json.optString("refresh_token"));
                String userInfoUrl = Uri.parse(USERINFO_URL).buildUpon().appendQueryParameter("access_token", result.getToken())
                        .appendQueryParameter("openid", result.getSourceAccount()).build().toString();
                get(userInfoUrl, subscriber, new JsonStep() {
                    @Override
                    public void onJson(JSONObject userInfo) throws JSONException {
                        // The openid is replaced by the unionid from user info. Without a unionid
                        // the whole login fails, even though a token was obtained.
                        result.setSourceAccount(userInfo.getString("unionid"));
                        result.setNickName(userInfo.optString("nickname"));
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                        getActivity().finish();
                    }
                });
            }
        });
    }

    private interface JsonStep {
        void onJson(JSONObject json) throws JSONException;
    }

    /**
     * Every outcome of a request ends the subscriber. A network error or a body that is not a JSON
     * object goes to fail(), and a JSONException thrown by the step does too.
     */
    private void get(String url, final Subscriber<? super AuthResult> subscriber, final JsonStep step) {
        VolleyTools.getDefaultRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    step.onJson(new JSONObject(response));
                } catch (JSONException e) {
                    fail(subscriber);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fail(subscriber);
            }
        }));
    }

    /**
     * Errors of every kind are reported as the link timeout message. The activity is closed as
     * well, so the user does not stay on the entry screen.
     */
    private void fail(Subscriber<? super AuthResult> subscriber) {
        subscriber.onError(new Throwable(getActivity().getString(R.string.cs_LinkTimeOut)));
        getActivity().finish();
    }
}
