/*
 * Inherits every value from WeixinData except the type, so Moments sharing runs on the same WeChat
 * registration under TYPE_WEIXIN_CIRCLE.
 */
package com.lanrovan.community.share;

import com.soltabex.share.AuthType;

/**
 * The host's registration for WEIXIN_CIRCLE sharing and sign-in: WeChat's registration
 * (placeholder keys, see WeixinData) under the Moments type.
 */
public class WeixinCircleData extends WeixinData {

    @Override
    public AuthType getType() {
        return AuthType.TYPE_WEIXIN_CIRCLE;
    }
}
