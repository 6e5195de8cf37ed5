/*
 * Singleton map from AuthType to IAuthInfo, filled lazily from the host's link result. getInstance
 * retries the read whenever the map is empty, so a host that publishes nothing is asked again on
 * every call. Once any entry exists, the map is never reloaded.
 */
package com.soltabex.share.util;

import android.content.Context;

import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The host's platform keys, one per AuthType, which the share and auth flows look up by type. The
 * host publishes them as the link "get://AuthInfoList" (a list of IAuthInfo); they are read from
 * it while none are known.
 */
public class AuthInfoRegister {
    private static final String HOST_AUTH_INFO_LINK = "get://AuthInfoList";
    private static final AuthInfoRegister INSTANCE = new AuthInfoRegister();

    /**
     * Public and mutable. The LinkedHashMap keeps the host's list order, and a later entry with
     * the same type replaces the earlier one.
     */
    public final LinkedHashMap<AuthType, IAuthInfo> authInfoHashMap = new LinkedHashMap<AuthType, IAuthInfo>();

    private AuthInfoRegister() {
    }

    public static AuthInfoRegister getInstance() {
        if (INSTANCE.authInfoHashMap.isEmpty()) {
            INSTANCE.readHostAuthInfos();
        }
        return INSTANCE;
    }

    private void readHostAuthInfos() {
        Context context = SDKManager.getInstance().getContext();
        // With no SDK context the link is not queried and the map stays empty, so the next
        // getInstance tries again.
        ObjectResultData result = context == null ? null : UrlDistributorHelper.getObjectResult(context, HOST_AUTH_INFO_LINK, null);
        if (result != null && result.data instanceof List) {
            for (Object info : (List<?>) result.data) {
                // List elements that are not IAuthInfo are skipped without notice.
                if (info instanceof IAuthInfo) {
                    authInfoHashMap.put(((IAuthInfo) info).getType(), (IAuthInfo) info);
                }
            }
        }
    }
}
