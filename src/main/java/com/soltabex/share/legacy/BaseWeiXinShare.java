/*
 * WeChat provider on AuthBase, with subclasses choosing the target through getScene. A share
 * builds its own IWXAPI, sends the message and finishes the activity at once. Auth sends a
 * SendAuth request through the api field, which the constructor registers. Results come back
 * through onResp. An auth code starts getUserInfo, which fetches the token and then the nickname
 * on a worker thread and posts HANDLE_AUTH_SUCCEED, while any other success posts
 * HANDLE_SHARE_SUCCEED.
 */
package com.soltabex.share.legacy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soltabex.share.R;
import com.soltabex.share.listener.ShareListener;
import com.soltabex.share.util.Helper;
import com.soltabex.share.util.NetWrapper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AuthData;

/**
 * WeChat provider. It shares a web page or an image, and for auth it requests a code, exchanges it
 * for a token on a worker thread, fetches the nickname and then posts success.
 */
public abstract class BaseWeiXinShare extends AuthBase implements IWXAPIEventHandler {

    /**
     * Created and registered in the constructor, then checked by isValid and used by doAuth.
     */
    protected IWXAPI api;
    /**
     * Set from an ERR_OK SendAuth response and read by getUserInfo's worker thread.
     */
    String mCode;
    
    public BaseWeiXinShare(Activity context, AuthData data) throws RemoteException {
        super(context, data);
        // This instance serves auth requests, while share builds its own.
        api = WXAPIFactory.createWXAPI(context, getData().getAppId(), true);
        api.registerApp(getData().getAppId());
    }

