/*
 * Runs backgroundAction on a new plain thread and posts its outcome back to the thread that called
 * execute, through a Handler created there. A Checker tied to the given Fragment or Activity is
 * consulted before the work starts and again before the result is delivered, so hooks are skipped
 * once the owner is removed or finishing. When the check passes on delivery, both onSuccess
 * overloads or both onFailure overloads run, then onFinal, and isRunning is cleared.
 */
package com.zenvavo.android.library.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAsyncTask2<PARAM, RESULT> {
	private final static Logger LOGGER = LoggerFactory.getLogger(AbstractAsyncTask2.class);
	
	private interface Checker {
		boolean check();
	}
	
	/**
	 * Treats the owner as gone when the fragment is null or being removed, or when its activity is
	 * null or finishing.
	 */
	private class FragmentChecker implements Checker {
		private Fragment fragment;
		
		
		private FragmentChecker(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean check() {
			if (fragment == null || fragment.isRemoving()) {
				LOGGER.warn("Not continuing action, fragment or activity gone.");
				return false;
			} else {
				Activity act = fragment.getActivity();
				if (act == null || act.isFinishing()) {
					LOGGER.warn("Not continuing action, fragment or activity gone.");
					return false;							
				}
				return true;
			}
		}
	}
	
	private class ActivityChecker implements Checker {
		private Activity activity;
		
		private ActivityChecker(Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean check() {
			if (activity == null || activity.isFinishing()) {
				LOGGER.warn("Not continuing action activity gone.");
				return false;
			} else { 
				return true;
			}
		}
	}
	
	/**
	 * Holds one run's parameter, result and exception; the background thread fills them and the
	 * posted Runnable reads them on the handler's thread.
	 */
	private class Runner implements Runnable {
		private RESULT result = null;
		private Exception exc = null;
		private PARAM param;
		
		private Runner(PARAM param) {
			this.param = param;
		}

		@Override
		public void run() {
			try {
				result = backgroundAction(param);
			} catch (Exception exc) {
				this.exc = exc;
			}
			
			// Posted whether or not backgroundAction threw, so finish always receives either a
			// result or an exception.
			handler.post(new Runnable() {
				@Override
				public void run() {
					finish(result, exc, param);
				}
			});
		}
	}
	
	private boolean isRunning;
	
	private Handler handler;
	private Checker checker;
	private Context ctx;
	
	/**
	 * ctx is whatever the fragment's getActivity returns at construction time.
	 */
	public AbstractAsyncTask2(Fragment fragment) {
		checker = new FragmentChecker(fragment);
		ctx = fragment.getActivity();
	}
	
	public AbstractAsyncTask2(Activity activity) {
		checker = new ActivityChecker(activity);
		ctx = activity;
	}
	
	/**
	 * There is no owner to watch, so the check always passes and getContext returns null.
	 */
	public AbstractAsyncTask2() {
		checker = new Checker() {
			@Override
			public boolean check() {
				return true;
			}
		};
	}
	
	public Context getContext() {
		return ctx;
	}
	
	public synchronized void execute(PARAM param) {
		if (isRunning) {
			return;
		}
		
		// A new Handler binds to the calling thread's Looper, so execute must be called on a
		// thread that has one; that thread receives the hooks.
		handler = new Handler();
		
		// When the owner is already gone, nothing starts and isRunning stays false.
		if (checker.check()) {
			isRunning = true;
			preExecute();
			new Thread(new Runner(param)).start();
		}
	}
	
	public synchronized boolean isRunning() {
		return isRunning;
	}
	
	public void execute() {
		execute(null);
	}
	
	protected void preExecute() {
		// no op
	}
	
	protected abstract RESULT backgroundAction(PARAM param) throws Exception;
	
	protected void onFinal() {
		// no op
	}

	protected void onFailure(Exception exc) {
		// no op
	}
	
	protected void onFailure(Exception exc, PARAM param) {
		// no op
	}
	
	protected void onSuccess(RESULT result) {
		// no op
	}
	
	protected void onSuccess(RESULT result, PARAM param) {
		// no op
	}
	
	private void finish(RESULT result, Exception exc, PARAM param) {	
		// If the owner is gone by now, no hook runs and isRunning is left unchanged.
		if (checker.check()) {
			if (exc ==  null) {				
				LOGGER.debug("Task succeeded.");
				onSuccess(result);
				onSuccess(result, param);
			} else {
				LOGGER.error("Error occured.", exc);
				onFailure(exc);
				onFailure(exc, param);
			}
			
				
			LOGGER.debug("Task finishing.");
			onFinal();
			isRunning = false;			
		}		
	}
	
	public boolean check() {
		return checker.check();
	}
}
