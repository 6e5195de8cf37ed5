/*
 * Request filter that runs the base filter, then adds platform, access-token, app-version and
 * local-IP headers to each outgoing request. The values come from the SDK environment.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.text.TextUtils;

import com.lanrovan.idl.client.DTRequestFilter;
import com.lanrovan.idl.client.RequestContext;

public class HeaderFilter extends DTRequestFilter {

    public HeaderFilter() {
        super("p");
    }

    @Override
    public void filter(RequestContext context) {
        super.filter(context);

        String platform = JalvotraFundEnv.getAppInfoExtractWrap().getPlatform();
        // Each header is skipped when its value is null or empty, so a missing token sends the
        // request without X-ACCESS-TOKEN.
        if (!TextUtils.isEmpty(platform)) {
            context.getRequestBuilder().addHeader("X-Platform", platform);
        }

        String token = JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            context.getRequestBuilder().addHeader("X-ACCESS-TOKEN", token);
        }

        String version = JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion();
        if (!TextUtils.isEmpty(version)) {
            context.getRequestBuilder().addHeader("X-Appver", version);
        }

        String ip = DeviceUtils.getLocalIpAddress();
        if (!TextUtils.isEmpty(ip)) {
            context.getRequestBuilder().addHeader("X-Real-IP", ip);
        }
    }
}
