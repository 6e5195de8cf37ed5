/*
 * Static entry points for the account HTTP API. Each method puts its arguments into a map, wraps
 * it in an LrRequest (or an image or Base64 request) with the caller's listeners, and adds it to
 * the shared Volley queue, returning at once. Results arrive only through the listeners. A null
 * map makes LrRequest a GET, and a map makes it a JSON POST. The six calls that take an
 * LrTokenErrorListener hand it the request before queueing, so they need a non-null listener.
 */
package com.lanrovan.android.loginregistersdk.network;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.android.loginregistersdk.ILrHeadPicListener;
import com.lanrovan.android.loginregistersdk.LrConfig;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrAgreementsResp;
import com.lanrovan.android.loginregistersdk.model.LrChangeNicknameResp;
import com.lanrovan.android.loginregistersdk.model.LrHeadUrlResponse;
import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrRawJsonResp;
import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.android.loginregistersdk.model.LrSMSLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrVerifyCodeResp;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LrRemoteClient {
    private static final String TAG = LrRemoteClient.class.getSimpleName();

    /**
     * Every request goes to the VolleyTools default queue; no per-call queue or cancellation tag
     * is set.
     */
    private static void addToQueue(Request request) {
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    /**
     * url is a path appended to the configured base URL, and the null params map makes this a GET.
     */
    public static void getRawJson(String url, final Listener<LrRawJsonResp> listener, WacErrorListener errListener) {
        LrRequest<LrRawJsonResp> request = new LrRequest<LrRawJsonResp>(url,
                null,
                listener,
                errListener,
                LrRawJsonResp.class);
        addToQueue(request);
    }

    /**
     * tips and imgVerCode are optional: null or empty values are left out of the body, while mob
     * is always sent.
     */
    public static void sendVerCode(boolean isFindPassword, String tips, String mobile, String imgVerCode, final Listener<LrResponse> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mob", mobile);
        if (!TextUtils.isEmpty(tips)) {
            params.put("tips", tips);
        }
        if (!TextUtils.isEmpty(imgVerCode)) {
            params.put("imgVerCode", imgVerCode);
        }
        // true selects the password-reset endpoint and false the registration one. verifyCode
        // below makes the same choice, so the two must stay paired.
        String url = isFindPassword ? "/resetPwdByMob_api/sendVerCode" : "/register_api/getVerCodeCube";  //根据不同的逻辑调用不同的接口
        LrRequest<LrResponse> request = new LrRequest<LrResponse>(url,
                params,
                listener,
                errorListener,
                LrResponse.class);
        addToQueue(request);
    }

    /**
     * Both mob and verCode are always sent, and the boolean picks the endpoint in the same way as
     * sendVerCode.
     */
    public static void verifyCode(boolean isFindPassword, String mobile, String verCode, final Listener<LrVerifyCodeResp>
            listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mob", mobile);
        params.put("verCode", verCode);
        String url = isFindPassword ? "/resetPwdByMob_api/verifyCode" : "/register_api/verifyCode";  //根据不同的逻辑调用不同的接口
        LrRequest<LrVerifyCodeResp> request = new LrRequest<LrVerifyCodeResp>(url,
                params,
                listener,
                errorListener,
                LrVerifyCodeResp.class);
        addToQueue(request);
    }

    /**
     * All three values are put in unconditionally, with no emptiness check.
     */
    public static void registerResult(String tips, String password, String mob, final Listener<LrLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("tips", tips);
        params.put("password", password);
        params.put("mob", mob);
        LrRequest<LrLoginResp> request = new LrRequest<LrLoginResp>("/register_api/result",
                params,
                listener,
                errorListener,
                LrLoginResp.class);
        addToQueue(request);
    }

    /**
     * Sends the same body as registerResult, but posts it to the reset endpoint and is answered
     * with a plain LrResponse.
     */
    public static void resetPassword(String tips, String password, String mob, final Listener<LrResponse> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("tips", tips);
        params.put("password", password);
        params.put("mob", mob);
        LrRequest<LrResponse> request = new LrRequest<LrResponse>("/resetPwdByMob_api/uptPwd",
                params,
                listener,
                errorListener,
                LrResponse.class);
        addToQueue(request);
    }

    public static void loginByUsername(String userName, String pwd, String tips, String imgVerCode, final Listener<LrLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", pwd);
        if (!TextUtils.isEmpty(tips)) {
            params.put("tips", tips);
            // valCode is sent only with non-empty tips, and a null imgVerCode becomes "" so the
            // key is still present. Example: tips "x" with a null imgVerCode sends valCode "".
            params.put("valCode", imgVerCode == null ? "" : imgVerCode);
        }
        LrRequest<LrLoginResp> request = new LrRequest<LrLoginResp>("/login_api/all",
                params,
                listener,
                errorListener,
                LrLoginResp.class);
        addToQueue(request);
    }

    /**
     * The refresh token is read from UserManager when the request is built, not when it is sent.
     */
    public static void refreshToken(final Listener<LrRefreshTokenResp> listener, WacErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", UserManager.getInstance().getRefreshToken());
        LrRequest<LrRefreshTokenResp> request = new LrRequest<LrRefreshTokenResp>("/refresh_token",
                params,
                listener,
                errorListener,
                LrRefreshTokenResp.class);
        addToQueue(request);
    }


    /**
     * There is no map, so this is a GET; unlike getAgreements, it carries no query string.
     */
    public static void getAgreement(final Listener<LrAgreementResp> listener, WacErrorListener errorListener) {
        LrRequest<LrAgreementResp> request = new LrRequest<LrAgreementResp>("/register/agreement",
                null,
                listener,
                errorListener,
                LrAgreementResp.class);
        addToQueue(request);
    }

    public static void getAgreements(final Listener<LrAgreementsResp> listener, WacErrorListener errorListener) {
        // The query string is part of the path, and with a null map the request stays a GET.
        LrRequest<LrAgreementsResp> request = new LrRequest<LrAgreementsResp>("/register_api/agreements?quotes=true",
                null,
                listener,
                errorListener,
                LrAgreementsResp.class);
        addToQueue(request);
    }

    /**
     * tips and token go in unconditionally.
     */
    public static void loginByUid(String tips, String token, final Listener<LrLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("tips", tips);
        params.put("token", token);
        LrRequest<LrLoginResp> request = new LrRequest<LrLoginResp>("/login_api/uid",
                params,
                listener,
                errorListener,
                LrLoginResp.class);
        addToQueue(request);

    }

    public static void sendResetMail(String mail, final Listener<LrResponse> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mail", mail);
        LrRequest<LrResponse> request = new LrRequest<LrResponse>("/resetPwdByMail_api/sendMail",
                params,
                listener,
                errorListener,
                LrResponse.class);
        addToQueue(request);
    }

    /**
     * Unlike the other calls, this one sends the file bytes as the body through LrImagePostRequest
     * and delivers a raw JSONObject rather than an LrResponse subclass.
     */
    public static void uploadAvatar(File file, Listener<JSONObject> listener, LrTokenErrorListener errorListener) {
        LrImagePostRequest request = new LrImagePostRequest("/avatar/upload", file, listener, errorListener);
        // The request is registered with the error listener before it is queued, so the listener
        // holds it before any response can arrive.
        errorListener.setPendingRequest(request);
        addToQueue(request);
    }

    /**
     * A GET on a token-protected path; the listener gets the request before it is queued.
     */
    public static void getHeadUrl(final Listener<LrHeadUrlResponse> listener, LrTokenErrorListener errorListener) {
        LrRequest<LrHeadUrlResponse> request = new LrRequest<LrHeadUrlResponse>("/avatar/path",
                null,
                listener,
                errorListener,
                LrHeadUrlResponse.class);
        errorListener.setPendingRequest(request);
        addToQueue(request);
    }

    public static void downloadHeadPic(final String url) {
        // The head-picture listener is read once, here. A listener set on UserManager after this
        // call is not used for this download.
        final ILrHeadPicListener listener = UserManager.getInstance().getHeadPicListener();
        Response.Listener<Bitmap> imageListener = new Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // The bitmap is written to the avatar file and its URL recorded before the
                // repository is asked to release its bitmap for that file path; the head-picture
                // listener is told last.
                LrHeadPicUtils.saveBitmap(response, LrHeadPicUtils.getAvatarFile());
                LrHeadPicUtils.saveAvatarUrl(url);
                // The path from getAvatarFile() names the same file that saveBitmap has just
                // written.
                MultimediaRepository.getInstance().releaseBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath());

                if (listener != null) {
                    listener.onHeadPicLoaded(response);
                }
            }
        };

        // A maximum width and height of 0 decode the image at full size; RGB_565 stores 2 bytes
        // per pixel with no alpha.
        ImageRequest imageRequest = new ImageRequest(url, imageListener, 0, 0, Bitmap.Config.RGB_565, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are dropped when no head-picture listener is set.
                if (listener != null) {
                    listener.onHeadPicError(error);
                }
            }
        });
        addToQueue(imageRequest);
    }

    public static void getBase64Image(String token, Listener<String> listener, Response.ErrorListener errorListener) {
        String baseRequestTextUrl= LrConfig.getVerifyImageUrl();
        // Math.floor(Math.random()*100) is a double from 0.0 to 99.0, appended straight after the
        // configured URL with no separator. Example: i = 42.0 and token "t" append "42.0&token=t".
        double i  =  Math.floor(Math.random()*100);
        baseRequestTextUrl += i + "&token=" + token;
        Base64Request request = new Base64Request(baseRequestTextUrl, listener, errorListener);
        addToQueue(request);
    }
    /**
     * Builds the URL the same way as getBase64Image, but the reply is decoded into a Bitmap
     * instead of a Base64 string.
     */
    public static void getBitmapImage(String token, Listener<Bitmap> listener, Response.ErrorListener errorListener){
        String baseRequestTextUrl= LrConfig.getVerifyImageUrl();
        double i  =  Math.floor(Math.random()*100);
        baseRequestTextUrl += i + "&token=" + token;
        // 0 by 0 again means full size; ARGB_8888 keeps alpha at 4 bytes per pixel, unlike the
        // head picture.
        ImageRequest request = new ImageRequest(baseRequestTextUrl,listener,0,0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,errorListener);
        addToQueue(request);
    }

    /**
     * A GET that, like getHeadUrl, needs an LrTokenErrorListener.
     */
    public static void getListInfo(final Listener<LrListInfoResponse> listener, LrTokenErrorListener errorListener) {
        LrRequest<LrListInfoResponse> request = new LrRequest<>("/list_info_h5",
                null,
                listener,
                errorListener,
                LrListInfoResponse.class);
        errorListener.setPendingRequest(request);
        addToQueue(request);
    }

    public static void loginThirdParty(String account, String token, String refreshToken, int sourceId,
                                       final Listener<LrLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sourceAccount", account);
        // sourceId is sent as its decimal string; for example, 3 becomes "3".
        params.put("sourceSystem", String.valueOf(sourceId));
        params.put("sourceToken", token);
        params.put("sourceRefreshToken", refreshToken);

        LrRequest<LrLoginResp> request = new LrRequest<LrLoginResp>("/login_api/thirdParty",
                params,
                listener,
                errorListener,
                LrLoginResp.class);
        addToQueue(request);
    }

    /**
     * The nickname is posted under "nickname", and the request is handed to the token error
     * listener before it is queued.
     */
    public static void changeNickname(String newNickName,
                                      final Listener<LrChangeNicknameResp> listener,
                                      LrTokenErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", newNickName);
        LrRequest<LrChangeNicknameResp> request = new LrRequest<LrChangeNicknameResp>("/list_info_h5/saveOrUpdateNickname",
                params,
                listener,
                errorListener,
                LrChangeNicknameResp.class);
        errorListener.setPendingRequest(request);
        addToQueue(request);
    }

    public static void sendSmsCode(String mob, String imgVerCode, String tips, final Listener<LrVerifyCodeResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mob", mob);
        // imgVerCode and tips are put in unconditionally here, unlike in sendVerCode.
        params.put("imgVerCode", imgVerCode);
        params.put("tips",tips);
        LrRequest<LrVerifyCodeResp> request = new LrRequest<LrVerifyCodeResp>("/login_api/sms/send",
                params,
                listener,
                errorListener,
                LrVerifyCodeResp.class);
        // With SMS-code mode on, an error reply's tips are read from its "data" object when one is
        // present.
        request.setSmsCodeMode(true);
        addToQueue(request);
    }

    public static void loginBySms(String mob, String verCode, boolean needSelect, final Listener<LrSMSLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("mob", mob);
        params.put("verCode", verCode);
        // needSelect is sent only as "true"; false leaves the key out rather than sending "false".
        if(needSelect) {
            params.put("needSelect", "true");
        }
        LrRequest<LrSMSLoginResp> request = new LrRequest<LrSMSLoginResp>("/login_api/sms/login",
                params,
                listener,
                errorListener,
                LrSMSLoginResp.class);
        addToQueue(request);
    }

    public static void checkSmsAccount(String creditToken, String tips, final Listener<LrSMSLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        // The credit token is sent under the key "idNo".
        params.put("idNo", creditToken);
        params.put("tips", tips);
        LrRequest<LrSMSLoginResp> request = new LrRequest<LrSMSLoginResp>("/login_api/sms/account/check",
                params,
                listener,
                errorListener,
                LrSMSLoginResp.class);
        addToQueue(request);
    }

    /**
     * Posts only the mobile number to the bind endpoint, and needs a token error listener.
     */
    public static void sendBindCode(String mob, Listener<LrResponse> listener, LrTokenErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        params.put("mob", mob);
        LrRequest<LrResponse> request = new LrRequest<LrResponse>("/bind_mob/sendVerCode",
                params,
                listener,
                errorListener,
                LrResponse.class);
        // As with the other token calls, the request is registered with the listener before it is
        // queued.
        errorListener.setPendingRequest(request);
        addToQueue(request);
    }

    public static void bindMobile(String mob, String verCode, Listener<LrResponse> listener, LrTokenErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        params.put("mob", mob);
        params.put("verCode", verCode);
        LrRequest<LrResponse> request = new LrRequest<LrResponse>("/bind_mob/bind",
                params,
                listener,
                errorListener,
                LrResponse.class);
        errorListener.setPendingRequest(request);
        addToQueue(request);
    }

}
