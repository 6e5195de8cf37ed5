/*
 * User account record that is saved with MessagePack under the key "user_center". The @Index
 * annotations fix each field's position in the packed form, and indexes 10 to 14 are marked
 * optional for the packer. Most setters write a field and then call saveAsync. That queues a task
 * on a single-worker executor, and the task snapshots the fields into a fresh copy and stores it
 * under a class-wide lock. load reads the record back. logout clears the account fields, saves,
 * and then sends out a user-change notice, avatar deletion and SDK cache clearing.
 */
package com.lanrovan.android.loginregistersdk;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.utils.LrMsgPackStorageUtils;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.lib.common.assist.Log;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.NotNullable;
import org.msgpack.annotation.Optional;

@Message
public class WacUserInfo implements Serializable {

    private static final String TAG = WacUserInfo.class.getSimpleName();

    /**
     * The index values define the packed layout, so renumbering or reusing one would make records
     * already stored decode into the wrong fields.
     */
    @Index(0)
    String userName;

    @Index(1)
    String uuid;

    @Index(2)
    long uid;

    @Index(3)
    String email;

    @Index(4)
    boolean emailBound;

    @Index(5)
    String mobNum;

    @Index(6)
    boolean mobNumBound;

    /**
     * Starts empty, so a fresh record has no token; logout resets it to the same empty value.
     */
    @Index(7)
    String token = "";

    @Index(8)
    String refreshToken = "";

    /**
     * Holds the LoginType code; getLoginType maps it back through fromCode.
     */
    @Index(9)
    @NotNullable
    int loginType = LoginType.NORMAL.getCode();

    @Optional
    @Index(10)
    long tokenTime;

    @Index(11)
    @Optional
    long tokenExpire;

    @Index(12)
    @Optional
    long refreshTokenExpire;

    @Optional
    @Index(13)
    int lastLoginMethod;

    @Optional
    @Index(14)
    String nickName = "";

