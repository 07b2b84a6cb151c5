/*
 * Times code two ways: an instance runs a Runnable a fixed number of times and returns the mean in
 * milliseconds, while the static pair keys a start time by thread id in a shared map and returns
 * elapsed milliseconds on stop.
 */
package com.zenvavo.android.library.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calculates the time for a piece of code.
 *
 */
public class TimeMeasurement
{
	private int times;
	private Runnable runnable;
	private static Map<Long, Long> timeMap = new ConcurrentHashMap<>();
	
	public TimeMeasurement(int times, Runnable runnable)
	{
		super();
		this.times = times;
		this.runnable = runnable;
	}
	
	/**
	 * Measure the runnable.
	 * 
	 * @return Mean for the runnable in milliseconds.
	 */
	public long start()
	{
		double time = 0;
		
		for (int i = 0; i < this.times; i++ )
		{
			long before = System.currentTimeMillis();
			this.runnable.run();
			long after = System.currentTimeMillis();
			time += (after - before);
		}
		
		return (long)(time / this.times);
	}
	
	public static void startMeasurement()
	{
		long tid = Thread.currentThread().getId();
		timeMap.put(tid,System.currentTimeMillis());
	}
	
	public static long stopMeasurement()
	{
		long end = System.currentTimeMillis();
		
		long tid = Thread.currentThread().getId();
		// remove clears the entry, so a second stop on the same thread, or a stop without a start,
		// returns 0.
		Long startime = timeMap.remove(tid);
		
		if (startime != null && startime != 0)
			return end - startime;
		else
			return 0;
	}
}
