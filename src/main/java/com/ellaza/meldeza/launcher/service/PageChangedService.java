/*
 * Turns each start request into a launch of MainActivity: it reads the integer "PAGE_POSITION"
 * extra, logs it through AppUtils, then starts MainActivity in a new task for selected positions.
 * No binding is offered.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;

public class PageChangedService extends Service {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		// A null intent carries no position, so nothing is logged or launched and super.onStart is
		// skipped.
		if(intent == null){
			return;
		}
		// A missing extra yields -1, which reaches the default branch and launches nothing.
		int position = intent.getIntExtra("PAGE_POSITION", -1);
		AppUtils.writeTxtToFile("=============pagechangerservice::::"+position);
		Intent i;
		switch (position) {
			// Only this group also adds FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 15:
				i = new Intent(this,
						MainActivity.class);
				i.putExtra("PAGE_POSITION", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(i);
				break;
			// Positions 7 and 138 are matched but do nothing, like default.
			case 7:
				break;
			case 11:
				i = new Intent(this,
						MainActivity.class);
				i.putExtra("PAGE_POSITION", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			case 12:
				i = new Intent(this,
						MainActivity.class);
				i.putExtra("PAGE_POSITION", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			case 13:
				i = new Intent(this,
						MainActivity.class);
				i.putExtra("PAGE_POSITION", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			case 18:
				// Position 18 forwards only "index" (default -1), not PAGE_POSITION.
				int index = intent.getIntExtra("index", -1);
				i = new Intent(this,
						MainActivity.class);
				i.putExtra("index", index);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
			case 138:
				break;
			default:
				break;
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
}
