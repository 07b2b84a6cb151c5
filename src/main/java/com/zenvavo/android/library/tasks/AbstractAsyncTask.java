/*
 * Runs a subclass's background work on an Android AsyncTask and hands the outcome back through
 * overridable hooks, optionally showing a non-cancelable progress dialog meanwhile. execute picks
 * where the work is started: on the caller's thread when no Handler was given, otherwise in a
 * Runnable posted to that Handler. spawnTask's AsyncTask shows the dialog in onPreExecute and
 * calls backgroundAction in the background. Its onPostExecute dismisses the dialog, calls
 * onSuccess or onFailure, then onFinal. The isRunning flag and the stored exception are shared
 * across these steps, so execute is ignored while a run is in flight, and each run starts with a
 * cleared exception.
 */
package com.zenvavo.android.library.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zenvavo.android.library.R;
import com.zenvavo.android.library.storage.StorageException;
import com.zenvavo.android.library.utils.TraceUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An asynchronous task bound to a <code>ctx</code>, optionally showing a
 * progress dialog while running.
 */
public abstract class AbstractAsyncTask<PARM, RESULT> implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAsyncTask.class);
	
	private Dialog dialog;
	private boolean hasLoadingDialog;
	private Context ctx;
	
	/**
	 * Failure of the current run, written on the background thread and read in onPostExecute to
	 * choose between the success and failure hooks; execute resets it to null.
	 */
	private StorageException exc;
	
	private String logId;
	private boolean isRunning = false;
	
	/**
	 * Optional; when present, execute posts the start of the task to it instead of starting on the
	 * caller's thread.
	 */
	private Handler handler;
	
	
	public AbstractAsyncTask(boolean hasLoadingDialog, Context ctx, Handler handler) {
		this.hasLoadingDialog = hasLoadingDialog;
		this.ctx = ctx;
		// Prefixes every log line of this task, so its creation, start, run and finish can be
		// matched up.
		logId = TraceUtils.getLogId();
		this.handler = handler;
		LOGGER.debug(logId + "Created task. Loading: " + hasLoadingDialog + " " + TraceUtils.getFormattedPredecessor());
	}
	
	public AbstractAsyncTask(boolean hasLoadingDialog, Context ctx) {
		this(hasLoadingDialog, ctx, null);
	}
		
	public Dialog getDialog() {
		return dialog;
	}
	
	
	public Context getContext() {
		return ctx;
	}

	/**
	 * Called from onPreExecute only when hasLoadingDialog is set; since the user cannot cancel it,
	 * the dialog stays until onPostExecute dismisses it. Subclasses can override this to supply
	 * another Dialog.
	 */
	public Dialog createProgressDialog() {
		ProgressDialog dlg = new ProgressDialog(ctx);
	    dlg.setTitle(R.string.dialog_progress_title);
	    dlg.setMessage(ctx.getString(R.string.dialog_progress_message));
	    dlg.setCancelable(false);
	    return dlg;
	}
	
	public void execute() {
		execute(null);
	}
	
	/**
	 * A null parm selects the parameterless backgroundAction and onFailure overloads; the
	 * isRunning check makes repeated calls no-ops until onPostExecute clears the flag.
	 */
	public synchronized void execute(final PARM parm) {
		if (isRunning) {
			return;
		} else {
			LOGGER.debug(logId + "Starting task. " + TraceUtils.getFormattedPredecessor());
		}
		
		// Cleared so that a failure from an earlier run does not turn this run's result into a
		// failure.
		exc = null;
		
		if (handler == null) {
			spawnTask(parm);
		} else {
			// Marked running now, so a second call before the posted start runs is ignored.
			isRunning = true;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						spawnTask(parm);
					} catch (RuntimeException exc) {
						LOGGER.error("Was not able to spawn task: " + logId, exc);
						isRunning = false;
						throw exc;
					}
				}
			});
		}
		
		
	}
	
	/**
	 * Affects only runs whose onPreExecute happens after this call.
	 */
	public void setLoadingDialog(boolean hasLoadingDialog) {
		this.hasLoadingDialog = hasLoadingDialog;
	}

	/**
	 * Hook that receives the freshly created dialog before it is shown, for example to change its
	 * title or message.
	 */
	protected void modifyDialog(Dialog dialog) {
		// no op
	}
	
	private void spawnTask(final PARM parm) {
		new AsyncTask<Void, Void, RESULT>() {
			
			@Override
			protected RESULT doInBackground(Void... params) {
				try {
					// Names the worker thread after the concrete subclass, so it can be told apart
					// in logs and thread dumps.
					Thread.currentThread().setName(AbstractAsyncTask.this.getClass().getName());
					LOGGER.trace(logId + "Running task..." + Thread.currentThread().getId());
					// The same null test is repeated in onPostExecute, so a run given a parameter
					// reaches both backgroundAction(parm) and, on failure, onFailure(parm, exc).
					if (parm == null) {
						return AbstractAsyncTask.this.backgroundAction();
					} else {
						return AbstractAsyncTask.this.backgroundAction(parm);
					}
					
				} catch (Exception exc) {
					LOGGER.warn(logId + "Error occured during task.", exc);
					if (exc instanceof StorageException) {
						AbstractAsyncTask.this.exc = (StorageException) exc;
					} else {
						AbstractAsyncTask.this.exc = new StorageException("Error occured during task execution: ", exc);
					}				
				} finally {
					LOGGER.trace(logId + "Finishing task..." + Thread.currentThread().getId());
				}
				return null;
			}

			
			@Override
			protected void onPostExecute(RESULT result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				
				// The exception field decides the outcome, not the result: a backgroundAction that
				// succeeds but returns null still reaches onSuccess(null).
				if (exc == null) {
					onSuccess(result);
				} else if (parm == null) {
					onFailure(exc);
				} else {
					onFailure(parm, exc);
				}
				
				onFinal();
				
				
				LOGGER.debug(logId + "Finished.");
				// Cleared only after all hooks have run, so a hook that calls execute on this same
				// task is ignored.
				isRunning = false;
			}

			@Override
			protected void onPreExecute() {
				if (hasLoadingDialog) {
					dialog = createProgressDialog();
					modifyDialog(dialog);
					dialog.show();
				}
			}
		}.execute((Void) null);
		
		// On the Handler path the flag is already true; on the direct path it is set here, after
		// AsyncTask.execute has returned.
		isRunning = true;
	}

	/**
	 * Both defaults return null; a subclass overrides whichever overload matches how it is
	 * executed, with or without a parameter.
	 */
	protected RESULT backgroundAction() throws StorageException {
		return null;
	}
	
	protected RESULT backgroundAction(PARM parm) throws StorageException {
		return null;
	}
	
	protected void onSuccess(RESULT result) {
		// do nothing
	}
	

	protected void onFailure(StorageException exc) {
		// do nothing
	}
	
	protected void onFailure(PARM parm, StorageException exc) {
		// do nothing
	}
	
	protected void onFinal() {
		// do nothing
	}

	public void disturb() {
	}
	
	/**
	 * True while a run is pending or in progress, until the hooks in onPostExecute have finished.
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Lets the task be handed to anything that takes a Runnable; run always executes without a
	 * parameter.
	 */
	@Override
	public void run() {
		execute();		
	}
	
}
