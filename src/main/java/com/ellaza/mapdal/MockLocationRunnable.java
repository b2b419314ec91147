/*
 * Plays a recorded track through the mock provider, one line per fix. Each parsed line is set as
 * the test provider's location, and runs of identical consecutive lines collapse to one. Before
 * the next fix it waits for the gap between the two timestamps divided by the play speed. It stops
 * at end of file or when MockLocationProvider.mThread no longer points at this thread.
 */
package com.ellaza.mapdal;

import android.location.Location;
import android.text.TextUtils;

import java.io.IOException;

class MockLocationRunnable implements Runnable{

	@Override
	public void run() {
		try {
			String line = MockLocationProvider.mFileReader.readLine();
			String[] items = null;
			if(line != null){
				items = line.split(",");
			}
			// Clearing or replacing mThread stops playback after the current step.
			while(MockLocationProvider.mThread == Thread.currentThread() && line != null){
				Location location = MockLocationProvider.getLocation(items);
				if(location != null){
					MockLocationProvider.mLocationManager.setTestProviderLocation(MockLocationProvider.PROVIDER, location);
					Logger.i(Logger.Package.Mapdal, "[MockLocationProvider]", location.toString());
				}
				String tempLine = MockLocationProvider.mFileReader.readLine();
				
				// TextUtils.equals accepts null, so reaching end of file ends this skip loop with
				// tempLine null.
				while(TextUtils.equals(tempLine, line)){
					tempLine = MockLocationProvider.mFileReader.readLine();
				}
				
				if(tempLine == null){
					break;
				}
				
				String[] nextItems = tempLine.split(",");
				
				// 按两行时间戳的间隔等待
				if(nextItems != null && nextItems.length == 11){
					// A next line with a field count other than eleven gets no wait. Example:
					// timestamps 1000 and 3000 with speed 2 wait 1000 ms.
					long time = Long.parseLong(items[0]);
					
					long nextTime = Long.parseLong(nextItems[0]);
					
					long sleepTime = nextTime - time;
					

						sleepTime /= MockLocationProvider.mPlaySpeed;
						
						
						if(sleepTime > 0){
							synchronized(MockLocationProvider.synObject){
								try {
									// Bounded wait in milliseconds; a notify on synObject ends it
									// early.
									MockLocationProvider.synObject.wait(sleepTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
				}
				// The next line becomes the current fix, and its items are reused as the base for
				// the next timestamp gap.
				items = nextItems;
				line = tempLine;
			}
			
			Logger.d("[MockLocationProvider]", "[start] -> mock location thead stopped");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
