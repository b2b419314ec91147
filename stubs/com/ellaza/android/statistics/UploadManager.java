// Stand-in for the statistics SDK's uploader: the statistics server can't be had, so nothing is
// sent and the records stay in DataSender's local table (stat_record in mapbar_stat.db).
package com.ellaza.android.statistics;

import android.content.Context;

public final class UploadManager {

	public static void upload(Context context, boolean force) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("upload(force=" + force + "): no statistics server, records kept");
		}
	}
}
