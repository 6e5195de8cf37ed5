/*
 * A single-method callback handed the AuthResult of the third-party step.
 */
package com.lanrovan.android.loginregistersdk;

import com.soltabex.share.AuthResult;

/**
 * Told of a third-party authorization before the account server is asked to log in with it.
 */
public interface IThirdLoginCallback {

    void onThirdLogin(AuthResult authResult);
}
