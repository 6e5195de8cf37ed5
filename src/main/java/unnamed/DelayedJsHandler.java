/*
 * Registers one JS handler under its event name the first time the lifecycle chain reaches this
 * middleware, since it builds on OnceMiddleware. The registration delay is 3000 ms when needsDelay
 * is true and 0 otherwise, and the chain then continues.
 */
package unnamed;

public abstract class DelayedJsHandler extends OnceMiddleware {

    @Override
    public void onceHandle(BridgeContext bridgeContext, Callback2 stop, ArgumentList next) {
        int delayMillis = needsDelay() ? 3000 : 0;

        HandlerRegistry.RegisterOptions options = new HandlerRegistry.RegisterOptions();
        options.delayMillis = delayMillis;

        HandlerRegistry.register(getEventName(), getHandler(), options);
        next.proceed();
    }

    /**
     * 是否延迟3000ms注册handler
     */
    public abstract boolean needsDelay();

    /**
     * 注册handler的key
     */
    public abstract String getEventName();

    /**
     * 注册的handler
     */
    public abstract JsHandler getHandler();
}
