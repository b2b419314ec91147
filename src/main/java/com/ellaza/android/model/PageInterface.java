package com.ellaza.android.model;

import android.content.Intent;
import android.location.Location;

/**
 * The calls the activity's page stack makes on a page.
 */
public interface PageInterface extends OnProviderListener {
	public int getMyViewPosition();

	public void cancelProgress();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onReceiveData(int key, int data, Object obj);

	public void viewWillAppear(int pageId);

	public void viewDidAppear(int pageId);

	public void viewWillDisappear(int pageId);

	public void viewDidDisappear(int pageId);

	public FilterObj getFilterObj();

	public void setFilterObj(int action, FilterObj filter);

	public void onPause();

	public void onRestart();

	public void onResume();

	public void onDestroy();

	public void onLocationChanged(Location location);
}
