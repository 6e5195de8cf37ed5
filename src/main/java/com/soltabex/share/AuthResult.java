/*
 * A Serializable holder for share and auth outcomes, with plain getters and setters and no
 * validation. For a share QQ fills only the type. For an auth it fills the type, token, open id,
 * expiry and, when available, the nickname.
 */
package com.soltabex.share;

import java.io.Serializable;

/**
 * Outcome of a share or an authorisation: the platform, and for an authorisation the token, the
 * refresh token, its expiry, the account on the platform and its nickname.
 */
public class AuthResult implements Serializable {
    /**
     * Kept fixed so that serialised instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private AuthType authType;
    private String token;
    private String refreshToken;
    /**
     * QQ copies this from getExpiresIn without converting it.
     */
    private long expiresTime;
    /**
     * QQ stores the open id here.
     */
    private String sourceAccount;
    private String nickName;

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
