package com.ellaza.android.control;

/**
 * When run, clears the manager's isShowing flag so the next page switch can start.
 */
class ShowingResetRunnable implements Runnable{
	
	private PageManager mShowingResetRunnable;
	
	ShowingResetRunnable(PageManager showManager){
		this.mShowingResetRunnable = showManager;
	}

	@Override
	public void run() {
		mShowingResetRunnable.isShowing = false;
	}
	
}
