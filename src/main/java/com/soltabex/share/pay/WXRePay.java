/*
 * Opens a credit-card repayment page inside the WeChat app by sending an OpenWebview request whose
 * URL carries the repayment fields and their signature. The constructor registers one process-wide
 * WeChat API handle using the app ID from RePayController's callback, so that callback must be set
 * before the first instance is built. pay reports through IPayListener: onPayStart first, then
 * exactly one onPayFinish.
 */
package com.soltabex.share.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soltabex.share.R;
import com.soltabex.share.pay.data.RePaymentAuthInfo;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.pay.data.Result;

public class WXRePay {
    private static final String WEIXIN_URL = "https://wx-credit-repay.tenpay.com/v2/hybrid/www/weixin/creditcard/card.shtml";

    /**
     * Shared by all instances and created only once, under the class lock, so repeated
     * construction does not register again.
     */
    private static IWXAPI sApi;
    private Context mContext;

    public WXRePay(Context context) {
        RePaymentAuthInfo authInfo = RePayController.getCallback().getAuthInfo();
        // The application context is kept so the instance does not hold on to a short-lived
        // activity.
        mContext = context.getApplicationContext();

        synchronized (WXRePay.class) {
            if (sApi == null) {
                sApi = WXAPIFactory.createWXAPI(mContext, authInfo.appID, false);
                sApi.registerApp(authInfo.appID);
            }
        }
    }


    public void pay(RepaymentInfo paymentInfo, IPayListener listener) {
        if (listener != null) {
            listener.onPayStart();
        }

        // Without WeChat installed, the listener gets a failure with a localized message and no
        // request is sent.
        if (!sApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onPayFinish(new Result(false, mContext.getString(R.string.rp_wx_notinstalled)));
            }
            return;
        }

        OpenWebview.Req req = new OpenWebview.Req();
        // partner_id is sent in the URL but is not one of the signed fields.
        req.url = String.format("%s?showwxpaytitle=%s&channel_id=%s&bank_alias=%s&card_tail=%s" +
                        "&card_name=%s&amount=%s&time_stamp=%s&sign=%s&partner_id=%s",
                WEIXIN_URL,
                RepaymentInfo.SHOW_WXPAY_TITLE,
                RepaymentInfo.CHANNEL_ID,
                paymentInfo.bank_alias,
                paymentInfo.card_tail,
                paymentInfo.card_name,
                paymentInfo.amount,
                paymentInfo.time_stamp,
                paymentInfo.generateSign(),
                paymentInfo.partner_id);
        // A true result only means the request was handed to WeChat, not that the repayment went
        // through.
        boolean result = sApi.sendReq(req);
        if (listener != null) {
            if (result) {
                listener.onPayFinish(new Result(true, ""));
            } else {
                listener.onPayFinish(new Result(false, mContext.getString(R.string.rp_wx_openwebview_failed)));
            }

        }
    }
}
