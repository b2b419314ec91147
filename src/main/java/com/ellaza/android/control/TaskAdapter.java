package com.ellaza.android.control;

import com.ellaza.android.model.BooleanTaskCallback;
import com.ellaza.android.model.WeakAsyncTask;

/**
 * Forwards WeakAsyncTask callbacks to a BooleanTaskCallback. The target must be that type, vals
 * must be a Void[], and the result must be a Boolean or null.
 */
public class TaskAdapter extends WeakAsyncTask  {

	
	@Override
	protected final Object runTask(Object target, Object[] vals) {
		return ((BooleanTaskCallback) target).doInBackground((Void[]) vals);
	}

	@Override
	protected final void onTaskResult(Object target, Object result) {
		((BooleanTaskCallback) target).onPostExecute((Boolean) result);
	}

	public TaskAdapter(BooleanTaskCallback callback) {
		super(callback);
	}

}
