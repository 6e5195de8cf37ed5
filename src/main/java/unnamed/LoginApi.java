/*
 * Static entry points for the account service. Most methods pack their arguments into a parameter
 * map and wrap it in an ApiRequest, which becomes a POST when the map is given and a GET when it
 * is null. The avatar upload uses a file upload request, while avatar download and captcha loading
 * use plain image requests. Every request goes to the shared Volley queue, and results arrive
 * asynchronously through the listeners passed in.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginApi {
    private static final String TAG = LoginApi.class.getSimpleName();

    /**
     * The queue runs the request asynchronously; this call returns at once.
     */
    private static void enqueue(Request request) {
        VolleyTools.getRequestQueue().add(request);
    }

    /**
     * reset selects which endpoint is used, and the phone number is the only parameter sent.
     */
    public static void sendVerifyCode(boolean reset, String mobNum, Response.Listener<BaseResponse2> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", mobNum);
        String url = reset ? "" : "/register_api/sendVerCode";
        ApiRequest<BaseResponse2> request = new ApiRequest<BaseResponse2>(
                url,
                params,
                listener,
                errorListener,
                BaseResponse2.class
        );
        enqueue(request);
    }

    /**
     * reset true targets the password-reset verification path and false the registration one; the
     * reply is parsed as a TipsResponse.
     */
    public static void verifyCode(boolean reset, String mobNum, String code, Response.Listener<TipsResponse> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", mobNum);
        params.put("", code);
        String url = reset ? "/resetPwdByMob_api/verifyCode" : "/register_api/verifyCode";
        enqueue(new ApiRequest<TipsResponse>(
                url,
                params,
                listener,
                errorListener,
                TipsResponse.class
        ));
    }

    /**
     * Replies are parsed into a UserListResponse.
     */
    public static void submitRegisterResult(String tips, String password, String uuid, Response.Listener<UserListResponse> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tips", tips);
        params.put("password", password);
        params.put("", uuid);

        enqueue(new ApiRequest<UserListResponse>(
                "/register_api/result",
                params,
                listener,
                errorListener,
                UserListResponse.class
        ));
    }

    public static void registerUser(String tips, String password, String uuid, Response.Listener<BaseResponse2> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tips", tips);
        params.put("password", password);
        params.put("", uuid);

        enqueue(new ApiRequest<BaseResponse2>(
                "",
                params,
                listener,
                errorListener,
                BaseResponse2.class
        ));
    }

    /**
     * tips and valCode are sent only when tips is non-empty, and a null valCode then goes as an
     * empty string, so the two fields always travel together.
     */
    public static void loginByAccount(String username, String password, String tips, String valCode, Response.Listener<UserListResponse> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        if (!TextUtils.isEmpty(tips)) {
            params.put("tips", tips);
            params.put("valCode", valCode == null ? "" : valCode);
        }

        enqueue(new ApiRequest<UserListResponse>(
                "/login_api/all",
                params,
                listener,
                errorListener,
                UserListResponse.class
        ));
    }

    /**
     * Sends the refresh token UserManager holds when this method is called.
     */
    public static void refreshToken(Response.Listener<TokenResponse> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("refreshToken", UserManager.getInstance().getRefreshToken());

        enqueue(new ApiRequest<TokenResponse>(
                "/refresh_token",
                params,
                listener,
                errorListener,
                TokenResponse.class
        ));
    }

    /**
     * null params makes this a GET with no body.
     */
    public static void getAgreement(Response.Listener<AgreementResponse> listener, ErrorListener errorListener) {
        enqueue(new ApiRequest<AgreementResponse>(
                "/register/agreement",
                null,
                listener,
                errorListener,
                AgreementResponse.class
        ));
    }

    public static void loginByUid(String tips, String token, Response.Listener<UserListResponse> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tips", tips);
        params.put("token", token);

        enqueue(new ApiRequest<UserListResponse>(
                "/login_api/uid",
                params,
                listener,
                errorListener,
                UserListResponse.class
        ));
    }

    public static void sendResetMail(String mail, Response.Listener<BaseResponse2> listener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mail", mail);

        enqueue(new ApiRequest<BaseResponse2>(
                "/resetPwdByMail_api/sendMail",
                params,
                listener,
                errorListener,
                BaseResponse2.class
        ));
    }

    /**
     * The listener receives the reply as a JSONObject instead of a parsed response class;
     * AvatarManager reads its path field.
     */
    public static void uploadAvatar(File file, Response.Listener<JSONObject> listener, ErrorListener errorListener) {
        enqueue(new FileUploadRequest("/avatar/upload", file, listener, errorListener));
    }

    public static void getAvatarPath(Response.Listener<AvatarResponse> listener, ErrorListener errorListener) {
        enqueue(new ApiRequest<AvatarResponse>(
                "/avatar/path",
                null,
                listener,
                errorListener,
                AvatarResponse.class
        ));
    }

    /**
     * Requests the image at full size (0 and 0 turn off scaling) in RGB_565. It then writes it to
     * the avatar file, stores the URL for the current user, removes the held bitmap for that path
     * and passes the bitmap directly to the login listener. The error listener does nothing, so a
     * failed download leaves the stored avatar and URL as they were.
     */
    public static void downloadAvatar(final Context ctx, final String avatarUrl) {
        ImageRequest imgRequest = new ImageRequest(avatarUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                handleBitmap(response);
            }

            public void handleBitmap(Bitmap bitmap) {
                AvatarManager.saveBitmap(bitmap, AvatarManager.avatarFile());
                AvatarManager.saveAvatarUrl(ctx, avatarUrl);
                MultimediaManager.getInstance().removeBitmap(AvatarManager.avatarFile().getAbsolutePath());
                if (UserManager.getInstance().getLoginListener() != null) {
                    UserManager.getInstance().getLoginListener().onBitmap(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        enqueue(imgRequest);
    }

    public static void loadCaptcha(String sessionId, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        String url = AccountSdk.getWebsiteUrl();
        // A whole-number double from 0.0 to 99.0, such as 42.0, placed in the query so that
        // repeated loads usually produce different URLs, for example ".../new?42.0&token=...".
        double random = Math.floor(Math.random() * 100);
        // The captcha is scaled with CENTER_INSIDE and decoded as ARGB_8888.
        enqueue(new ImageRequest(
                url + "/validate/v1/kaptcha/new?" + random + "&token=" + sessionId,
                listener,
                0,
                0,
                ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888,
                errorListener
        ));
    }

    /**
     * No params, so this is a GET.
     */
    public static void getUserInfoList(Response.Listener<AccountInfoResponse> listener, ErrorListener errorListener) {
        enqueue(new ApiRequest<AccountInfoResponse>(
                "/list_info_h5",
                null,
                listener,
                errorListener,
                AccountInfoResponse.class
        ));
    }

    /**
     * sourceSystem goes out as its decimal string, so 3 becomes "3", because the parameter map
     * holds only strings.
     */
    public static void loginByThirdParty(String sourceAccount, String sourceToken, String sourceRefreshToken,
                                         int sourceSystem, Response.Listener<UserListResponse> listener,
                                         ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sourceAccount", sourceAccount);
        params.put("sourceSystem", String.valueOf(sourceSystem));
        params.put("sourceToken", sourceToken);
        params.put("sourceRefreshToken", sourceRefreshToken);

        enqueue(new ApiRequest<UserListResponse>(
                "/login_api/thirdParty",
                params,
                listener,
                errorListener,
                UserListResponse.class
        ));
    }
}