    @Override
    protected void share(String imagePath) {
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), getData().getAppId());
            if (wxApi == null) {
                notifyError(getActivity().getResources().getString(R.string.cs_error_parameter_message));
                return;
            }

            // The checks run in order: instance, app installed, API supported. The first failure
            // reports an error and nothing is sent.
            boolean isPaySupported = wxApi.isWXAppInstalled();
            if (!isPaySupported) {
                notifyError(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError));
                return;
            }

            if (!wxApi.isWXAppSupportAPI()) {
                notifyError(getActivity().getResources().getString(R.string.cs_weixinNotSupport));
                return;
            }
            // Registration happens only after every check has passed.
            wxApi.registerApp(getData().getAppId());

            String url = getShareData().getUrl();
            WXMediaMessage wxMsg = new WXMediaMessage();
            // With a URL a web page is shared with a thumbnail. Without one, the image at
            // imagePath itself is shared.
            if (!TextUtils.isEmpty(url)) {
                WXWebpageObject wxWebpageObj = new WXWebpageObject();
                wxWebpageObj.webpageUrl = url;
                wxMsg.mediaObject = wxWebpageObj;
    
                if (!TextUtils.isEmpty(imagePath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    final int thumbSize = 200;
                    // A thumbnail is kept only when it is under 200 px on both sides, otherwise
                    // the bundled logo is used. For example, 150x150 is kept while 200x120 or an
                    // unreadable file is replaced.
                    if (bitmap == null || bitmap.getWidth() >= thumbSize || bitmap.getHeight() >= thumbSize){
                        bitmap = BitmapFactory.decodeFile(Helper.getAssentFilePath(getActivity(), "share_logo.png"));
                        wxMsg.thumbData = Helper.bmpToByteArray(bitmap, true);
                    }else{
                        wxMsg.thumbData = Helper.bmpToByteArray(bitmap, true);
                    }
                }else{
                    Bitmap bitmap = BitmapFactory.decodeFile(Helper.getAssentFilePath(getActivity(), "share_logo.png"));
                    wxMsg.thumbData = Helper.bmpToByteArray(bitmap, true);
                }
            } else {
                WXImageObject img = new WXImageObject();
                // With no URL and no image from the caller, this is the bundled logo path that
                // AuthBase put in its place.
                img.imagePath = imagePath;
                wxMsg.mediaObject = img;
            }

            // The content and title fill the message in both the web page and the image case.
            wxMsg.description = getShareData().getContent();
            wxMsg.title = getShareData().getTitle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = wxMsg;
            // The transaction id lets the response be matched to this request.
            req.transaction = String.valueOf(getData().getTransactionId());
            // Each subclass supplies the scene through getScene.
            req.scene = getScene();
            boolean success = wxApi.sendReq(req);
            if (!success) {
                notifyError(getActivity().getResources().getString(R.string.cs_LinkTimeOut));
            } else {
                // Success only means the request reached WeChat. The activity finishes now and the
                // result arrives later through onResp.
                finish();
            }
        } catch (RemoteException e) {
            // The AuthData getters throw RemoteException, and it leads to the same timeout tip as
            // a failed send.
            notifyError(getActivity().getResources().getString(R.string.cs_LinkTimeOut));
        }
    }

    public abstract int getScene();

    @Override
    public void doAuth(ShareListener listner) {
        // The listener is stored before the checks, so it is in place when the code comes back
        // later.
        setListener(listner);
        if (isValid()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for a code whose token may read the user's profile, which
            // getNickName needs.
            req.scope = "snsapi_userinfo";
            req.state = "demo";
            boolean success = api.sendReq(req);
            if (!success) {
                notifyError(getActivity().getResources().getString(R.string.cs_LinkTimeOut));
            } else {
                // The auth code is not available yet and arrives later through onResp.
                finish();
            }
        }
    }
    
    @Override
    protected void getUserInfo() {
        // A code from a successful SendAuth response is required before any token request.
        if (mCode == null || mCode.length() <= 0) {
            notifyError(getActivity().getString(R.string.cs_unknowError));
            return;
        }
        
        // The progress dialog shows before the thread starts and stays up until
        // HANDLE_AUTH_SUCCEED.
        getHandler().sendEmptyMessage(HANDLE_PROGRESS_START);
        // The network calls run off the main thread. Success returns through the handler, and
        // errors go through notifyError, which posts its tip to the UI thread.
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // getToken fills and returns the shared AuthData, so data and getData() are
                    // the same object.
                    AuthData data = getToken(mCode);
                    // A result that reports itself invalid ends with the timeout tip, and no
                    // nickname is requested.
                    if (!data.isValid()) {
                        notifyError(getActivity().getString(R.string.cs_LinkTimeOut));
                        return;
                    }
                    getNickName(data);
                    // Posted only after both requests have succeeded, so the handler saves
                    // complete data.
                    getHandler().sendEmptyMessage(HANDLE_AUTH_SUCCEED);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(getActivity().getString(R.string.cs_LinkTimeOut));
                }
            }
        });
        thread.start();
    }
    
    /**
     * Requests that WeChat starts are ignored.
     */
    @Override
    public void onReq(BaseReq arg0) {
        
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode picks the outcome. A cancel only shows a tip, while a denial or any other code
        // shows errStr and finishes the activity.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            // Only auth responses carry a code, so any other successful response counts as a
            // completed share.
            if (resp instanceof SendAuth.Resp) {
                mCode = ((SendAuth.Resp) resp).code;
                // Called directly from the callback, while getUserInfo moves the network work onto
                // its own thread.
                getUserInfo();
            } else {
                // Posted so that shareSucceed runs on the main thread.
                getHandler().sendEmptyMessage(HANDLE_SHARE_SUCCEED);
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            notifyCancel();
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            notifyError(resp.errStr);
            break;
        default:
            notifyError(resp.errStr);
            break;
        }
    }
    
    /**
     * Exchanges the code for tokens. openid and access_token are required and throw JSONException
     * when absent, while expires_in and refresh_token default to 0 and an empty string. A null
     * reply throws, and the catch in getUserInfo turns it into a timeout error.
     */
    final AuthData getToken(String code) throws RemoteException, JSONException {
        // Appends appid, secret and code, in that order, to the fixed token endpoint.
        StringBuffer sb = new StringBuffer(
                "https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code");
        sb.append("&appid=");
        sb.append(getData().getAppId());
        sb.append("&secret=");
        sb.append(getData().getAppSecret());
        sb.append("&code=");
        sb.append(code);

        JSONObject retObj = httpGet(sb.toString());
        // getString throws JSONException when a key is missing, for example on an error reply that
        // carries only errcode and errmsg.
        getData().setOpenId(retObj.getString("openid"));
        getData().setAccessToken(retObj.getString("access_token"));
        getData().setExpiresIn(retObj.optInt("expires_in"));
        getData().setRefreshToken(retObj.optString("refresh_token"));
        // The same AuthData instance is updated and returned.
        return getData();
    }

    final void getNickName(AuthData data) throws RemoteException, JSONException {
        StringBuffer sb = new StringBuffer(
                "https://api.weixin.qq.com/sns/userinfo?access_token=" + getData().getAccessToken());
        sb.append("&openid=");
        sb.append(getData().getOpenId());

        JSONObject retObj = httpGet(sb.toString());
        // unionid is required and replaces the stored open id. When it is missing a JSONException
        // is thrown.
        data.setOpenId(retObj.getString("unionid"));
        // nickname is optional and becomes an empty string when absent.
        data.setNickName(retObj.optString("nickname"));
    }

    /**
     * Returns null on any network or parse failure. The body is decoded as UTF-8.
     */
    private JSONObject httpGet(String url) {
        JSONObject retObj = null;
        // NetWrapper supplies a new client for each call.
        HttpClient httpClient = NetWrapper.getNewHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse resp = null;
        try {
            resp = httpClient.execute(httpGet);
            HttpEntity entity = resp.getEntity();
            byte[] b = EntityUtils.toByteArray(entity);
            // The body is decoded as UTF-8 whatever the response headers declare.
            String jsonStr = new String(b, "UTF-8");
            retObj = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Checks only the instance and the app installation. API support is checked in share.
     */
    private boolean isValid() {
        if (api == null) {
            notifyError(getActivity().getResources().getString(R.string.cs_error_parameter_message));
            return false;
        }

        // Holds the result of the install check, whatever its name says.
        boolean isPaySupported = api.isWXAppInstalled();
        if (!isPaySupported) {
            notifyError(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError));
            return false;
        }
        return true;
    }
}
