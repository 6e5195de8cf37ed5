/*
 * Runs a WeChat authorization or share chosen by the operation_type extra and decides when to
 * close around the round trip to WeChat. On a fresh start, auth subscribes the subscriber removed
 * from SubscribesManager to doAuth. Friend and circle shares build WeiXin or WeiXinCircle and
 * share, and an unknown type shows an error toast and finishes. WeChat callbacks arrive as new
 * intents for handleIntent, and onResume finishes the activity on any later resume unless a
 * callback was handled.
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.auth.BaseWeiXinShare;
import com.soltabex.share.auth.WeiXin;
import com.soltabex.share.auth.WeiXinCircle;

import com.lanrovan.android.monitorsdk.MonitorSDK;

public class WXBaseActivity extends Activity {

    public static final String EXTRA_OPERATION_TYPE = "operation_type";
    public static final int OPERATION_TYPE_AUTH = 1;
    public static final int OPERATION_TYPE_SHARE_FRIEND = 2;
    public static final int OPERATION_TYPE_SHARE_CIRCLE = 3;

    private BaseWeiXinShare weixin;

    /**
     * Set once handleIntent accepts a WeChat callback intent. While set, onResume no longer
     * finishes the activity.
     */
    private boolean hadCalled;

    /**
     * False until the first onResume, which separates the initial launch from a return from
     * WeChat.
     */
    private boolean started;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance rebuilds its client from the auth data saved in
        // onSaveInstanceState, always as WeiXin even for circle shares. It then tries the current
        // intent as a WeChat callback.
        if (savedInstanceState != null) {
            weixin = new WeiXin(WXBaseActivity.this, (IAuthInfo) savedInstanceState.getSerializable("auth_data"));
            if (weixin.handleIntent(getIntent())) {
                hadCalled = true;
            }

            MonitorSDK.report("sdk-share-activitynotsaveinstance");
        } else {
            // A missing extra reads as 0, which matches no operation and falls through to the
            // error branch.
            if (getIntent().getIntExtra(WXBaseActivity.EXTRA_OPERATION_TYPE, 0) == OPERATION_TYPE_AUTH) {
                weixin = new WeiXin(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                weixin.doAuth().subscribe( SubscribesManager.getInstance().removeSubscribe());
            } else if (getIntent().getIntExtra(WXBaseActivity.EXTRA_OPERATION_TYPE, 0) == OPERATION_TYPE_SHARE_FRIEND) {
                weixin = new WeiXin(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                weixin.share((ShareData) getIntent().getSerializableExtra("share_data"));
            } else if (getIntent().getIntExtra(WXBaseActivity.EXTRA_OPERATION_TYPE, 0) == OPERATION_TYPE_SHARE_CIRCLE) {
                weixin = new WeiXinCircle(this, (IAuthInfo) getIntent().getSerializableExtra("auth_data"));
                weixin.share((ShareData) getIntent().getSerializableExtra("share_data"));
            } else {
                Toast.makeText(this, getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the auth data so a recreated instance can rebuild the WeChat client.
        outState.putSerializable("auth_data", getIntent().getSerializableExtra("auth_data"));
        super.onSaveInstanceState(outState);
    }

    /**
     * 微信启动本App都会回调这个方法，所以在这里处理Share完成后其他回调
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent return the callback intent here and in any later
        // lookup.
        setIntent(intent);

        if (weixin.handleIntent(getIntent())) {
            hadCalled = true;
        }
    }

    /**
     * 微信启动本App都会回调这个方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Example: a share starts and the first onResume only sets started. If the user comes back
        // from WeChat and no callback was handled, hadCalled is still false and the activity
        // finishes. If onNewIntent handled a callback first, hadCalled is true and the activity
        // stays open.
        if (started) {
            if (!hadCalled) {
                this.finish();
            }
        } else {
            // 第一次启动是本App启动，如果微信进行了当前App的回调，则不需要手动调用finish方法
            started = true;
        }
    }
}
