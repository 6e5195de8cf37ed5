/*
 * Persisted account state: identity, contact fields and tokens. It is packed with msgpack in
 * @Index order and stored under the key "user_center" through ObjectStore. Each save() queues a
 * snapshot copy onto a single background thread, so writes happen in order and off the caller's
 * thread. getUuid creates an id on first need. logout wipes every field, notifies ShareAuthorizer,
 * saves, deletes the avatar and drops LoginLauncher's cached info.
 */
package unnamed;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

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
public class UserInfo implements Serializable {
    private static final String TAG = UserInfo.class.getSimpleName();

    @Index(7)
    String token = "";

    @Index(8)
    String refreshToken = "";

    @Index(9)
    @NotNullable
    int loginType = SharePlatform.NORMAL.getCode();

    /**
     * Core size 0, maximum size 1 and an unbounded queue allow at most one thread, so saves run
     * one at a time in submission order, and the idle thread ends after 60 seconds. The field is
     * transient, so Java serialization skips it.
     */
    private final transient ThreadPoolExecutor ioExecutor =
            new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private final transient Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            // The snapshot is taken under the class lock, so saves from different instances never
            // write to the store at the same time. The store receives a copy, not this live
            // object.
            synchronized (UserInfo.class) {
                UserInfo copy = new UserInfo();
                copy.copyFrom(UserInfo.this);
                ObjectStore.saveObject(copy, "user_center");
                Logger.error(TAG, "<-- SAVE USER -->");
            }
        }
    };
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
    @Index(10)
    @Optional
    long tokenTime;
    @Index(11)
    @Optional
    long tokenExpire;
    @Index(12)
    @Optional
    long refreshTokenExpire;

    public UserInfo() {
    }

    /**
     * Stamps tokenTime with the current time. Nothing is saved until save() is called.
     */
    public UserInfo(LrAccountResp accountResp, SharePlatform platform) {
        userName = InputValidator.toStringOrEmpty(accountResp.account);
        uuid = InputValidator.toStringOrEmpty(accountResp.userId);
        uid = accountResp.uid;
        email = InputValidator.toStringOrEmpty(accountResp.email);
        emailBound = accountResp.activateEmail;
        mobNum = InputValidator.toStringOrEmpty(accountResp.mobNum);
        mobNumBound = accountResp.activateSMS;
        refreshToken = InputValidator.toStringOrEmpty(accountResp.refreshToken);
        token = InputValidator.toStringOrEmpty(accountResp.token);
        loginType = platform.getCode();
        tokenTime = System.currentTimeMillis();
        tokenExpire = accountResp.tokenExpire;
        refreshTokenExpire = accountResp.refreshTokenExpire;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobNum() {
        return mobNum;
    }

	public void setMobNum(String mobileNum) {
		this.mobNum = InputValidator.toStringOrEmpty(mobileNum);
		save();
	}

	public boolean isMobNumBound() {
		return mobNumBound;
	}

	public void setMobNumBound(boolean value) {
		this.mobNumBound = value;
		save();
	}

    public String getEmail() {
        return email;
    }

    public String getUuid() {
        // An empty id is replaced and saved on the first read, so this getter does not return an
        // empty value.
        if (TextUtils.isEmpty(uuid)) {
            regenerateUuid();
            save();
        }
        return uuid;
    }

    public long getUid() {
        return uid;
    }

    public long getTokenExpire() {
        return tokenExpire;
    }

	/**
	 * Unlike the mobile-number setters, this setter does not call save().
	 */
	public void setLoginType(SharePlatform mLoginType) {
		this.loginType = mLoginType.getCode();
	}

	public SharePlatform getLoginType() {
		return SharePlatform.fromCode(loginType);
	}

	/**
	 * Copies every serialized field and leaves this instance's executor and save task in place.
	 */
	void copyFrom(UserInfo src) {
		userName = src.userName;
		uuid = src.uuid;
		uid = src.uid;
		mobNum = src.mobNum;
		mobNumBound = src.mobNumBound;
		email = src.email;
		emailBound = src.emailBound;
		token = src.token;
		refreshToken = src.refreshToken;
		loginType = src.loginType;
		tokenTime = src.tokenTime;
		tokenExpire = src.tokenExpire;
		refreshTokenExpire = src.refreshTokenExpire;
	}

    public void logout() {
        userName = "";
        // The old id is kept so that ShareAuthorizer is given both the old id and the new, now
        // empty, one.
        String oldUuid = uuid;
        uuid = "";
        uid = 0;
        token = "";
        refreshToken = "";
        mobNum = "";
        mobNumBound = false;
        email = "";
        emailBound = false;
        loginType = SharePlatform.NORMAL.getCode();
        tokenTime = 0;
        tokenExpire = 0;
        refreshTokenExpire = 0;
        ShareAuthorizer sa = AccountSdk.getShareAuth();
        sa.setCredentials(oldUuid, uuid);
        sa.logout();
        // The save is queued before the avatar and cached info are cleared. The snapshot itself is
        // taken later on the IO thread.
        save();
        AvatarManager.deleteAvatar();
        LoginLauncher.clearUserInfo();
        Logger.error(TAG, "<-- logout --> ");
    }

    private void regenerateUuid() {
        String oldUuid = uuid;
        // A random UUID with its hyphens removed gives 32 hex characters. ShareAuthorizer is then
        // told the old and new ids.
        uuid = UUID.randomUUID().toString().replace("-", "");
        AccountSdk.getShareAuth().setCredentials(oldUuid, uuid);
    }

    synchronized void save() {
        ioExecutor.execute(saveTask);
    }

    static UserInfo loadFromStorage() {
        // Returns null when nothing is stored. The log line only records whether a user was found.
        UserInfo copy = ObjectStore.loadObject(UserInfo.class, "user_center");
        // tokens are not written to the log
        Logger.error(TAG, "<-- LOAD " + (copy == null ? "null" : "USER") + " -->");
        return copy;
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
