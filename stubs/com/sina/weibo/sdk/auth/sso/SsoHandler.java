package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo SDK, which no registry serves. Sign-in is not rebuilt: authorize answers at once as a signed-in user with a new uid and
 * token.
 */
public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onComplete(newToken());
    }

    /**
     * The body is empty, unlike the Weibo SDK's SsoHandler, which passes the result of a client
     * sign-in on to the listener; here authorize has already answered.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The values of a new sign-in. */
    public static Bundle newToken() {
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10000000000L)));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        return values;
    }
}
