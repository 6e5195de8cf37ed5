/*
 * Mutable Parcelable holder of one platform's keys and tokens, passed between components as a
 * Parcel. Fields are filled one at a time through setters, for example the keys by
 * AuthDataFactory. isValid reports whether any token is present. The Parcel constructor and
 * writeToParcel must handle the same eighteen fields in the same order, because a Parcel carries
 * no field names.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The sign-in data of one share platform, handed from the host's OAuth-init service to the share
 * SDK: type (1 Sina Weibo, 2 Tencent Weibo, 6 QQ zone, 8 QQ, 12 WeChat), the host's keys, and the
 * tokens the platform gives back.
 */
public class AuthData implements Parcelable {

    /**
     * Platform code. Nothing in this class checks it against the known values.
     */
    private int type;
    private String appId;
    private String appKey;
    private String appSecret;
    private String redirectUrl;
    private String customKey;
    private String customSecret;
    private String tokenKey;
    private String tokenSecret;
    private String token;
    private String accessToken;
    private String refreshToken;
    private String openId;
    /**
     * Kept as text, so any caller that needs a number parses it itself.
     */
    private String expiresIn;
    private String nickName;
    private String uid;
    private String transactionId;
    private String imagePath;

    /**
     * Leaves every string null and type 0, which matches none of the listed platform codes.
     */
    public AuthData() {
    }

    /**
     * Private and used only by CREATOR. It reads an int and then seventeen strings, in exactly the
     * order writeToParcel wrote them.
     */
    private AuthData(Parcel in) {
        type = in.readInt();
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        redirectUrl = in.readString();
        customKey = in.readString();
        customSecret = in.readString();
        tokenKey = in.readString();
        tokenSecret = in.readString();
        token = in.readString();
        accessToken = in.readString();
        refreshToken = in.readString();
        openId = in.readString();
        expiresIn = in.readString();
        nickName = in.readString();
        uid = in.readString();
        transactionId = in.readString();
        imagePath = in.readString();
    }

    /**
     * A token was got, by OAuth 1 (token key) or OAuth 2 (access token).
     */
    public boolean isValid() {
        // One non-empty value among tokenKey, accessToken and token is enough. TextUtils.isEmpty
        // treats null and empty alike, so an object with only refreshToken and tokenSecret set is
        // not valid.
        return !TextUtils.isEmpty(tokenKey) || !TextUtils.isEmpty(accessToken) || !TextUtils.isEmpty(token);
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted, including codes no platform uses.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * When built by AuthDataFactory, appId, appKey and customKey all hold the same key.
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * customKey and customSecret are filled by AuthDataFactory with the same values as appKey and
     * appSecret.
     */
    public String getCustomKey() {
        return customKey;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    public String getCustomSecret() {
        return customSecret;
    }

    public void setCustomSecret(String customSecret) {
        this.customSecret = customSecret;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence below is the wire format. A new field must be added at the same position
        // here and in the Parcel constructor, or every later field shifts.
        dest.writeInt(type);
        // writeString accepts null and readString returns it, so unset fields come back as null
        // rather than empty.
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(redirectUrl);
        dest.writeString(customKey);
        dest.writeString(customSecret);
        dest.writeString(tokenKey);
        dest.writeString(tokenSecret);
        dest.writeString(token);
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(openId);
        dest.writeString(expiresIn);
        dest.writeString(nickName);
        dest.writeString(uid);
        dest.writeString(transactionId);
        dest.writeString(imagePath);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<AuthData> CREATOR = new Creator<AuthData>() {
        @Override
        public AuthData createFromParcel(Parcel in) {
            return new AuthData(in);
        }

        @Override
        public AuthData[] newArray(int size) {
            // Only allocates the array; its elements start as null.
            return new AuthData[size];
        }
    };
}
