/*
 * WeChat share variant that only supplies scene value 0; everything else is inherited from
 * BaseWeiXinShare.
 */
package com.soltabex.share.auth;

import android.app.Activity;

import com.soltabex.share.IAuthInfo;

public class WeiXin extends BaseWeiXinShare {

    public WeiXin(Activity activity, IAuthInfo data) {
        super(activity, data);
    }

    @Override
    public int getScene() {
        return 0;
    }
}
