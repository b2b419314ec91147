// Stand-in for the map SDK's data store, the client of the map-data download server. There is no
// server to ask: the catalogue is datastore.txt beside it, and a download runs in steps on the
// main thread (downloading, then installing), ending with the item's data file written under the
// app path, where WorldManager finds it. An item is current (2) when its file holds the
// catalogue's version, has an update (1) when it holds another, else is not downloaded (0); a
// parent is as far as its least advanced subnode. One task runs at a time, the others wait.
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Datastore {
	public interface EventHandler {
		void onDatastoreRefreshed();

		void onDatastoreRefreshedNoNetwork();

		void onDatastoreRefreshFailed();

		void onDatastoreRefreshCanceled();

		void onDatastoreDownloadingDataItemBegan(String id);

		void onDatastoreDownloadingDataItemProgressUpdated(String id, float progress);

		void onDatastoreDownloadingDataItemCompleted(String id);

		void onDatastoreDownloadingDataItemFailed(String id, int code);

		void onDatastoreInstallDataItemBegan(String id);

		void onDatastoreInstallDataItemProgressUpdated(String id, float progress);

		void onDatastoreInstallDataItemFinished(String id);

		void onDatastoreInstallDataItemFailed(String id, int code);

		void onDatastoreDataItemQueryFileListSucceeded(String id);

		void onDatastoreDataItemQueryFileListFailed(String id, int code);

		void onDataItemStateChanged(String id);
	}

	private static final long STEP_MS = 200;
	private static final float STEP = 0.1f;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAppPath;
	private final List<EventHandler> mEventHandlers = new ArrayList<EventHandler>();
	private final DatastoreItem mRoot = new DatastoreItem();
	private final Map<String, DatastoreItem> mItems = new LinkedHashMap<String, DatastoreItem>();
	private final List<DataUpdateTask> mTasks = new ArrayList<DataUpdateTask>();

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	/** The server's url goes unused: the stand-in's catalogue is datastore.txt. */
	public Datastore(String url, String appPath) {
		mAppPath = appPath;
		mRoot.hasSubnodes = true;
	}

	public void addEventHandler(EventHandler handler) {
		mEventHandlers.add(handler);
	}

	public void setNeedsRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mItems.isEmpty()) {
					readCatalogue();
				}
				updateStates();
				for (EventHandler h : handlers()) {
					h.onDatastoreRefreshed();
				}
			}
		});
	}

	public DatastoreItem getRoot() {
		return mRoot;
	}

	public DataUpdateTask getDataUpdateTaskWithId(String id) {
		for (DataUpdateTask task : mTasks) {
			if (task.id.equals(id)) {
				return task;
			}
		}
		return null;
	}

	/** Queues the download of a leaf item that is not current and has no task. */
	public boolean createUpdateTaskForItem(String id) {
		DatastoreItem item = mItems.get(id);
		if (item == null || item.hasSubnodes || item.state == 2 || getDataUpdateTaskWithId(id) != null) {
			return false;
		}
		DataUpdateTask task = new DataUpdateTask(id);
		task.state = 9;
		mTasks.add(task);
		changed(id);
		schedule();
		return true;
	}

	public void pauseDataItem(String id) {
		DataUpdateTask task = getDataUpdateTaskWithId(id);
		if (task != null && (task.state == 2 || task.state == 4 || task.state == 9)) {
			task.state = 6;
			changed(id);
			schedule();
		}
	}

	public boolean resumeDataItem(String id) {
		return requeue(id, 6);
	}

	public void retryDataItem(String id) {
		requeue(id, 7);
	}

	public void cancelDataItem(String id) {
		DataUpdateTask task = getDataUpdateTaskWithId(id);
		if (task != null) {
			mTasks.remove(task);
			changed(id);
			schedule();
		}
	}

	/** Drops the item's task and its data on the phone. */
	public void deleteDataItem(String id) {
		DataUpdateTask task = getDataUpdateTaskWithId(id);
		mTasks.remove(task);
		dataFile(id).delete();
		updateStates();
		changed(id);
		schedule();
	}

	private boolean requeue(String id, int fromState) {
		DataUpdateTask task = getDataUpdateTaskWithId(id);
		if (task == null || task.state != fromState) {
			return false;
		}
		task.state = 9;
		changed(id);
		schedule();
		return true;
	}

	private List<EventHandler> handlers() {
		return new ArrayList<EventHandler>(mEventHandlers);
	}

	private void changed(String id) {
		for (EventHandler h : handlers()) {
			h.onDataItemStateChanged(id);
		}
	}

	/** Starts the first waiting task when none runs. */
	private void schedule() {
		for (DataUpdateTask task : mTasks) {
			if (task.state == 2 || task.state == 4) {
				return;
			}
		}
		for (DataUpdateTask task : mTasks) {
			if (task.state == 9) {
				task.state = task.downloadProgress < 1 ? 2 : 4;
				for (EventHandler h : handlers()) {
					if (task.state == 2) {
						h.onDatastoreDownloadingDataItemBegan(task.id);
					} else {
						h.onDatastoreInstallDataItemBegan(task.id);
					}
				}
				mHandler.removeCallbacks(mStep);
				mHandler.postDelayed(mStep, STEP_MS);
				return;
			}
		}
	}

	private void step() {
		DataUpdateTask task = null;
		for (DataUpdateTask t : mTasks) {
			if (t.state == 2 || t.state == 4) {
				task = t;
			}
		}
		if (task == null) {
			return;
		}
		if (task.state == 2) {
			task.downloadProgress = Math.min(1f, task.downloadProgress + STEP);
			for (EventHandler h : handlers()) {
				h.onDatastoreDownloadingDataItemProgressUpdated(task.id, task.downloadProgress);
			}
			if (task.downloadProgress >= 1f) {
				task.state = 4;
				for (EventHandler h : handlers()) {
					h.onDatastoreDownloadingDataItemCompleted(task.id);
					h.onDatastoreInstallDataItemBegan(task.id);
				}
			}
		} else {
			task.installProgress = Math.min(1f, task.installProgress + STEP);
			for (EventHandler h : handlers()) {
				h.onDatastoreInstallDataItemProgressUpdated(task.id, task.installProgress);
			}
			if (task.installProgress >= 1f) {
				install(task);
				schedule();
				return;
			}
		}
		mHandler.postDelayed(mStep, STEP_MS);
	}

	/** Writes the item's data file; a failure leaves the task failed (7). */
	private void install(DataUpdateTask task) {
		File file = dataFile(task.id);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(mItems.get(task.id).version.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			task.state = 7;
			task.installProgress = 0;
			for (EventHandler h : handlers()) {
				h.onDatastoreInstallDataItemFailed(task.id, 1);
			}
			changed(task.id);
			return;
		}
		mTasks.remove(task);
		updateStates();
		for (EventHandler h : handlers()) {
			h.onDatastoreInstallDataItemFinished(task.id);
		}
		changed(task.id);
	}

	private File dataFile(String id) {
		return new File(mAppPath, id + ".dat");
	}

	private void readCatalogue() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Datastore.class.getResourceAsStream("datastore.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				DatastoreItem item = new DatastoreItem();
				item.id = f[0];
				item.name = f[2];
				item.description = f[3];
				item.version = f[4];
				item.fullUpdateDataSize = Integer.parseInt(f[5]);
				item.incrementUpdateDataSize = Integer.parseInt(f[6]);
				DatastoreItem parent = "-".equals(f[1]) ? mRoot : mItems.get(f[1]);
				parent.subnodes.add(item);
				parent.hasSubnodes = true;
				mItems.put(item.id, item);
			}
		} catch (IOException e) {
			throw new IllegalStateException("data catalogue", e);
		}
	}

	private void updateStates() {
		for (DatastoreItem item : mRoot.subnodes) {
			updateState(item);
		}
	}

	private void updateState(DatastoreItem item) {
		if (item.hasSubnodes) {
			item.state = 2;
			item.localDataSize = 0;
			for (DatastoreItem sub : item.subnodes) {
				updateState(sub);
				item.state = Math.min(item.state, sub.state);
				item.localDataSize += sub.localDataSize;
			}
			return;
		}
		File file = dataFile(item.id);
		item.state = 0;
		item.localDataSize = 0;
		if (file.isFile()) {
			try {
				String version = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				item.state = version.equals(item.version) ? 2 : 1;
				item.localDataSize = item.fullUpdateDataSize;
			} catch (IOException e) {
				item.state = 0;
			}
		}
	}
}
