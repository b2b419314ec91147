/*
 * Pairs a background step returning a Boolean with a follow-up receiving it.
 */
package com.ellaza.android.model;

public interface BooleanTaskCallback {
	public void onPostExecute(Boolean ret);
	
	public Boolean doInBackground(Void ... params);
}
