/*
 * Runs a Sina Weibo authorization inside its own activity and relays the outcome to the subscriber
 * held by SubscribesManager. On a fresh start it removes that subscriber, subscribes to
 * SinaWeibo.doAuth, and forwards each event before finishing. onActivityResult passes activity
 * results to the SinaWeibo instance.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.SinaWeibo;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import rx.Subscriber;

public class WBAuthActivity extends Activity {

    private SinaWeibo mWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means the activity was destroyed and recreated, so authorization is not
        // restarted. A toast asks the user to turn off "Don't keep activities" in developer
        // options, and the case is reported to MonitorSDK.
        if (savedInstanceState != null) {
            Toast.makeText(this, "请关闭设置->开发者选项->不保留活动", Toast.LENGTH_LONG).show();
            MonitorSDK.report("sdk-share-activitynotsaveinstance");
        } else {
            mWeibo = new SinaWeibo(this, (IAuthInfo) this.getIntent().getSerializableExtra("auth_data"));

            final Subscriber ownSubscriber = SubscribesManager.getInstance().removeSubscribe();

            mWeibo.doAuth().subscribe( new Subscriber<AuthResult>() {
                @Override
                public void onCompleted() {
                    ownSubscriber.onCompleted();
                    WBAuthActivity.this.finish();
                }

                @Override
                public void onError(Throwable e) {
                    ownSubscriber.onError(e);
                    WBAuthActivity.this.finish();
                }

                @Override
                public void onNext(AuthResult authResult) {
                    ownSubscriber.onNext(authResult);
                    WBAuthActivity.this.finish();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWeibo != null) {
            // The result is forwarded only once, then mWeibo is cleared so later results are
            // ignored. mWeibo is also null after a recreated start, so nothing is forwarded then.
            mWeibo.onActivityResult(requestCode, resultCode, data);
            mWeibo = null;
        }
    }
}
