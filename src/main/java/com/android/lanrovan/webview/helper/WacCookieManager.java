/*
 * Writes the SDK's cookies for every whitelisted host through whichever web engine provider is
 * current. The constructor seeds a session_id cookie and subscribes to session id changes and host
 * list updates, and each of these rewrites session_id. listenHostUpdates adds a second host
 * callback that resyncs the token cookies. The sync, clear and check methods all work on the same
 * four token cookie names per host.
 */
package com.android.lanrovan.webview.helper;

import android.text.TextUtils;

import com.android.lanrovan.webview.WebViewSDK;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import rx.Observable;

public class WacCookieManager {

    /**
     * Created when the class is first used, which needs WebViewSDK.init to have created the
     * PlanckContext first, because the constructor writes cookies through it.
     */
    private static WacCookieManager instance = new WacCookieManager();

    private WacCookieManager() {

        setCookieForAllHosts("session_id", PointTraceSessionManager.getInstance()
            .getSessionId());

        // session_id 变化了, cookies 需要 session_id
        PointTraceSessionManager.getInstance().addSessionChangeListener(this::onSessionIdChanged);
        // Host callbacks run in registration order, so this session rewrite happens before the
        // token resync that listenHostUpdates adds.
        HostWhiteListManager.getInstance().addCallback(this::onHostsLoaded);
    }

    void onSessionIdChanged(String oldSessionId, String newSessionId) {
        setCookieForAllHosts("session_id", newSessionId);
    }

    void onHostsLoaded(Boolean result) {
        setCookieForAllHosts("session_id", PointTraceSessionManager.getInstance().getSessionId());
    }

    public static WacCookieManager getInstance() {
        return instance;
    }

    public void listenHostUpdates() {
        HostWhiteListManager.getInstance().addCallback(this::onHostsDownloaded);
    }

    void onHostsDownloaded(Boolean result) {
        if (result) {
            // Observable.empty() completes as soon as it is subscribed and has no scheduler, so
            // the resync runs on the thread that delivered the callback.
            Observable
                .empty()
                .doOnCompleted(this::refreshAuthCookies)
                .subscribe(new SimpleSubscriber());
        }
    }

    void refreshAuthCookies() {
        syncAuthCookies();
    }


    public synchronized void syncAuthCookies() {
        // Nothing is written while logged out.
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            HostInfoExtractor extractor = SDKManager.getInstance().getExtractor();
            String[] hosts = HostWhiteListManager.getInstance().getHosts();
            for (String host : hosts) {
                // Each host gets the same token under four names; for token T these are wctk=T,
                // access_token=T, X-Access-Token=T and X-ACCESS-TOKEN=T.
                setCookie(host, String.format("%s=%s", "wctk", extractor.getAccessToken()));
                setCookie(host, String.format("%s=%s", "access_token", extractor.getAccessToken()));
                setCookie(host, String.format("%s=%s", "X-Access-Token", extractor.getAccessToken()));
                setCookie(host, String.format("%s=%s", "X-ACCESS-TOKEN", extractor.getAccessToken()));
            }

            setCookieForAllHosts("session_id", PointTraceSessionManager.getInstance().getSessionId());

            flushCookies();
        }
    }

    /**
     * Empty values overwrite the token cookies rather than deleting them, so hasAuthCookies no
     * longer finds a name=token match.
     */
    public synchronized void clearAuthCookies() {
        String[] hosts = HostWhiteListManager.getInstance().getHosts();
        for (String host : hosts) {
            setCookie(host, "wctk=");
            setCookie(host, "access_token=");
            setCookie(host, "X-Access-Token=");
            setCookie(host, "X-ACCESS-TOKEN=");
        }
        flushCookies();
    }

    private void setCookieForAllHosts(String key, String value) {
        String[] hosts = HostWhiteListManager.getInstance().getHosts();
        for (String host : hosts) {
            setCookie(host, key + "=" + value);
        }
        flushCookies();
    }

    /**
     * The host is passed as the cookie URL and also becomes the domain attribute. Host a.example
     * with wctk=T stores "wctk=T;domain=.a.example", which also covers its subdomains.
     */
    public void setCookie(String host, String cookie) {
        WebViewSDK.getPlanckContext().getProvider().getCookieManager().setCookie(host, cookie + ";domain=." + host);
    }

    public void flushCookies() {
        WebViewSDK.getPlanckContext().getProvider().getCookieManager().flushCookies();
    }

    /**
     * True only when the user is logged in and every host's cookie string contains all four
     * name=token pairs; an empty cookie or a missing pair returns false at once. When logged in
     * with no hosts it returns true. When two engines are active, stores that disagree read as
     * null and so count as missing.
     */
    public Boolean hasAuthCookies() {
        boolean hasAuthCookies = false;
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            hasAuthCookies = true;
            for (String host : HostWhiteListManager.getInstance().getHosts()) {
                String cookie = WebViewSDK.getPlanckContext().getProvider().getCookieManager().getCookie(host);

                if (TextUtils.isEmpty(cookie)) {
                    return false;
                }

                hasAuthCookies &= cookie.contains(String.format("%s=%s",
                        "wctk",
                        SDKManager.getInstance()
                                .getExtractor()
                                .getAccessToken()));
                hasAuthCookies &= cookie.contains(String.format("%s=%s",
                        "X-Access-Token",
                        SDKManager.getInstance()
                                .getExtractor()
                                .getAccessToken()));
                hasAuthCookies &= cookie.contains(String.format("%s=%s",
                        "X-ACCESS-TOKEN",
                        SDKManager.getInstance()
                                .getExtractor()
                                .getAccessToken()));
                hasAuthCookies &= cookie.contains(String.format("%s=%s",
                        "access_token",
                        SDKManager.getInstance()
                                .getExtractor()
                                .getAccessToken()));
                if (!hasAuthCookies) {
                    return false;
                }
            }
        }
        return hasAuthCookies;
    }
}
