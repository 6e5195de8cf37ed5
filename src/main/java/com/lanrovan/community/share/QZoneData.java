/*
 * Keeps QQData's app key, secret and redirect url and changes only the type the share library
 * sees, to TYPE_QQ_ZONE.
 */
package com.lanrovan.community.share;

import com.soltabex.share.AuthType;

/**
 * The host's registration for QQ_ZONE sharing and sign-in: QQ's registration (placeholder keys,
 * see QQData) under the QQ zone type.
 */
public class QZoneData extends QQData {

    @Override
    public AuthType getType() {
        return AuthType.TYPE_QQ_ZONE;
    }
}
