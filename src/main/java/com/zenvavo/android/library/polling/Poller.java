/*
 * Runs a subclass's action() repeatedly on a background Timer until stopped. start and stop are
 * synchronized on the poller and share the timer field, where null means stopped. Each start
 * creates a fresh Timer because a cancelled one cannot be reused.
 */
package com.zenvavo.android.library.polling;

import com.zenvavo.android.library.storage.StorageException;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls {@link #action()} every delay milliseconds on a timer thread, from start() until stop().
 * A failing action is logged and polling goes on.
 */
public abstract class Poller {
	private static final Logger LOGGER = LoggerFactory.getLogger(Poller.class);
	private int delay;
	private Timer timer;

	public Poller(int delay) {
		this.delay = delay;
	}

	public abstract void action() throws StorageException;

	/**
	 * The first call runs one delay after start. Starting a running poller does nothing.
	 */
	public synchronized void start() {
		if (timer == null) {
			// The thread is named after the concrete subclass; true makes it a daemon, so it never
			// keeps the process alive.
			timer = new Timer(getClass().getSimpleName(), true);
			// This is fixed-delay scheduling: each run is timed from when the previous run
			// actually started.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						action();
					} catch (StorageException e) {
						LOGGER.error("Polling action failed.", e);
					}
				}
			}, delay, delay);
		}
	}

	/**
	 * A call already running finishes; no further call starts. The poller may be started again.
	 */
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			// Clearing the field lets the next start build a new Timer, since a cancelled Timer
			// rejects new tasks.
			timer = null;
		}
	}

}
