package com.ellaza.android.ingest.util;

import com.ellaza.android.ingest.proto.LogicalDataModelProtos.MapPoint2D;

public class PbUtil {

	/** x and y in 1e-5 degrees. */
	public static MapPoint2D getMapPoint2D(int x, int y) {
		return MapPoint2D.newBuilder().setX(x).setY(y).build();
	}
}
