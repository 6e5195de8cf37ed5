/*
 * Keeps one process-wide ordered list of middlewares and runs it in two ways. `run` and `execute`
 * walk the list asynchronously: each middleware gets a `Next` that starts the following one and a
 * `Stop` that ends the walk. The `Observable` emits one null and completes when the list runs out
 * or `Stop` is called. `runUntilStop` calls each middleware synchronously in order and breaks
 * after the first one that calls `stop`. The list is read by index while a walk is in progress, so
 * additions made during a walk are seen by it.
 */
package com.android.lanrovan.webview.middleware;

import android.os.Looper;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.lanrovan.lib.common.assist.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.functions.Func4;

/**
 * 中间件管理器,所有中间件都会通过这个类来执行
 */
public class MiddlewareManager {
    private static final MiddlewareManager instance = new MiddlewareManager();
    /**
     * Read live by index during a walk, so a null entry ends the asynchronous walk at that point.
     */
    private List<IMiddleWare> middlewares = new ArrayList<>();

    private MiddlewareManager() {

    }

    public static MiddlewareManager getInstance() {
        return instance;
    }

    public void addMiddlewares(List<IMiddleWare> middleware) {
        this.middlewares.addAll(middleware);
    }

    public void addMiddleware(IMiddleWare middleware) {
        this.middlewares.add(middleware);
    }

    /**
     * Inserting at 0 shifts every index, including the one a walk in progress will read next.
     */
    public void addMiddlewareFirst(IMiddleWare middleware) {
        this.middlewares.add(0, middleware);
    }

    /**
     * 提供了中间件输出结构体,需要不同的输出调用者可以自行传递
     */
    public <R> Observable run(WacWebViewContext context, Func4<IMiddleWare, WacWebViewContext, Stop, Next, R> middlewareCallback) {
        // Nothing runs until subscription. The walk starts on the subscribing thread, and
        // emissions are delivered on the Android main thread. With an empty list the result
        // completes at once.
        return Observable.create(subscriber -> runAll(context, middlewareCallback, subscriber)).observeOn(AndroidSchedulers.mainThread());
    }

    final void runAll(WacWebViewContext wacWebViewContext, Func4 middlewareCallback, Subscriber subscriber) {
        runAt(0, subscriber, wacWebViewContext, middlewareCallback);
    }

    public <R> void execute(WacWebViewContext wacWebViewContext, Func4<IMiddleWare, WacWebViewContext, Stop, Next, R> func4) {
        // The single null item is ignored; errors go through `SimpleSubscriber` and are then
        // logged.
        run(wacWebViewContext, func4).subscribe(new SimpleSubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.error("MiddlewareManager", "middleware error", e);
            }
        });
    }

    private <R> void runAt(int index, Subscriber subscriber, WacWebViewContext wacWebViewContext, Func4<IMiddleWare, WacWebViewContext, Stop, Next, R> middlewareCallback) {
        // Past the end, or at a null entry, the walk completes normally, so any middleware after a
        // null entry never runs.
        if (isInvalidIndex(index)) {
            emitAndComplete(subscriber);
        } else {
            Next next = new Next() {
                /**
                 * 防止 next() 被重复调用
                 */
                private boolean called;

                @Override
                public synchronized void proceed() {
                    if (called) {
                        // Each middleware gets its own `Next`, so this guard covers only that
                        // middleware's calls.
                        throw new IllegalStateException("you call next() more than once");
                    }
                    called = true;
                    // 第一个、每隔 30 个或不在主线程时切到主线程异步执行，避免递归调用栈过深
                    if (index == 0 || index % 30 == 0 || Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        Observable.empty().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
                            @Override
                            public void onCompleted() {
                                MiddlewareManager.this.runAt(index + 1, subscriber, wacWebViewContext, middlewareCallback);
                            }
                        });
                    } else {
                        MiddlewareManager.this.runAt(index + 1, subscriber, wacWebViewContext, middlewareCallback);
                    }
                }
            };
            // Completes the subscriber now, so no later middleware in the walk is reached through
            // this path.
            Stop stop = () -> {
                finish(subscriber);
            };
            IMiddleWare curMiddleware = middlewares.get(index);
            // The callback picks which hook of the middleware to call. Unless `next` or `stop` is
            // eventually called, the `Observable` never completes.
            middlewareCallback.call(curMiddleware, wacWebViewContext, stop, next);
        }
    }

    /**
     * 中断后续中间件并结束
     *
     * @param subscriber
     */
    private void finish(Subscriber subscriber) {
        emitAndComplete(subscriber);
    }

    /**
     * Built fresh for each middleware in `runUntilStop`, so one middleware's stop flag cannot
     * carry over to the next.
     */
    class StopWrapper {
        public boolean stopped = false;
        public Stop stop = () -> stopped = true;

        private StopWrapper() {}
    }

    /**
     * Returns the last result produced: that of the middleware that stopped, or of the final
     * middleware if none stopped, or null for an empty list. For example, with three middlewares
     * where the second calls `stop`, the second's result is returned and the third is never
     * called.
     */
    public <R> R runUntilStop(Func2<IMiddleWare, Stop, R> middlewareCallback) {
        R r = null;
        for (IMiddleWare curMiddleWare : middlewares) {
            StopWrapper stopWrapper = new StopWrapper();
            r = middlewareCallback.call(curMiddleWare, stopWrapper.stop);
            if (stopWrapper.stopped) {
                if (Log.debugEnabled) {
                    Log.debug("MiddlewareManager", "middleware " + curMiddleWare + " call stop.stop()");
                }
                break;
            }
        }
        return r;
    }

    private void emitAndComplete(Subscriber subscriber) {
        // Always emits a single null, so subscribers learn only that the walk ended, not which
        // middleware ended it.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    private boolean isInvalidIndex(int index) {
        return index < 0 || index >= middlewares.size() || middlewares.get(index) == null;
    }
}
