/*
 * Turns a location XML message into a LocationInfo by walking it with Android's pull parser and
 * copying the label and poiname attributes of the location element. Any parsing error is printed
 * and caught, and the info filled in up to that point is returned.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Xml;

import com.meldeza.android.welink.wechat.model.LocationInfo;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parsed the location messages from wechat servers to <code>LocationInfo</code>.
 *
 */
public final class LocationXmlParser {

    /**
     * Parse the location string from server.
     * @param msg the location string from server
     * @return the object of <code>LocationInfo</code>
     */
    public static LocationInfo parseLocation(String msg) {
        // Created before parsing, so a LocationInfo, possibly with no fields set, is returned even
        // when the input cannot be parsed.
        LocationInfo info = new LocationInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(msg));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Only attributes of location elements are read and all other tags are
                        // passed over; a second location element would overwrite the label and poi
                        // name set by the first.
                        if ("location".equals(tag)) {
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String key = parser.getAttributeName(i);
                                String value = null;
                                if ("x".equals(key)) {
                                    // A non-numeric x, y or scale makes parseDouble or parseInt
                                    // throw, which ends the walk through the catch below, so
                                    // attributes after it are never read.
                                    double x = Double.parseDouble(parser.getAttributeValue(i));
                                } else if ("y".equals(key)) {
                                    double y = Double.parseDouble(parser.getAttributeValue(i));
                                } else if ("scale".equals(key)) {
                                    int zoom = Integer.parseInt(parser.getAttributeValue(i));
                                } else if ("label".equals(key)) {
                                    value = parser.getAttributeValue(i);
                                    info.setLabel(value);
                                } else if ("maptype".equals(key)) {
                                    value = parser.getAttributeValue(i);
                                } else if ("poiname".equals(key)) {
                                    value = parser.getAttributeValue(i);
                                    info.setPoiName(value);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // Advancing after every event type, including the ignored ones, keeps the loop
                // moving until END_DOCUMENT.
                event = parser.next();
            }
        } catch (Exception e) {
            // The exception is only printed; the caller learns of the failure only through fields
            // that stay unset.
            e.printStackTrace();
        }
        return info;
    }
}
