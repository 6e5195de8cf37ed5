/*
 * Supplies the app key, secret, redirect url and AuthType for one service.
 */
package com.soltabex.share;

import java.io.Serializable;

public interface IAuthInfo extends Serializable {
    String getAppKey();

    String getRedirectUrl();

    String getAppSecret();

    AuthType getType();
}
