/*
 * Connects this module's auth and share flow to the Sina Weibo SDK. doAuth runs SSO authorization,
 * then fetches the user's nickname over HTTP. doShare builds a multi-part Weibo message and sends
 * it through the share API. Both return cold Observables, so nothing starts until someone
 * subscribes, and each emits one AuthResult built by parseBundle from the returned token bundle.
 * The SDK reports back through the host activity, so the host must pass its onActivityResult and
 * the Weibo response intent on to the two forwarding methods, which feed the listeners registered
 * here.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.SubscribesManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SinaWeibo extends AuthBase {
    /**
     * Permissions requested during authorization; the same scope goes to the SSO handler and to
     * every share request.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private static final String BASIC_URL = "https://api.weibo.com/2";
    private static final String USERINFO_URL = BASIC_URL + "/users/show.json";
    /**
     * Longest side, in pixels, of the webpage thumbnail produced by decodeThumb.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created in the constructor and cleared once its first activity result is forwarded, so later
     * forwarded results are ignored.
     */
    private SsoHandler mSsoHandler;
    private IWeiboShareAPI mWeiboShareAPI;
    //微博实例api

    public SinaWeibo(Activity activity, IAuthInfo data) {
        super(activity, data);
        // All SDK objects are built up front from the app key and redirect URL in getData(), so
        // doAuth and doShare need no further setup.
        AuthInfo authInfo =
                new AuthInfo(getActivity(), getData().getAppKey(), getData().getRedirectUrl(),
                        SCOPE);
        mSsoHandler = new SsoHandler(getActivity(), authInfo);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(), getData().getAppKey());  //初始化


        mWeiboShareAPI.registerApp();       //向微博客户段注册appkey
    }

    @Override
    protected Observable<AuthResult> doShare(final String realFilePath) {
        // Emission happens from SDK callbacks, not inside call(), so the subscriber stays pending
        // until the Weibo client reports back.
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = getTextObj();
                // A non-empty share URL wins, and the file then only becomes the webpage
                // thumbnail; otherwise the file is sent as a full image; with neither, the message
                // is text only.
                if (!TextUtils.isEmpty(getShareData().getUrl())) {
                    weiboMessage.mediaObject = getWebpageObj(realFilePath);
                } else if (!TextUtils.isEmpty(realFilePath)) {
                    weiboMessage.imageObject = getImageObj(realFilePath);
                }

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as the request's transaction id.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                AuthInfo authInfo = new AuthInfo(getActivity(),
                        getData().getAppKey(), getData().getRedirectUrl(), SCOPE);

                // The listener below does not capture this subscriber; it pulls the pending one
                // back out of SubscribesManager when the result arrives.
                SubscribesManager.getInstance().addSubscribe(subscriber);
                mWeiboShareAPI.sendRequest(getActivity(), request, authInfo, "",
                        new WeiboAuthListener() {
                            @Override
                            public void onWeiboException(WeiboException e) {
                                SubscribesManager.getInstance().removeSubscribe().onError(e);
                            }

                            @Override
                            public void onComplete(Bundle bundle) {
                                // A result is emitted only when both a parsed result and a pending
                                // subscriber exist.
                                AuthResult result = parseBundle(bundle);
                                Subscriber<? super AuthResult> currentSubscriber =
                                        SubscribesManager.getInstance().removeSubscribe();
                                if (currentSubscriber != null && result != null) {
                                    currentSubscriber.onNext(result);
                                    currentSubscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled share completes without emitting a result.
                                SubscribesManager.getInstance().removeSubscribe().onCompleted();
                            }
                        });
            }
        });
    }

    @Override
    public Observable<AuthResult> doAuth() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                // The SSO handler reports through this listener; forwarding the host's
                // onActivityResult is how the handler receives the Weibo client's answer.
                mSsoHandler.authorize(new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // The result is final so that the Volley callbacks can add the nickname to
                        // it before emitting.
                        final AuthResult result = parseBundle(bundle);

                        //请求获取用户昵称
                        String url = Uri.parse(USERINFO_URL).buildUpon()
                                .appendQueryParameter("access_token", result.getToken())
                                .appendQueryParameter("uid", result.getSourceAccount()).build().toString();
                        // Emission waits for this nickname request, whose query carries the access
                        // token and uid taken from the bundle.
                        VolleyTools.getDefaultRequestQueue().add(new StringRequest(url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // A missing screen_name key does not throw; only a
                                            // body that is not valid JSON reaches the catch.
                                            result.setNickName(new JSONObject(response).optString("screen_name"));
                                        } catch (JSONException e) {
                                            // The nickname is optional; the tokens are there.
                                        }
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed nickname request still emits the authorization
                                        // result, just without a nickname.
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }
                                }));
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling completes the stream without emitting, so subscribers see an
                        // empty completion rather than an error.
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    private AuthResult parseBundle(Bundle bundle) {
        // Copies the token, refresh token, expiry and uid from the SDK's access token into a fresh
        // AuthResult tagged with the configured auth type; doAuth then uses the token and uid for
        // the nickname lookup.
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);

        AuthResult result = new AuthResult();
        result.setAuthType(getData().getType());
        result.setToken(token.getToken());
        result.setRefreshToken(token.getRefreshToken());
        result.setExpiresTime(token.getExpiresTime());
        result.setSourceAccount(token.getUid());

        return result;
    }

    /**
     * The host activity must call this from its own onActivityResult so the SSO handler can finish
     * authorization and invoke the doAuth listener; the handler is then dropped, which makes later
     * calls no-ops.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            mSsoHandler = null;
        }
    }

    /**
     * Passes the intent the Weibo client sends back after a share to the share API, which reports
     * the outcome to the given response handler.
     */
    public void handleWeiboResponse(IWeiboHandler.Response response, Intent intent) {
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, response);
        }
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The share title doubles as the post text.
        textObject.text = getShareData().getTitle();
        return textObject;
    }

    private ImageObject getImageObj(String realFilePath) {
        ImageObject imageObject = new ImageObject();
        // The file is decoded at full size here, unlike the sampled thumbnail in getWebpageObj.
        imageObject.setImageObject(BitmapFactory.decodeFile(realFilePath));
        return imageObject;
    }

    private WebpageObject getWebpageObj(String realPath) {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is generated on every call, so each share gets its own webpage identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getShareData().getTitle();
        mediaObject.description = getShareData().getDescription();

        if (!TextUtils.isEmpty(realPath)) {
            mediaObject.setThumbImage(decodeThumb(realPath));
        }

        mediaObject.actionUrl = getShareData().getUrl();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * Decodes an image file as a thumbnail whose longer side is at most THUMB_SIZE, and returns
     * null if the file cannot be decoded.
     */
    private static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving again would still leave the long side at least
        // THUMB_SIZE, so the sampled image never drops below the target before exact scaling. For
        // 1200x800, 600, 300 and 150 all pass and 75 fails, giving inSampleSize 8 and a decode of
        // about 150x100.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMB_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Scales the remaining long side down to exactly THUMB_SIZE but never up; for 400x300,
        // sampling by 2 gives 200x150, the scale is 0.75 and the thumbnail is 150x113.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the source itself when the size is unchanged, so only a
        // distinct intermediate bitmap is recycled.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }
}
