/*
 * Shares ShareData to Sina Weibo and reports the outcome to the subscriber held by
 * SubscribesManager. On a fresh start with auth data, it swaps the caller's subscriber for a
 * wrapper that forwards each event and then finishes this activity, and then calls
 * SinaWeibo.share. Weibo responses come in through onNewIntent or a recreated onCreate and pass
 * through handleWeiboResponse to onResponse. onResponse removes the current subscriber and maps
 * the response code to events.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.SinaWeibo;

import rx.Subscriber;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {

    public static final String SHARE_DATA = "share_data";
    public static final String AUTH_DATA = "auth_data";

    private SinaWeibo mWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the share is not repeated. SinaWeibo is rebuilt from the intent extras,
        // and the current intent is processed as a Weibo response.
        if (savedInstanceState != null) {
            mWeibo = new SinaWeibo(this, (IAuthInfo) this.getIntent().getSerializableExtra(AUTH_DATA));
            mWeibo.handleWeiboResponse(this, getIntent());
        } else {
            // Without auth data there is nothing to share with, so the activity closes without
            // touching SubscribesManager.
            if (this.getIntent().getSerializableExtra(AUTH_DATA) == null) {
                this.finish();
            } else {
                mWeibo = new SinaWeibo(this, (IAuthInfo) this.getIntent().getSerializableExtra(AUTH_DATA));
                final Subscriber ownSubscribe = SubscribesManager.getInstance().removeSubscribe();
                // This wrapper is what onResponse later removes. Its callbacks pass each event to
                // the original subscriber and then close this activity.
                SubscribesManager.getInstance().addSubscribe(new Subscriber<AuthResult>() {
                    @Override
                    public void onCompleted() {
                        ownSubscribe.onCompleted();
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ownSubscribe.onError(throwable);
                        finish();
                    }

                    @Override
                    public void onNext(AuthResult authResult) {
                        ownSubscribe.onNext(authResult);
                        finish();
                    }
                });
                mWeibo.share((ShareData) this.getIntent().getSerializableExtra(SHARE_DATA));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A response delivered to the running instance is parsed here and reported back through
        // onResponse.
        mWeibo.handleWeiboResponse(this, intent);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // 0: success, 1: cancelled, 2: failed
            switch (baseResponse.errCode) {
                // Success sends a single AuthResult typed TYPE_SINA_WEIBO and then completes.
                // Cancel completes without onNext, failure raises an error carrying errMsg, and
                // any other code sends nothing.
                case 0: {
                    Subscriber subscriber = SubscribesManager.getInstance().removeSubscribe();
                    AuthResult result = new AuthResult();
                    result.setAuthType(AuthType.TYPE_SINA_WEIBO);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                    break;
                }
                case 1: {
                    SubscribesManager.getInstance().removeSubscribe().onCompleted();
                    break;
                }
                case 2: {
                    SubscribesManager.getInstance().removeSubscribe().onError(new Throwable(baseResponse.errMsg));
                    break;
                }
            }
        }
    }
}
