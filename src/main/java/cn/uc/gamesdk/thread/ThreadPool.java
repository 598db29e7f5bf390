/*
 * Keeps one shared static executor for background work, built when the class loads and rebuilt by
 * init after shutdown. execute quietly drops tasks whenever no live executor exists. Because the
 * queue is unbounded, the pool stays at two threads and queues further tasks rather than growing
 * toward five.
 */
package cn.uc.gamesdk.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	private static final String TAG = ThreadPool.class.getSimpleName();

	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 5;
	private static final long KEEP_ALIVE_SECONDS = 60;

	private static ExecutorService executor;

	static {
		init();
	}

	private static boolean isAvailable() {
		return executor != null  && !executor.isShutdown();
	}

	public static void init() {
		if (!isAvailable()) {
			ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
					CORE_POOL_SIZE,
					MAX_POOL_SIZE,
					KEEP_ALIVE_SECONDS,
					TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>()
					);
			// Lets even the two core threads end after 60 idle seconds, so an idle pool holds no
			// threads.
			threadPoolExecutor.allowCoreThreadTimeOut(true);
			executor = threadPoolExecutor;
		}
	}

	public static void execute(Runnable command) {
		if (isAvailable()) {
			try {
				executor.execute(command);
			} catch (Exception e) {
				// A rejection, for example after a concurrent shutdown, is logged rather than
				// thrown to the caller.
				Log.w(TAG, "execute", e);
			}
		}
	}

	public static void shutdown() {
		if (executor != null) {
			if (!executor.isShutdown()) {
				executor.shutdown();
			}
			// Clearing the field is what lets init build a new executor; tasks already queued on
			// the old one still run, since shutdown does not cancel them.
			executor = null;
		}
	}
}
