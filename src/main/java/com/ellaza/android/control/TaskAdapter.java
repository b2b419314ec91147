package com.ellaza.android.control;

import com.ellaza.android.model.BooleanTaskCallback;
import com.ellaza.android.model.WeakAsyncTask;

/**
 * Forwards WeakAsyncTask callbacks to a BooleanTaskCallback. The target must be that type, and the
 * result must be a Boolean or null.
 */
public class TaskAdapter extends WeakAsyncTask  {

	
	@Override
	protected final Object runInBackground(Object target, Object[] vals) {
		return ((BooleanTaskCallback) target).doInBackground();
	}

	@Override
	protected final void onResult(Object target, Object result) {
		((BooleanTaskCallback) target).onPostExecute((Boolean) result);
	}

	public TaskAdapter(BooleanTaskCallback callback) {
		super(callback);
	}

}
