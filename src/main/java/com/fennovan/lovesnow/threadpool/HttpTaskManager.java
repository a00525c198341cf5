package com.fennovan.lovesnow.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one pool that runs the app's network and image work off the main thread. Results go back
 * to the screens through their Handlers.
 */
public class HttpTaskManager {

	/**
	 * Worker threads in the pool; further tasks wait in its queue.
	 */
	private static final int POOL_SIZE = 5;

	private static HttpTaskManager instance;

	private final ExecutorService executor;

	private HttpTaskManager() {
		// Daemon threads, so pending work never keeps the process alive on its own.
		executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "HttpTask-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized HttpTaskManager getInstance() {
		if (instance == null) {
			instance = new HttpTaskManager();
		}
		return instance;
	}

	/**
	 * Queues the task on the pool; the Future tells when it has run.
	 */
	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}
}
