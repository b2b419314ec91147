/*
 * Holds one item for ingestion as a JSON string plus a type tag, which IngestWorker uses to pick
 * the native save call. The typed constructors and setters encode a protobuf message with
 * JsonFormat and then set the tag. The (String, type) constructor stores a pre-encoded string
 * unchanged, and it is the only way to build a SERIAL_NUMBER item.
 */
package com.ellaza.android.ingest.api;

import com.googlecode.protobuf.format.JsonFormat;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.NaviEvent;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PathSegment;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos.PositionEstimate;

import java.util.List;

public class IngestData {

    /**
     * UNDEFINED is the default tag, and IngestWorker skips items that carry it.
     */
    enum IngestDataType {
        UNDEFINED, POSITION_ESTIMATE, POSITION_ESTIMATE_EX, PATH_SEGMENT, PATH_EVENT, SERIAL_NUMBER
    }

    /**
     * A no-arg instance keeps UNDEFINED with empty data.
     */
    private IngestDataType dataType = IngestDataType.UNDEFINED;
    private String encodedData      = "";

    public IngestData() {
        dataType = IngestDataType.UNDEFINED;
    }

    public IngestData(PositionEstimate fix) {
        setPositionEstimate(fix);
    }

    /**
     * bEx only switches the tag to POSITION_ESTIMATE_EX; the encoding is the same.
     */
    public IngestData(PositionEstimate fix, boolean bEx) {
        if (bEx) {
            setPositionEstimateEx(fix);
        } else {
            setPositionEstimate(fix);
        }
    }

    public IngestData(PathSegment pathSegment) {
        setPathSegment(pathSegment);
    }

    public IngestData(List<NaviEvent> event) {
        setPathEvent(event);
    }

    public IngestData(String string, IngestDataType type) {
        dataType = type;
        encodedData = string;
    }

    public void setPositionEstimate(PositionEstimate fix) {
        setEncodedData(encodePositionEstimate(fix));
        setDataType(IngestDataType.POSITION_ESTIMATE);
    }

    private String encodePositionEstimate(PositionEstimate target) {
        return JsonFormat.printToString(target);
    }

    public void setPositionEstimateEx(PositionEstimate fix){
    	setEncodedData(encodePositionEstimate(fix));
    	setDataType(IngestDataType.POSITION_ESTIMATE_EX);
    }

    public void setPathSegment(PathSegment pathSegment) {
        setEncodedData(encodePathSegment(pathSegment));
        setDataType(IngestDataType.PATH_SEGMENT);
    }

    private String encodePathSegment(PathSegment pathSegment) {
        return JsonFormat.printToString(pathSegment);
    }

    public void setPathEvent(List<NaviEvent> event) {
        setEncodedData(encodeNaviEvents(event));
        setDataType(IngestDataType.PATH_EVENT);
    }

    /**
     * Joins the events into a JSON array. Two events give "[{...},{...}]" because lastIndexOf
     * finds the comma appended after the final event.
     */
    private String encodeNaviEvents(List<NaviEvent> event) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (NaviEvent eventItem : event) {
            String eventStr = JsonFormat.printToString(eventItem);
            builder.append(eventStr).append(",");
        }
        // 去掉最后一个多余的逗号（空列表时没有逗号）
        int lastComma = builder.lastIndexOf(",");
        if (lastComma >= 0) {
            builder.deleteCharAt(lastComma);
        }
        builder.append("]");
        return builder.toString();
    }

    public IngestDataType getDataType() {
        return dataType;
    }

    /**
     * Changes the tag without re-encoding, so the caller must keep the tag consistent with
     * encodedData.
     */
    public void setDataType(IngestDataType dataType) {
        this.dataType = dataType;
    }

    public String getEncodedData() {
        return encodedData;
    }

    public void setEncodedData(String encodedData) {
        this.encodedData = encodedData;
    }

}
