/*
 * Login kinds with their own codes, plus mappers from a separate numbering. fromCode reads that
 * other numbering (1 is USERNAME, 11 is SMS, 101 is QQ), so fromCode(x).getCode() generally
 * differs from x; 0 gives NONE and any unlisted code gives NORMAL.
 */
package com.lanrovan.android.loginregistersdk;

import com.soltabex.share.AuthType;

import java.io.Serializable;

public enum LoginType implements Serializable {

    NORMAL(0),
    QQ(1),
    SINA(2),
    TECENT_WEIBO(3),
    WEIXIN(4),
    REGISTER(5),
    USERNAME(6),
    MOBILE(7),
    EMAIL(8),
    SMS(9),
    NONE(10);

    private int code;

    LoginType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AuthType authTypeFromCode(int code) {
        return (code == 101) ?
                AuthType.TYPE_QQ : (code == 102) ?
                AuthType.TYPE_WEIXIN : (code == 103) ?
                AuthType.TYPE_SINA_WEIBO : null;
    }

    /**
     * Only QQ, SINA and WEIXIN map to a social AuthType; every other value, including null, yields
     * null.
     */
    public static AuthType authTypeOf(LoginType loginType) {
        return (QQ == loginType) ?
                AuthType.TYPE_QQ : (SINA == loginType) ?
                AuthType.TYPE_SINA_WEIBO : (WEIXIN == loginType) ?
                AuthType.TYPE_WEIXIN : null;
    }

    public static LoginType fromCode(int code) {
        return code == 0 ? NONE : code == 1 ? USERNAME : code == 2 ?
               MOBILE : code == 3 ? EMAIL : code == 11 ? SMS : code == 101 ?
               QQ : code == 102 ? WEIXIN : code == 103 ? SINA : NORMAL;
    }

}
