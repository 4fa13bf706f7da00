/*
 * Wraps a ThreadPoolExecutor built once in the constructor from the given core size, maximum size
 * and keep-alive, with an unbounded LinkedBlockingQueue, the default thread factory and a discard
 * policy for rejected tasks. Every other method forwards directly to that executor. Because the
 * unbounded queue never fills, the pool never starts threads beyond the core count, and a task
 * passed to execute after shutdown is dropped without an exception.
 */
package com.lanveria.jsontoview.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadProxy {
	private ThreadPoolExecutor threadPoolExecutor;

	/**
	 * 核心线程
	 */
	private int corePoolSize;
	/**
	 * 最大线程
	 */
	private int maximumPoolSize;
	/**
	 * 存活时间
	 */
	private long keepAliveTime;

	/**
	 * keepAliveTime arrives as an int, is widened to long, and is read in milliseconds, so 3000
	 * means three seconds.
	 */
	public ThreadProxy(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
		this.corePoolSize = corePoolSize;// 核心
		this.maximumPoolSize = maximumPoolSize;// 最大
		this.keepAliveTime = keepAliveTime;// 存活时间

		initThreadPool();
	}

	/**
	 * 初始化线程池
	 */
	private void initThreadPool() {
		TimeUnit unit = TimeUnit.MILLISECONDS;// 时间的单位:毫秒
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		ThreadFactory threadFactory = Executors.defaultThreadFactory();
		// DiscardPolicy drops a rejected task without throwing, so a caller of execute gets no
		// signal that the task did not run.
		RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
		if (null == threadPoolExecutor || threadPoolExecutor.isShutdown()
				|| threadPoolExecutor.isTerminated()) {

			synchronized (this) {
				if (null == threadPoolExecutor || threadPoolExecutor.isShutdown()
						|| threadPoolExecutor.isTerminated()) {

					// 核心线程池的数量;线程池里面维护的线程的数量
					// 最大线程数:核心线程+临时线程
					threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
							keepAliveTime, unit, workQueue, threadFactory, handler);
				}
			}
		}
	}

	/**
	 * 执行线程并返回Future对象
	 */
	public Future<?> submit(Runnable run) {
		// The executor wraps run in a Future, so an exception thrown by run is captured in that
		// Future instead of reaching the worker thread.
		return threadPoolExecutor.submit(run);
	}

	/**
	 * 执行线程
	 */
	public void execute(Runnable run) {
		threadPoolExecutor.execute(run);
	}

	public boolean remove(Runnable run) {
		// Removes only a task still waiting in the queue; a task that is already running is
		// unaffected.
		return threadPoolExecutor.remove(run);
	}

	/**
	 * 尝试停止正在执行的线程，并返回等待执行的线程集合。
	 */
	public List<Runnable> shutdownNow() {
		return threadPoolExecutor.shutdownNow();
	}

	/**
	 * 将尚未完成的线程（包括被挂起的线程），继续执行完成
	 */
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}
}
