/*
 * Wraps the Tencent SDK in RxJava 1 Observables, one for share and one for auth. Each Observable
 * starts its SDK call on subscribe and turns the IUiListener callbacks into onNext with
 * onCompleted, or onError. Auth reuses a valid session or logs in first, and both paths meet in
 * readUserInfo, which builds the result and asks for the nickname. A cancel completes with no
 * item, so a subscriber sees an empty completion when the user cancels.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * QQ provider (Tencent open SDK): shares to a QQ chat, and authorises with QQ login, the token
 * and open id, then the nickname, which is optional.
 */
public class QQ extends AuthBase {

    /**
     * Created once per provider from the app key. Login, share and user info all use this one
     * session.
     */
    protected final Tencent mTencent;

    public QQ(Activity activity, IAuthInfo data) {
        super(activity, data);
        // Only the application context is passed here, while the activity is passed with each
        // call.
        mTencent = Tencent.createInstance(data.getAppKey(), activity.getApplicationContext());
    }

    @Override
    protected Observable<AuthResult> doShare(final String imagePath) {
        // Nothing is sent until subscription, and each subscription starts a new share.
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", getShareData().getTitle());
                params.putString("summary", getShareData().getDescription());
                params.putString("targetUrl", getShareData().getUrl());
                if (!TextUtils.isEmpty(imagePath)) {
                    // A value beginning with http, which includes https, goes as imageUrl. Any
                    // other value, such as a local file path, goes as imageLocalUrl.
                    params.putString(imagePath.startsWith("http") ? "imageUrl" : "imageLocalUrl", imagePath);
                }
                // The listener holds the subscriber, so the result arrives later from the SDK
                // callback.
                mTencent.shareToQQ(getActivity(), params, new ShareListener(subscriber));
            }
        });
    }

    /** A share's outcome: complete is a success for this platform, cancel completes without one. */
    class ShareListener implements IUiListener {
        private final Subscriber<? super AuthResult> subscriber;

        ShareListener(Subscriber<? super AuthResult> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onComplete(Object response) {
            AuthResult result = new AuthResult();
            result.setAuthType(getData().getType());
            // The result carries only the type, because a share yields no token.
            subscriber.onNext(result);
            subscriber.onCompleted();
        }

        @Override
        public void onError(UiError error) {
            // Only the message is kept, and the error code is dropped.
            subscriber.onError(new Throwable(error.errorMessage));
        }

        @Override
        public void onCancel() {
            subscriber.onCompleted();
        }
    }

    @Override
    public Observable<AuthResult> doAuth() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                // A valid stored session skips the login screen.
                if (mTencent.isSessionValid()) {
                    readUserInfo(subscriber);
                    return;
                }
                // The login response body is not read, because readUserInfo takes the tokens from
                // mTencent once login completes.
                mTencent.login(getActivity(), "all", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        readUserInfo(subscriber);
                    }

                    @Override
                    public void onError(UiError error) {
                        subscriber.onError(new Throwable(error.errorMessage));
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling login completes the Observable with no item and no error.
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /** Every outcome of the nickname request ends in success: the tokens are already there. */
    private void readUserInfo(final Subscriber<? super AuthResult> subscriber) {
        final AuthResult result = new AuthResult();
        result.setAuthType(getData().getType());
        result.setToken(mTencent.getAccessToken());
        result.setSourceAccount(mTencent.getOpenId());
        result.setExpiresTime(mTencent.getExpiresIn());
        // The nickname request uses the session's token, and result is final so the callback can
        // fill it in.
        new UserInfo(getActivity(), mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
                // ret 0 marks success. A missing ret defaults to -1, and a response that is not a
                // JSONObject is ignored, so in both cases the nickname stays null.
                if (json != null && json.optInt("ret", -1) == 0) {
                    result.setNickName(json.optString("nickname"));
                }
                done();
            }

            @Override
            public void onError(UiError error) {
                done();
            }

            @Override
            public void onCancel() {
                done();
            }

            private void done() {
                // done is the single exit for every outcome: it emits one item, then completes.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
