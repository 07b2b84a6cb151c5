/*
 * Holds public, mutable fields with defaults, from which a ScaledImageCache builds its loader
 * pool. Change them before handing the instance over.
 */
package com.zenvavo.android.library.utils.image;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Settings for the loader pool of {@link ScaledImageCache}. Each instance has its own queue, so an
 * instance serves one pool. With the default unbounded queue the pool stays at coreThreads.
 */
public class ThreadPoolConfiguration {
	public int coreThreads = 3;
	public int maxThreads = 3;
	/**
	 * Idle time in milliseconds before a thread above coreThreads ends.
	 */
	public long keepAliveTime = 10000;
	public BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
}
