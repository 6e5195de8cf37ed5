/*
 * Hands the share library QQ's app key, secret and redirect url through IAuthInfo, under TYPE_QQ;
 * QZoneData extends it, so a change to these values also reaches QQ zone sharing.
 */
package com.lanrovan.community.share;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

/**
 * The host's registration for QQ sharing and sign-in. The keys are placeholders: the
 * platform's own registration can't be had.
 */
public class QQData implements IAuthInfo {

    @Override
    public String getAppKey() {
        return "YOUR_QQ_APP_KEY";
    }

    @Override
    public String getRedirectUrl() {
        return "https://www.finance-app.example/oauth/callback";
    }

    @Override
    public String getAppSecret() {
        return "YOUR_QQ_APP_SECRET";
    }

    @Override
    public AuthType getType() {
        return AuthType.TYPE_QQ;
    }
}
