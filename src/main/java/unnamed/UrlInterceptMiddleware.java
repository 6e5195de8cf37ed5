package unnamed;

/**
 * Returning true intercepts the URL. UrlMatchMiddleware also calls stop when it does.
 */
public interface UrlInterceptMiddleware extends InvocationState {

    /**
     * 待加载的URL
     * @param bridgeContext bridge上下文
     * @param url 待加载的url
     * @param stop 调用时表示不继续进入后续handler
     * @return 是否拦截处理url
     */
    boolean shouldOverrideUrl(BridgeContext bridgeContext, String url, Callback2 stop);
}
