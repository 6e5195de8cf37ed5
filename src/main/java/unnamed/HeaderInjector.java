/*
 * After each page finish, builds a fresh header map from SdkManager: version name, version code as
 * text, channel and device id. It installs the map as the web view's extra headers, then continues
 * the chain.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class HeaderInjector implements PageFinishMiddleware
{
    public HeaderInjector()
    {
    }

    @Override
    public void onFinish(BridgeContext context, Callback2 callback, ArgumentList chain)
    {
        Map headers = new HashMap<String, String>();
        headers.put("X-APPVER", SdkManager.getInstance().getVersionName());
        headers.put("X-PLATFORM", String.valueOf(SdkManager.getInstance().getVersionCode()));
        headers.put("X-MC", SdkManager.getInstance().getChannel());
        headers.put("X-DEVICEID", SdkManager.getInstance().getDeviceId());
        context.getWebView().setExtraHeaders(headers);
        chain.next();
    }
}
