/*
 * Supplies the repayment app ID through one shared Callback instance. Each getAuthInfo call reads
 * the WeChat entry of AuthInfoRegister afresh.
 */
package com.soltabex.share.pay;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.pay.data.RePaymentAuthInfo;
import com.soltabex.share.util.AuthInfoRegister;

/**
 * Where WXRePay gets the WeChat app to repay through: the WeChat app registered for sharing
 * (AuthInfoRegister, TYPE_WEIXIN).
 */
public class RePayController {

    public interface Callback {
        RePaymentAuthInfo getAuthInfo();
    }

    private static final Callback sCallback = new Callback() {
        @Override
        public RePaymentAuthInfo getAuthInfo() {
            IAuthInfo weixin = AuthInfoRegister.getInstance().authInfoHashMap.get(AuthType.TYPE_WEIXIN);
            // A missing WeChat registration yields an object whose appID is null, never a null
            // result. getInstance may first try to read the host's list.
            return new RePaymentAuthInfo(weixin == null ? null : weixin.getAppKey());
        }
    };

    public static Callback getCallback() {
        return sCallback;
    }
}
