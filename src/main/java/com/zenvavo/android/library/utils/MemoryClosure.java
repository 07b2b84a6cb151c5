package com.zenvavo.android.library.utils;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closure class to observe memory usage.
 * 
 * The check memory method is used to fire the onLowMemory() method. After the
 * onLowMemory() the memory will be checked for freeing.
 *
 */
public abstract class MemoryClosure
{
	private interface IMemoryChecker
	{
		public boolean memReached();

		public void verbose();
	}

	private final static Logger LOGGER = LoggerFactory.getLogger(MemoryClosure.class);

	private class RuntimeMemoryChecker implements IMemoryChecker
	{
		@Override
		public boolean memReached()
		{
			/*
			 * So in fact there is a max of memory in which I want to try to stay so I don't run in an OOM. So I have to
			 * calculate when the current memory hits the threshhold and after that I have to free memory up to the
			 * minimum threshhold. But how? The freeMemory() of the runtime will / should represent the critical memory,
			 * so the allocated memory in fact. So I have to build a threshhold on top of the maximum minus my critical
			 * size. Means: max - threshold = critical threshold
			 */
			Runtime runtime = Runtime.getRuntime();

			// Check if threshold was reached
			if (!threshholdReached)
			{
				// The first phase compares the allocated heap with max minus reserve. For example,
				// with a 64 MB max and a 10 MB reserve it triggers above 54 MB.
				if (Runtime.getRuntime().totalMemory() > maxThreshold)
				{
					LOGGER.debug("Threshhold reached. Free memory.");
					threshholdReached = true;
					return true;
				}
			}
			else
			{
				// After the first trigger, low memory is reported whenever free space inside the
				// allocated heap is below the reserve.
				if (runtime.freeMemory() < minThreshold)
				{
					// Go in low mem and delete unused.
					LOGGER.debug("Free memory.");
					return true;
				}
			}

			return false;
		}

		@Override
		public void verbose()
		{
			Runtime rt = Runtime.getRuntime();
			LOGGER.debug("---Running Runtime checker---");
			// 1048576 bytes is one megabyte. Integer division drops fractions here, unlike the
			// float division in printMemory.
			LOGGER.debug("---Threshold: " + maxThreshold / 1048576 + "---");
			LOGGER.debug("---Current mem max: " + rt.maxMemory() / 1048576 + "---");
			LOGGER.debug("---Current mem free: " + rt.freeMemory() / 1048576 + "---");
			LOGGER.debug("---Current mem total: " + rt.totalMemory() / 1048576 + "---");
			LOGGER.debug("-----------------------------");
		}
	}

	private class DebugMemoryChecker implements IMemoryChecker
	{
		@Override
		public boolean memReached()
		{
			// The native heap allocation is compared with a threshold derived from the Java
			// runtime's maxMemory.
			return Debug.getNativeHeapAllocatedSize() > maxThreshold;
		}

		@Override
		public void verbose()
		{
			LOGGER.debug("---Running Debug checker---");
			LOGGER.debug("---Threshold: " + maxThreshold / 1048576 + "---");
			LOGGER.debug("---Current mem try max: " + Debug.getNativeHeapAllocatedSize() / 1048576 + "---");
			LOGGER.debug("---Current mem try free: " + Debug.getNativeHeapFreeSize() / 1048576 + "---");
			LOGGER.debug("---Current mem try total: " + Debug.getNativeHeapSize() / 1048576 + "---");
			LOGGER.debug("---------------------------");
		}
	}

	private long minThreshold = 0;
	private long maxThreshold = 0;
	private IMemoryChecker memoryChecker;

	/**
	 * This flag is static and shared by all instances. Only the runtime checker sets it, and
	 * nothing resets it.
	 */
	private static boolean threshholdReached = false;

	public static long calculateThreshold(Context ctx)
	{
		long threshhold;

		// A memory class of 24 or less reserves 5 MB, and anything higher reserves 10 MB.
		if (Utils.getMemoryClass(ctx) <= 24)
			threshhold = 5 * 1024 * 1024;
		else
			threshhold = 10 * 1024 * 1024;

		return threshhold;
	}

	public MemoryClosure(Context ctx)
	{
		this(calculateThreshold(ctx));
	}

	public MemoryClosure(long minFreeSizeBytes)
	{
		Runtime rt = Runtime.getRuntime();
		this.maxThreshold = rt.maxMemory() - minFreeSizeBytes;
		this.minThreshold = minFreeSizeBytes;

		// SDK levels 10 and below use the native heap checker.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			this.memoryChecker = new DebugMemoryChecker();
		}
		else
		{
			this.memoryChecker = new RuntimeMemoryChecker();
		}

		memoryChecker.verbose();
	}

	protected boolean checkMem()
	{
		// The state is logged before and after onLowMemory to show its effect. The method returns
		// true even if nothing was freed.
		if (this.memoryChecker.memReached())
		{
			LOGGER.debug("Memory limit reached!");
			memoryChecker.verbose();
			onLowMemory();
			memoryChecker.verbose();
			return true;
		}

		return false;
	}

	public static String printMemory()
	{
		StringBuilder builder = new StringBuilder();

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			builder.append("---Running Debug checker---\n");
			builder.append("---Current mem try max: " + Debug.getNativeHeapAllocatedSize() / 1048576f + "---\n");
			builder.append("---Current mem try free: " + Debug.getNativeHeapFreeSize() / 1048576f + "---\n");
			builder.append("---Current mem try total: " + Debug.getNativeHeapSize() / 1048576f + "---\n");
			builder.append("---------------------------\n");
		}
		else
		{
			Runtime rt = Runtime.getRuntime();
			builder.append("---Running Runtime checker---\n");
			builder.append("---Current mem max: " + rt.maxMemory() / 1048576f + "---\n");
			builder.append("---Current mem free: " + rt.freeMemory() / 1048576f + "---\n");
			builder.append("---Current mem total: " + rt.totalMemory() / 1048576f + "---\n");
			builder.append("-----------------------------\n");
		}

		return builder.toString();
	}

	protected abstract void onLowMemory();
}
