/*
 * Runnable that clears PageManager's isShowing flag, letting page switches proceed again when run.
 */
package com.ellaza.android.control;

class ShowingResetRunnable implements Runnable{
	
	private PageManager mPageManager;
	
	ShowingResetRunnable(PageManager showManager){
		this.mPageManager = showManager;
	}

	@Override
	public void run() {
		mPageManager.isShowing = false;
	}
	
}
