/*
 * Lazily creates a single shared ThreadProxy with two core threads, two maximum threads and a 3000
 * ms keep-alive, using double-checked locking, and returns it to every caller.
 */
package com.lanveria.jsontoview.factory;

import com.lanveria.jsontoview.proxy.ThreadProxy;

public class ThreadPoolFactory {

	private static ThreadProxy threadPool;

	private ThreadPoolFactory() {

	}

	public static ThreadProxy getThreadPool() {
		if (threadPool == null) {

			synchronized (ThreadPoolFactory.class) {
				if (threadPool == null) {
					threadPool = new ThreadProxy(2, 2, 3000);
				}
			}
		}

		return threadPool;
	}

}
