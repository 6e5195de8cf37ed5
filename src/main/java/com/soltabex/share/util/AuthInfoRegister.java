package com.soltabex.share.util;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.LinkedHashMap;

/**
 * The host's platform keys, one per AuthType, which the share and auth flows look up by type.
 */
public class AuthInfoRegister {
    private static final AuthInfoRegister INSTANCE = new AuthInfoRegister();

    public final LinkedHashMap<AuthType, IAuthInfo> authInfoHashMap = new LinkedHashMap<AuthType, IAuthInfo>();

    private AuthInfoRegister() {
    }

    public static AuthInfoRegister getInstance() {
        return INSTANCE;
    }
}
