package com.ellaza.android.ingest.api;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Consumer loop that runs until its thread is interrupted (MapbarIngestImpl.cleanup). It takes
 * items in queue order and passes each encoded string to the native call matching its type.
 */
public class IngestWorker implements Runnable {

    private LinkedBlockingQueue<IngestData> dataQueue;

    public IngestWorker(LinkedBlockingQueue<IngestData> queue) {
        dataQueue = queue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until an item arrives. An interrupt ends the thread.
                IngestData data = dataQueue.take();
                IngestData.IngestDataType dataType = data.getDataType();
                String encodedData = data.getEncodedData();
                switch (dataType) {
                    case POSITION_ESTIMATE:
                        MapbarIngestImpl.naSavePositionEstimate(encodedData);
                        break;
                    case POSITION_ESTIMATE_EX:
                        MapbarIngestImpl.naSavePositionEstimateEx(encodedData);
                        break;
                    case PATH_SEGMENT:
                        MapbarIngestImpl.naSavePathSegment(encodedData);
                        break;
                    case PATH_EVENT:
                        MapbarIngestImpl.naSavePathEvent(encodedData);
                        break;
                    case SERIAL_NUMBER:
                        MapbarIngestImpl.naSetSerialNumber(encodedData);
                        break;
                    // UNDEFINED items are dropped without any call.
                    default:
                        break;
                }
            } catch (InterruptedException e) {
                return;
            }

        }
    }
}
