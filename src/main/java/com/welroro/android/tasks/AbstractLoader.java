/*
 * Base background task that drives a LoadingPanel: loading starts before execution and stops on
 * success, and a failure shows an error whose click runs the task again.
 */
package com.welroro.android.tasks;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvavo.android.library.tasks.AbstractAsyncTask2;
import com.zenvavo.android.library.views.LoadingPanel;

public abstract class AbstractLoader<PARM, RESULT> extends
		AbstractAsyncTask2<PARM, RESULT> {

	private LoadingPanel panel;

	public AbstractLoader(Activity activity, LoadingPanel panel) {
		super(activity);
		this.panel = panel;
	}

	public AbstractLoader(Fragment fragment, LoadingPanel panel) {
		super(fragment);
		this.panel = panel;
	}

	@Override
	protected void preExecute() {
		getPanel().startLoading();
	}

	@Override
	protected void onSuccess(RESULT result) {
		getPanel().stopLoading();
	}

	@Override
	protected void onFailure(Exception exc, final PARM param) {
		// Both error texts are null, and param is final so the listener can capture it and retry
		// with the same input that failed.
		getPanel().setError(null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execute(param);
			}
		});
	}

	private LoadingPanel getPanel() {
		return panel;
	}

}
