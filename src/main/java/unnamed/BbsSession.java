/*
 * Contract for a session object that supplies the token, session id, user, headers, stores and
 * permission checks the SDK needs, and that can be reset.
 */
package unnamed;

import java.util.Map;

public interface BbsSession {

    WebViewContainer getConfig();

    void onEvent(final String id, Map<String, String> attributes);

    void onParams(final Map<String, String> attributes);

    boolean checkPermission(WebView2 webView2, String eventName);

    String getToken();

    String getSessionId();

    Lifecycle getUser();

    BridgeContext getSettings();

    JsBridgeInterface getStore();

    void reset();

    Map<String, String> getHeaders();
}
