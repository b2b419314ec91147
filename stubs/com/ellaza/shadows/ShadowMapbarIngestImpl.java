// Stand-in for the native ingest library (libmapbar_ingest) behind MapbarIngestImpl (a Robolectric
// shadow): it keeps the position estimates it is handed, as the JSON text IngestWorker passes, in
// the order they came. Its other natives keep Robolectric's defaults; nothing is uploaded (the
// ingest server can't be had).
package com.ellaza.shadows;

import com.ellaza.android.ingest.api.MapbarIngestImpl;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapbarIngestImpl.class)
public class ShadowMapbarIngestImpl {
    private static final List<String> positions = new ArrayList<String>();

    @Implementation
    protected static void naSavePositionEstimate(String json) {
        save(json);
    }

    @Implementation
    protected static void naSavePositionEstimateEx(String json) {
        save(json);
    }

    private static synchronized void save(String json) {
        positions.add(json);
    }

    /** The position estimates kept so far. */
    public static synchronized List<String> positions() {
        return new ArrayList<String>(positions);
    }
}
