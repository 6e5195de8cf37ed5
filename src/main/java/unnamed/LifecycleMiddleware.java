package unnamed;

/**
 * An implementation calls stop or next. next may be called once only.
 */
public interface LifecycleMiddleware extends InvocationState {

    /**
     * 生命周期的处理
     *
     * @param bridgeContext bridge上下文
     * @param stop 调用时表示不继续进入后续handler
     * @param next 调用结束后返回此方法执行后续handler
     */
    void handle(BridgeContext bridgeContext, Callback2 stop, ArgumentList next);
}
