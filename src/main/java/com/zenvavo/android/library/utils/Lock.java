package com.zenvavo.android.library.utils;

/**
 * The lock class for locking something....
 * 
 * This class uses a thread safe counter where all increase and decrease methods
 * are synchronized. This allows to avoid concurrent counter setting.
 *
 */
public class Lock
{
	public interface OnLockChangedListener
	{
		/**
		 * This method will be called, if a frist lock will be set.
		 */
		void onLock();

		/**
		 * This method will be called, if the last lock will be released.
		 * 
		 */
		void onUnlock();
	}

	private int counter = 0;
	private OnLockChangedListener listener;

	public void setOnLockChangedListener(OnLockChangedListener listener)
	{
		this.listener = listener;
	}

	public synchronized boolean isLocked()
	{
		return this.counter > 0;
	}

	public synchronized void increase()
	{
		// The listener is checked before the increment, so onLock fires only on the step from 0 to
		// 1.
		notifyLockListener();
		this.counter++;
	}

	public synchronized void decrease()
	{
		if (this.counter > 0)
		{
			this.counter--;
			// onUnlock fires only when the counter reaches 0. Decreasing at 0 does nothing.
			notifyUnLockListener();
		}
	}

	/**
	 * onLock fires if the old value was 0, and onUnlock if the new value is 0. Setting 0 from 0
	 * fires both.
	 */
	public synchronized void set(int value)
	{
		notifyLockListener();
		this.counter = value;
		notifyUnLockListener();
	}

	private void notifyLockListener()
	{
		if (this.listener != null && this.counter == 0)
			this.listener.onLock();
	}

	private void notifyUnLockListener()
	{
		if (this.listener != null && this.counter == 0)
			this.listener.onUnlock();
	}

	public int get()
	{
		return this.counter;
	}
}
