/*
 * Debounces text edits: each change of the trimmed text cancels the pending TimerTask and
 * schedules a new one. action therefore runs once, on the Timer's background thread, after timeout
 * milliseconds without further change. For example, typing "a", "ab", "abc" in quick succession
 * runs action once, after the last edit; clearing the text cancels the pending run without
 * scheduling another.
 */
package com.zenvavo.android.library.tasks;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvavo.android.library.utils.TraceUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TimeoutTask implements TextWatcher
{
	private final static Logger LOGGER = LoggerFactory.getLogger(TimeoutTask.class);
	
	private String oldText;
	
	private int timeout;
	private Timer timer;
	private TimerTask task;
	
	private String logId;
	
	public TimeoutTask(int timeout) {
		this.timeout = timeout;
		this.timer = new Timer();
		this.logId = TraceUtils.getLogId();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}

	@Override
	public void afterTextChanged(Editable s)
	{
		String newText = s.toString().trim();
		// Edits that only add or remove surrounding whitespace compare equal after the trim and
		// leave the pending task alone.
		if (!newText.equals(oldText)) {
			oldText = newText;			
			if (task != null) {
				LOGGER.debug(logId + "Purging prediction task.");
				task.cancel();
				timer.purge();
			} 
			
			if (!newText.equals("")) {
				LOGGER.debug(logId + "Scheduling prediction task.");
				task = new TimerTask()
				{				
					@Override
					public void run()
					{
						LOGGER.debug(logId + "running...");
						action();
					}
				};
				timer.schedule(task, timeout);
			}
		}
	}
	
	public abstract void action();
}
