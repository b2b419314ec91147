/*
 * Runs an AsyncTask that reaches its target only through a WeakReference, so a pending task does
 * not keep the target alive. If the target is gone, no background work runs and onResult is
 * skipped.
 */
package com.ellaza.android.model;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result,WeakTarget> extends
		AsyncTask<Params, Progress, Result> {
	private WeakReference<WeakTarget> targetRef;
	
	public WeakAsyncTask(WeakTarget target) {
		targetRef = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target=targetRef.get();
	}

	@Override
	protected final Result doInBackground(Params... params) {
		WeakTarget target=targetRef.get();
		Result result=null;
		// When the target has been collected, the result stays null.
		if(target!=null){
			result=runInBackground(target,params);
		}
		
		return result;
	}

	@Override
	protected final void onPostExecute(Result result) {
		WeakTarget target=targetRef.get();
		
		if(target!=null){
			onResult(target,result);
		}
	}

	protected abstract Result runInBackground(WeakTarget target,Params... params);

	protected void onResult(WeakTarget target,Result result){};

}
