/*
 * Builds an AuthData for a platform code by creating that platform's IAuthInfo object and copying
 * its key, secret and redirect URL. A code with no case here, such as 2, yields an AuthData that
 * carries only its type.
 */
package unnamed;

import com.lanrovan.community.share.QQData;
import com.lanrovan.community.share.QZoneData;
import com.lanrovan.community.share.SinaData;
import com.lanrovan.community.share.WeixinData;
import com.soltabex.share.IAuthInfo;

/**
 * The host's sign-in data for a share platform (1 Sina Weibo, 2 Tencent Weibo, 6 QQ zone, 8 QQ,
 * 12 WeChat): its keys from the host's registrations; a platform the host has none for gets
 * only its type.
 */
public final class AuthDataFactory {

    private AuthDataFactory() {
    }

    public static AuthData createAuthData(int authPlatform) {
        AuthData data = new AuthData();
        data.setType(authPlatform);
        IAuthInfo info = null;
        switch (authPlatform) {
            // A new IAuthInfo is created on every call, independent of AuthInfoRegister.
            case 1:
                info = new SinaData();
                break;
            case 6:
                info = new QZoneData();
                break;
            case 8:
                info = new QQData();
                break;
            case 12:
                info = new WeixinData();
                break;
            default:
                break;
        }
        if (info != null) {
            // The one app key fills appId, appKey and customKey, and the one secret fills
            // appSecret and customSecret, so each pair always agrees.
            data.setAppId(info.getAppKey());
            data.setAppKey(info.getAppKey());
            data.setAppSecret(info.getAppSecret());
            data.setCustomKey(info.getAppKey());
            data.setCustomSecret(info.getAppSecret());
            data.setRedirectUrl(info.getRedirectUrl());
        }
        return data;
    }
}
