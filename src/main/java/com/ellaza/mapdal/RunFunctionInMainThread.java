/*
 * Blocks the calling thread after handing a message to NativeEnv for the main thread, then returns
 * the int result stored in the instance. The message carries this instance, and the caller waits
 * on its monitor unless mNotified is already set.
 */
package com.ellaza.mapdal;

import android.os.Message;

final class RunFunctionInMainThread {
	
	private static final String TAG = "[RunFunctionInMainThread]";
	
	/**
	 * Checked inside the synchronized block, so the caller waits only if completion has not
	 * already been marked.
	 */
	protected boolean mNotified = false;
	private boolean mInJava = false;
	
	private int mReturnValue = 0;
	
	RunFunctionInMainThread() {
		
		mNotified = false;
		mReturnValue = 0;
		mInJava = false;
	}
	
	RunFunctionInMainThread(boolean injava) {
		
		mNotified = false;
		mReturnValue = 0;
		mInJava = injava;
	}

	/**
	 * In Java mode the message carries param, callback and this; otherwise param must be a long[]
	 * and goes to the other overload. An interrupted wait is printed and the current return value
	 * is returned.
	 */
	protected int sendToMainThread(Object param, Object callback) {
		
		Logger.d(TAG, "Before RunFunctionInMainThread.sendToMainThread(obj)");
        
		if( mInJava ) {
			
			Message msg = new Message();
			msg.obj = new Object[] {param, callback, this};
			
			NativeEnv.sendRunInMainThreadMessageInJava(msg);
			
			try {
				synchronized(this) {
					if (mNotified == false)
						wait();
				}
			}
			catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
			sendToMainThread((long[]) param);
		
		Logger.d(TAG, "After RunFunctionInMainThread.sendToMainThread(obj)");
		
		return mReturnValue;
	}
	
	protected int sendToMainThread(long[] functionHeaders) {
		
		Logger.d(TAG, "Before RunFunctionInMainThread.sendToMainThread");

		Message msg = new Message();
		msg.obj = new Object[] {functionHeaders, this};
		
		NativeEnv.sendRunInMainThreadMessage(msg);
		
		try {
			synchronized(this) {
				if (mNotified == false)
					wait();
			}
		}
		catch(InterruptedException e) {
			e.printStackTrace();
		}
		
		Logger.d(TAG, "After RunFunctionInMainThread.sendToMainThread");
		
		return mReturnValue;
	}
	
	protected int getReturnValue() {
		return mReturnValue;
	}
	
	protected void setReturnValue(int val) {
		mReturnValue = val;
	}
}
