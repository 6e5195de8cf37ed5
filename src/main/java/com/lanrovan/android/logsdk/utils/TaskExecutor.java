/*
 * Runs background work on one shared pool. execute submits at once, while postDelayed parks the
 * task as a Message on a private handler thread and submits it to the pool when the delay ends.
 * Tasks posted with the same what can be cancelled together before they fire. Scheduling failures
 * are swallowed, and getInstance creates the singleton lazily under a lock.
 */
package com.lanrovan.android.logsdk.utils;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统一执行任务入口
 */

public class TaskExecutor {
    /**
     * Created on first use by getExecutor and shared by every caller.
     */
    private static ThreadPoolExecutor executor;
    private static int threadPriority = Thread.MIN_PRIORITY;
    private static int corePoolSize = 2;
    private static int maxPoolSize = 10;
    private static int keepAliveSeconds = 60;
    /**
     * Shared by all factories, so thread names keep counting up across pools: Monitor:0, Monitor:1
     * and so on.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();
    public static TaskExecutor instance;
    private Handler handler;
    private HandlerThread handlerThread = new HandlerThread("Monitor");

    @TargetApi(9)
    private static ThreadPoolExecutor createExecutor(final int threadPriority, int corePoolSize, int maxPoolSize,
                                                     int keepAliveSeconds, int queueSize) {
        final BlockingQueue<Runnable> taskQueue;
        // A size of 0 or less means an unbounded queue; getExecutor always passes 500.
        if (queueSize > 0) {
            taskQueue = new LinkedBlockingQueue<Runnable>(queueSize);
        } else {
            taskQueue = new LinkedBlockingQueue<Runnable>();
        }
        // With the bounded queue, only the 2 core threads run until 500 tasks are waiting. After
        // that, up to 10 threads run, and beyond that the oldest waiting task is dropped to make
        // room for the new one.
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                taskQueue, new MonitorThreadFactory(threadPriority),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = createExecutor(threadPriority, corePoolSize, maxPoolSize, keepAliveSeconds, 500);
        }
        return executor;
    }

    static class MonitorThreadFactory implements ThreadFactory {
        private int priority;

        public MonitorThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int i = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, "Monitor:" + i);
            thread.setPriority(this.priority);
            return thread;
        }
    }

    public static synchronized TaskExecutor getInstance() {

        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;

    }

    private TaskExecutor() {
        // The handler thread must be started before getLooper can return its looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.obj != null && msg.obj instanceof Runnable) {
                        // The delayed task runs on the pool, not on the handler thread, so slow
                        // tasks never hold up other pending messages.
                        getExecutor().submit((Runnable) msg.obj);
                    }
                } catch (Throwable e) {
                }
            }
        };
    }

    public final void postDelayed(int what, Runnable task, long delay) {
        try {
            // The what value tags the message so that cancelMessages and hasMessages can find it
            // later.
            Message msg = Message.obtain(handler, what);
            msg.obj = task;
            handler.sendMessageDelayed(msg, delay);
        } catch (Exception e) {
        }
    }

    public final void cancelMessages(int what) {
        // Only removes tasks that have not yet been handed to the pool.
        handler.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public void execute(final Runnable runnable) {
        try {
            ThreadPoolExecutor executor = getExecutor();
            // submit wraps the task in a Future, so an exception the task throws is held in that
            // discarded Future and never reported.
            executor.submit(runnable);
        } catch (Throwable e) {
        }
    }

}
