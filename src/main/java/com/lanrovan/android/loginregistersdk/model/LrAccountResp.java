/*
 * Holds a signed-in account's tokens, contact details and flags, filled either from a compact
 * server payload (parseUserResp) or from a JSON object keyed by full field names (fromJson), and
 * carried between Android components as a Parcelable. The parcel format is the fixed field order
 * written in writeToParcel and read back in the Parcel constructor, so those two must change
 * together. userJson is kept only by fromJson and is lost when the object is parcelled.
 */
package com.lanrovan.android.loginregistersdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LrAccountResp implements Parcelable {
    public String account;
    public boolean frozen;
    public String mobNum;
    public boolean activateSMS;
    public String email;
    public boolean activateEmail;
    public String lastLoginTime;
    public String token;
    public String refreshToken;
    public String tips;
    public long uid;
    public String userId;
    public long tokenExpire;
    public long refreshTokenExpire;
    public boolean registered;
    /**
     * The user as the server sent it, handed on to RN and web callers; not parcelled.
     */
    public JSONObject userJson;

    /**
     * Returns null for a null or empty object. Otherwise the token pair is required: getJSONObject
     * and getString throw JSONException when "token", "t" or "r" is missing, and so does a missing
     * "eo" inside "user". The other user keys fall back to opt defaults, and frozen,
     * lastLoginTime, tips and the expiry times keep their defaults here.
     */
    public static LrAccountResp parseUserResp(JSONObject json) throws JSONException {
        LrAccountResp userResp = null;
        if (json != null && json.length() > 0) {
            userResp = new LrAccountResp();
            userResp.token = json.getJSONObject("token").getString("t");
            userResp.refreshToken = json.getJSONObject("token").getString("r");
            JSONObject jsonObject = json.getJSONObject("user");
            userResp.account = jsonObject.optString("en");
            userResp.mobNum = jsonObject.optString("cz");
            // "fk" carries both activation flags: "fd" feeds activateSMS here and "fc" feeds
            // activateEmail below.
            userResp.activateSMS = jsonObject.optJSONObject("fk").optBoolean("fd");
            userResp.email = jsonObject.optString("em");
            userResp.activateEmail = jsonObject.optJSONObject("fk").optBoolean("fc");
            userResp.uid = jsonObject.optLong("ff");
            userResp.userId = jsonObject.getString("eo");
        }
        return userResp;
    }

    /**
     * Every key is optional, so incomplete input never throws: a missing string becomes "", a
     * missing long 0 and a missing boolean false. The source object itself is kept in userJson.
     */
    public void fromJson(JSONObject json) {
        userJson = json;
        account = json.optString("account");
        frozen = json.optBoolean("frozen");
        mobNum = json.optString("mobNum");
        activateSMS = json.optBoolean("activateSMS");
        email = json.optString("email");
        activateEmail = json.optBoolean("activateEmail");
        lastLoginTime = json.optString("lastLoginTime");
        token = json.optString("token");
        refreshToken = json.optString("refreshToken");
        tips = json.optString("tips");
        uid = json.optLong("uid");
        userId = json.optString("userId");
        tokenExpire = json.optLong("tokenExpire");
        refreshTokenExpire = json.optLong("refreshTokenExpire");
        registered = json.optBoolean("registered");
    }

    public LrAccountResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. Each boolean goes out as one byte, 1 for
        // true and 0 for false.
        dest.writeString(account);
        dest.writeByte(frozen ? (byte) 1 : 0);
        dest.writeString(mobNum);
        dest.writeByte(activateSMS ? (byte) 1 : 0);
        dest.writeString(email);
        dest.writeByte(activateEmail ? (byte) 1 : 0);
        dest.writeString(lastLoginTime);
        dest.writeString(token);
        dest.writeString(refreshToken);
        dest.writeString(tips);
        dest.writeLong(uid);
        dest.writeString(userId);
        dest.writeLong(tokenExpire);
        dest.writeLong(refreshTokenExpire);
        dest.writeByte(registered ? (byte) 1 : 0);
    }

    public static final Creator<LrAccountResp> CREATOR = new Creator<LrAccountResp>() {
        @Override
        public LrAccountResp createFromParcel(Parcel in) {
            return new LrAccountResp(in);
        }

        @Override
        public LrAccountResp[] newArray(int size) {
            return new LrAccountResp[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote, and any non-zero byte reads back as true.
     * userJson stays null after unparcelling.
     */
    protected LrAccountResp(Parcel in) {
        account = in.readString();
        frozen = in.readByte() != 0;
        mobNum = in.readString();
        activateSMS = in.readByte() != 0;
        email = in.readString();
        activateEmail = in.readByte() != 0;
        lastLoginTime = in.readString();
        token = in.readString();
        refreshToken = in.readString();
        tips = in.readString();
        uid = in.readLong();
        userId = in.readString();
        tokenExpire = in.readLong();
        refreshTokenExpire = in.readLong();
        registered = in.readByte() != 0;
    }
}
