/*
 * Base for URL intercepts: matchesUrl decides, and a match invokes stop before returning true, so
 * a runUntilStop loop skips later middlewares.
 */
package unnamed;

public abstract class UrlMatchMiddleware implements UrlInterceptMiddleware {

    @Override
    public boolean shouldOverrideUrl(BridgeContext bridgeContext, String url, Callback2 stop) {
        boolean match = matchesUrl(bridgeContext, url);
        if (match) {
            stop.invoke();
        }
        return match;
    }

    /**
     * 是否满足条件
     */
    public abstract boolean matchesUrl(BridgeContext bridgeContext, String url);
}