    /**
     * Core size 0, at most one thread and an unbounded queue: saves run one at a time in the order
     * they are submitted, and the worker thread is dropped after 60 idle seconds.
     */
    private final ThreadPoolExecutor ioExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            // The lock is on the class, not the instance, because every WacUserInfo has its own
            // executor but all of them write the same "user_center" entry. Packing a copy means
            // the stored object is built from the field values as they stand when the task runs.
            synchronized (WacUserInfo.class) {
                WacUserInfo info = new WacUserInfo();
                info.copyFrom(WacUserInfo.this);
                LrMsgPackStorageUtils.saveObject(info, "user_center");
                Log.d(TAG, "<-- SAVE USER -->");
            }
        }
    };

    public WacUserInfo() {
    }

    /**
     * Maps an account response onto the record: string fields go through StrUtils.toStringOrEmpty,
     * and loginType and lastLoginMethod both take the given type's code. Nothing is saved here;
     * UserManager.updateUserInfo is what saves it.
     */
    public WacUserInfo(LrAccountResp resp, LoginType loginType) {
        this.userName = StrUtils.toStringOrEmpty(resp.account);
        this.uuid = StrUtils.toStringOrEmpty(resp.userId);
        this.uid = resp.uid;
        this.email = StrUtils.toStringOrEmpty(resp.email);
        this.emailBound = resp.activateEmail;
        this.mobNum = StrUtils.toStringOrEmpty(resp.mobNum);
        this.mobNumBound = resp.activateSMS;
        this.refreshToken = StrUtils.toStringOrEmpty(resp.refreshToken);
        this.token = StrUtils.toStringOrEmpty(resp.token);
        this.loginType = loginType.getCode();
        this.tokenTime = System.currentTimeMillis();
        this.tokenExpire = resp.tokenExpire;
        this.refreshTokenExpire = resp.refreshTokenExpire;
        this.lastLoginMethod = loginType.getCode();
    }

    public String getUserName() {
        return userName;
    }

    public void setAccount(String account) {
        this.userName = StrUtils.toStringOrEmpty(account);
        saveAsync();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = StrUtils.toStringOrEmpty(nickName);
        saveAsync();
    }

    public String getMobNum() {
        return mobNum;
    }

    public void setMobNum(String mobNum) {
        this.mobNum = StrUtils.toStringOrEmpty(mobNum);
        saveAsync();
    }

    public boolean isMobNumBound() {
        return mobNumBound;
    }

    public void setMobNumBound(boolean isBound) {
        mobNumBound = isBound;
        saveAsync();
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailBound() {
        return emailBound;
    }

    /**
     * Creates a uuid lazily: a null or empty value is replaced with a random UUID, which is then
     * saved and announced as a user change from the old empty value.
     */
    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            resetUuid();
            saveAsync();
        }
        return uuid;
    }

    public long getUid() {
        return uid;
    }

    public void setLoginType(LoginType type) {
        this.loginType = type.getCode();
        saveAsync();
    }

    public LoginType getLoginType() {
        return LoginType.fromCode(loginType);
    }

    /**
     * Copies all fifteen indexed fields but not the executor or the save task, so each object
     * keeps its own save queue. No save is triggered here.
     */
    void copyFrom(WacUserInfo userInfo) {
        this.userName = userInfo.userName;
        this.uuid = userInfo.uuid;
        this.uid = userInfo.uid;
        this.mobNum = userInfo.mobNum;
        this.mobNumBound = userInfo.mobNumBound;
        this.email = userInfo.email;
        this.emailBound = userInfo.emailBound;
        this.token = userInfo.token;
        this.refreshToken = userInfo.refreshToken;
        this.loginType = userInfo.loginType;
        this.tokenTime = userInfo.tokenTime;
        this.tokenExpire = userInfo.tokenExpire;
        this.refreshTokenExpire = userInfo.refreshTokenExpire;
        this.lastLoginMethod = userInfo.lastLoginMethod;
        this.nickName = userInfo.nickName;
    }

    /**
     * Resets the account fields to empty or zero and loginType to NORMAL. nickName and
     * lastLoginMethod keep their values. The save is queued before listeners hear about the
     * change.
     */
    public void logout() {
        this.userName = "";
        // The old uuid is kept so the user-change listener receives both the old id and the new,
        // now empty, one.
        String oldUuid = this.uuid;
        this.uuid = "";
        this.uid = 0L;
        this.token = "";
        this.refreshToken = "";
        this.mobNum = "";
        this.mobNumBound = false;
        this.email = "";
        this.emailBound = false;
        this.loginType = LoginType.NORMAL.getCode();
        this.tokenTime = 0L;
        this.tokenExpire = 0L;
        this.refreshTokenExpire = 0L;
        saveAsync();
        UserCenter.getInstance().getUserChangeWrap().onUserChange(oldUuid, uuid);
        //delete avatar head pic
        LrHeadPicUtils.deleteAvatar();
        //clear sdk cache info
        UserCenter.clearCachedInfo();
        Log.d(TAG, "<-- logout --> ");
    }

    private void resetUuid() {
        String oldUuid = this.uuid;
        // The four hyphens are removed from the 36-character UUID text, which leaves 32 hex
        // characters.
        this.uuid = UUID.randomUUID().toString().replace("-", "");
        UserCenter.getInstance().getUserChangeWrap().onUserChange(oldUuid, uuid);
    }

    /**
     * The instance lock only guards the submission. Write order comes from the single worker and
     * the class lock in saveTask, and each call queues another run of the same task.
     */
    synchronized void saveAsync() {
        ioExecutor.execute(saveTask);
    }

    /**
     * A null result is logged and returned as it is; UserManager then keeps its default empty
     * record.
     */
    static WacUserInfo load() {
        WacUserInfo userInfo = LrMsgPackStorageUtils.loadObject(WacUserInfo.class, "user_center");
        Log.d(TAG, "<-- LOAD USER " + (userInfo != null ? "found" : "null") + " -->");
        return userInfo;
    }

    /**
     * Uses the response-side key names (account, userId, activateEmail, activateSMS), the reverse
     * of the account constructor's mapping. loginType and tokenTime are not included, and the
     * result is the String that DoneBuilder builds.
     */
    public String toParamMap() {
        return new DoneBuilder().put("account", userName)
                .put("mobNum", mobNum).put("email", email)
                .put("nickName", nickName).put("uid", uid)
                .put("userId", uuid).put("activateEmail", emailBound)
                .put("activateSMS", mobNumBound).put("token", token)
                .put("tokenExpire", tokenExpire).put("refreshToken", refreshToken)
                .put("refreshTokenExpire", refreshTokenExpire)
                .put("lastLoginMethod", lastLoginMethod)
                .build();
    }

    @Override
    public String toString() {
        return "WacUserInfo{" +
                "mUserName='" + userName + '\'' +
                ", mUuid='" + uuid + '\'' +
                ", mUid=" + uid +
                ", mEmail='" + email + '\'' +
                ", mIsEmailBound=" + emailBound +
                ", mMobNum='" + mobNum + '\'' +
                ", mIsMobNumBound=" + mobNumBound +
                ", mToken='" + token + '\'' +
                ", mRefreshToken='" + refreshToken + '\'' +
                ", mLoginType=" + loginType +
                ", mIoThread=" + ioExecutor +
                ", mSaveTask=" + saveTask +
                ", mTokenTime=" + tokenTime +
                ", mTokenExpire=" + tokenExpire +
                ", mRefreshTokenExpire=" + refreshTokenExpire +
                '}';
    }
}
