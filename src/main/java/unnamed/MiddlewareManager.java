/*
 * Keeps one process-wide ordered list of middlewares and runs it in two ways. runChain returns an
 * Observable2 that, on each subscription, walks the list from index 0 and hands each middleware to
 * the caller's handler with a stop callback and a one-shot next callback. next advances; stop
 * completes the subscriber at once, and so does reaching the end, through onNext(null) then
 * onCompleted. runUntilStop instead loops synchronously, keeping the handler's return value, until
 * a middleware invokes its stop callback.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MiddlewareManager {

    private static final MiddlewareManager INSTANCE = new MiddlewareManager();

    /**
     * Insertion order is run order, and nothing removes duplicates, so a middleware added twice
     * runs twice.
     */
    private List<InvocationState> middlewares = new ArrayList<>();

    private MiddlewareManager() {
    }

    public static MiddlewareManager getInstance() {
        return INSTANCE;
    }

    public void addMiddlewares(List<InvocationState> middlewares) {
        this.middlewares.addAll(middlewares);
    }

    public void addMiddleware(InvocationState invocationState) {
        middlewares.add(invocationState);
    }

    public <R> Observable2 runChain(BridgeContext bridgeContext,
                                       final Function4<InvocationState, BridgeContext, Callback2, ArgumentList, R> handler) {
        Observable2.OnSubscribe onSubscribe = RunChainAction.create(this, bridgeContext, handler);
        return Observable2.create(onSubscribe)
                .observeOn(AndroidSchedulers.mainThread());
    }

    final void runChainWith(BridgeContext bridgeContext,
                      final Function4 handler,
                      Subscriber2 subscriber) {
        runFrom(0, subscriber, bridgeContext, handler);
    }

    public <R> void runChainLogged(BridgeContext bridgeContext,
            Function4<InvocationState, BridgeContext, Callback2, ArgumentList, R> handler) {
        runChain(bridgeContext, handler).subscribe(new ApiSubscriber() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Logger.errorThrowable("MiddlewareManager", "middleware error", throwable);
            }
        });
    }

    private <R> void runFrom(final int index,
                             final Subscriber2 subscriber,
                             final BridgeContext bridgeContext,
                             final Function4<InvocationState, BridgeContext, Callback2, ArgumentList, R> handler) {
        // An index below zero, past the end, or at a null entry completes the chain, so a null in
        // the list cuts off everything after it, and an empty list completes the subscriber
        // immediately.
        if (isEndOfChain(index)) {
            emitCompleted(subscriber);
            return;
        }

        ArgumentList nextHandler = new ArgumentList() {

            private boolean called;

            @Override
            public synchronized void proceed() {
                if (called) {
                    throw new IllegalStateException("you call next() more than once");
                }
                called = true;
                // Recursion stays synchronous only on the main thread and only when index is not a
                // multiple of 30. Indexes 0, 30, 60 and so on go through a main-thread post
                // instead, so the synchronous call stack grows by at most about 30 middlewares
                // before unwinding.
                if (index % 30 != 0 &&
                        Looper.getMainLooper().getThread() == Thread.currentThread()) { // on main thread
                    runFrom(index + 1, subscriber, bridgeContext, handler);
                } else { // every 30 steps or off the main thread, continue asynchronously on the main thread
                    Observable2.empty()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber() {
                                @Override
                                public void onCompleted() {
                                    runFrom(index + 1, subscriber, bridgeContext, handler);
                                }
                            });
                }
            }
        };

        // Invoking this stop callback completes the subscriber without running any later
        // middleware.
        Callback2 completion = NextStepCallback.create(this, subscriber);
        handler.apply(middlewares.get(index), bridgeContext, completion, nextHandler);
    }

    final void completeChain(Subscriber2 subscriber) {
        emitCompleted(subscriber);
    }

    class StopSignal {

        public boolean stopped = false;
        public Callback2 stopHandle;

        private StopSignal() {
            stopHandle = StopCallback2.create(this);
        }

        final void stop() {
            stopped = true;
        }
    }

    /**
     * 顺序执行列表里的middleware，直到某个middleware调用stop，返回最后一次执行的返回值
     */
    public <R> R runUntilStop(BiFunction<InvocationState, Callback2, R> handler) {
        // Returns null for an empty list; otherwise it returns the value from the last middleware
        // run. Example: with three middlewares where the second calls stop, the second's value
        // comes back and the third never runs.
        R value = null;
        for (InvocationState invocationState : middlewares) {
            StopSignal stopSignal = new StopSignal();
            value = handler.apply(invocationState, stopSignal.stopHandle);
            if (stopSignal.stopped) {
                if (Logger.enabled) {
                    Logger.debug("MiddlewareManager", "middleware " + invocationState + " call stop.stop()");
                }
                break;
            }
        }
        return value;
    }

    private void emitCompleted(Subscriber2 subscriber) {
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    private boolean isEndOfChain(int index) {
        return index < 0 || index >= middlewares.size() || middlewares.get(index) == null;
    }
}
