/*
 * Keeps a login token in the web session's cookie store for every host on a whitelist. Once the
 * whitelist reports ready, a sync writes the token under four cookie names per host and then
 * flushes the store. Clearing overwrites the same four names with empty values, and isCookieSynced
 * reads the cookies back to compare them with the current token. All access goes through one
 * shared instance.
 */
package unnamed;

import rx.Subscriber;

import rx.Observable;


import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

public class WebCookieManager {
    /**
     * Created eagerly when the class loads; with the private constructor, this is the only
     * instance.
     */
    private static WebCookieManager instance = new WebCookieManager();

    private WebCookieManager() {
    }

    public static WebCookieManager getInstance() {
        return instance;
    }

    /**
     * Each ready notification from the whitelist manager is routed to onWhiteListReady.
     */
    public void observeWhiteList() {
        HostWhiteListManager.getInstance().addListener(o -> onWhiteListReady((Boolean) o));
    }

    final void onWhiteListReady(Boolean o) {
        // Only a true notification starts a sync; false does nothing.
        if (o) {
            Observable.getInstance().fromAction(() -> {
                syncCookiesOnMainThread();
            }).subscribe(new Subscriber());
        }

    }

    final void syncCookiesOnMainThread() {
        syncCookies();
    }

    /**
     * Synchronized with clearCookies, so a sync and a clear on this instance never interleave. It
     * does nothing while logged out and flushes once, after every host is written.
     */
    public synchronized void syncCookies() {
        if (SdkManager.getInstance().getConfig().isLogin()) {
            HostConfig config = SdkManager.getInstance().getConfig();
            String[] hosts = HostWhiteListManager.getInstance().getHosts();
            int length = hosts.length;

            for (int i = 0; i < length; ++i) {
                String host = hosts[i];
                this.setCookie(host, String.format("%s=%s", "wctk", config.getUserToken()));
                this.setCookie(host, String.format("%s=%s", "access_token", config.getUserToken()));
                this.setCookie(host, String.format("%s=%s", "X-Access-Token", config.getUserToken()));
                this.setCookie(host, String.format("%s=%s", "X-ACCESS-TOKEN", config.getUserToken()));
            }

            this.flushCookies();
        }
    }

    /**
     * Unlike syncCookies, this runs without a login check.
     */
    public synchronized void clearCookies() {
        String[] hosts = HostWhiteListManager.getInstance().getHosts();
        int length = hosts.length;

        for (int i = 0; i < length; ++i) {
            String host = hosts[i];
            this.setCookie(host, "wctk=");
            this.setCookie(host, "access_token=");
            this.setCookie(host, "X-Access-Token=");
            this.setCookie(host, "X-ACCESS-TOKEN=");
        }

        this.flushCookies();
    }

    @VisibleForTesting
    public void setCookie(String host, String cookie) {
        // For example, host "example.com" and cookie "wctk=abc" store
        // "wctk=abc;domain=.example.com", so the cookie is scoped to the domain with a leading
        // dot.
        DefaultUrlOpener.getInstance().getSession().getCookieManager().setCookie(host, cookie + ";domain=." + host);
    }

    private void flushCookies() {
        DefaultUrlOpener.getInstance().getSession().getCookieManager().flush();
    }

    /**
     * When logged in with an empty host list, the loop is skipped and the result is true.
     */
    public Boolean isCookieSynced() {
        if (SdkManager.getInstance().getConfig().isLogin()) {
            String[] hosts = HostWhiteListManager.getInstance().getHosts();
            boolean synced = true;

            for (String host : hosts) {
                String cookie = DefaultUrlOpener.getInstance().getSession().getCookieManager().getCookie(host);
                if (TextUtils.isEmpty(cookie)) {
                    return false;
                }

                // A substring match, so a stored "wctk=abcd" also satisfies token "abc". The
                // non-short-circuit & still evaluates all four checks.
                synced = synced & cookie.contains(String.format("%s=%s", new Object[]{"wctk", SdkManager.getInstance().getConfig().getUserToken()})) & cookie.contains(String.format("%s=%s", new Object[]{"X-Access-Token", SdkManager.getInstance().getConfig().getUserToken()})) & cookie.contains(String.format("%s=%s", new Object[]{"X-ACCESS-TOKEN", SdkManager.getInstance().getConfig().getUserToken()})) & cookie.contains(String.format("%s=%s", new Object[]{"access_token", SdkManager.getInstance().getConfig().getUserToken()}));
                if (!synced) {
                    return false;
                }
            }

            return synced;
        } else {
            return false;
        }
    }
}
