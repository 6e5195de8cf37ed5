/*
 * Runs monitor work off the caller's thread through one lazily created singleton. Delayed tasks
 * are posted as messages to a dedicated handler thread and tagged with a type such as MSG_STORE or
 * MSG_UPLOAD, so pending ones can be queried or cancelled by type. When a message fires, its
 * Runnable is passed to a shared low-priority thread pool, which submit also feeds directly.
 * Failures while posting or submitting are swallowed.
 */
package com.lanrovan.android.monitorsdk.utils;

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

public class TaskExecutor {
	public static TaskExecutor instance;


	protected static final String TAG = "TaskExecutor";

	private static ThreadPoolExecutor threadPoolExecutor;

	public static final int MSG_STORE = 0;
	public static final int MSG_UPLOAD = 1;

	/**
	 * 线程的优先级
	 */
	private static int prop = Thread.MIN_PRIORITY;
	/**
	 * 核心线程的数量
	 */
	private static int CORE_POOL_SIZE = 2;
	/**
	 * 线程总数
	 */
	private static int MAX_POOL_SIZE = 10;
	/**
	 * 空闲线程存活的时间
	 */
	private static int KEEP_ALIVE_TIME = 60;

	private static final int QUEENCOUNT = 500;

	private static final AtomicInteger integer = new AtomicInteger();

	@TargetApi(9)
	private static ThreadPoolExecutor createExecutor(int prop,
			int initThreadCount, int macThreadCount, int aliveTime,
			int queenCount) {
		BlockingQueue<Runnable> queen;
		// A count of zero or less gives an unbounded queue, and the pool then never grows beyond
		// its core threads.
		if (queenCount > 0) {

			queen = new LinkedBlockingQueue<Runnable>(queenCount);
		} else {
			queen = new LinkedBlockingQueue<Runnable>();
		}
		MThreadFactory factory = new MThreadFactory(prop);
		// Because the queue is bounded, threads beyond the 2 core ones start only once 500 tasks
		// are waiting. When the queue is full and 10 threads run, the oldest queued task is
		// dropped to admit the new one.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				initThreadCount, macThreadCount, aliveTime,
				TimeUnit.SECONDS, queen, factory,
				new ThreadPoolExecutor.DiscardOldestPolicy()

		);
		return executor;

	}

	private static synchronized ThreadPoolExecutor getDefaulThreadPoolExecutor() {
		if (null == threadPoolExecutor)
			threadPoolExecutor = createExecutor(prop, CORE_POOL_SIZE,
					MAX_POOL_SIZE, KEEP_ALIVE_TIME, QUEENCOUNT);
		return threadPoolExecutor;
	}

	static class MThreadFactory implements ThreadFactory {

		public MThreadFactory(int proiority) {
			this.priority = proiority;
		}

		private int priority;

		@Override
		public Thread newThread(Runnable r) {
			// The static counter numbers threads across all factories, giving the names Monitor:0,
			// Monitor:1 and so on.
			int index = TaskExecutor.integer.getAndIncrement();
			Thread thread = new Thread(r, "Monitor:" + index);
			// At Thread.MIN_PRIORITY (prop) monitor work yields to app threads.
			thread.setPriority(priority);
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
		 // mHandlerThread is set by its field initializer, which runs before this body. It must be
		 // started first, because getLooper returns null for a thread that is not alive.
		 mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (null != msg.obj && msg.obj instanceof Runnable)
						TaskExecutor.getDefaulThreadPoolExecutor().submit(
								(Runnable) msg.obj);
				} catch (Throwable e) {
				}
			}

		};
	}

	private Handler mHandler;
	private HandlerThread mHandlerThread = new HandlerThread("Monitor");

	public final void postDelayed(int handType, Runnable r, long delayMillis) {
		try {
			Message msg = Message.obtain(mHandler, handType);
			msg.obj = r;
			mHandler.sendMessageDelayed(msg, delayMillis);
		} catch (Exception e) {
		}

	}

	/**
	 * Cancels only messages of this type that are still waiting; tasks already handed to the pool
	 * keep running.
	 */
	public final void removeCallbacks(int handType) {

		mHandler.removeMessages(handType);

	}

	public final boolean hasCallbacks(int handType) {
		return mHandler.hasMessages(handType);
	}

	public void submit(Runnable task){
	 try{
		 TaskExecutor.getDefaulThreadPoolExecutor().submit(task);
	 }catch (Throwable t){

	 }
	}

}
