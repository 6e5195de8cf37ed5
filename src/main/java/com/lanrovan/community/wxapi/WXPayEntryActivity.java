/*
 * Receives WeChat Pay's result: the activity decodes the intent WeChat starts it with through the
 * SDK's IWXAPI, which calls back onResp, and forwards a pay response as a WXPayEvent on the
 * default EventBus before closing. It shows no screen of its own; both a first start and a later
 * intent go through handleIntent.
 */
package com.lanrovan.community.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrovan.android.sdkpay.middleware.PaySDK;
import com.lanrovan.android.sdkpay.middleware.weixin.WXPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat Pay's answer to the host app: WeChat starts this class under this package and name; the
 * pay SDK's "pay" bridge gets the result as a WXPayEvent.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PaySDK.getWxAppId());
        // With false the activity closes at once, since onResp is the only other place it
        // finishes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses reach the bus; any other response just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WXPayEvent(resp.errStr, resp.errCode));
        }
        finish();
    }
}
