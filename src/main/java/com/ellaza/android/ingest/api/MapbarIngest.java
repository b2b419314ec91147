package com.ellaza.android.ingest.api;

import android.content.Context;

import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PositionEstimate;

/**
 * The ingest's front: passes each call to MapbarIngestImpl. onPositionEstimateEx sends the point
 * the Ex way (the car's points), onPositionEstimate the plain way (the phone's).
 */
public class MapbarIngest {

	public static void init(Context context) {
		MapbarIngestImpl.init(context);
	}

	public static void setSerialNumber(String sn) {
		MapbarIngestImpl.setSerialNumber(sn);
	}

	public static void onPositionEstimate(PositionEstimate pe) {
		MapbarIngestImpl.onPositionEstimate(pe, false);
	}

	public static void onPositionEstimateEx(PositionEstimate pe) {
		MapbarIngestImpl.onPositionEstimate(pe, true);
	}
}
