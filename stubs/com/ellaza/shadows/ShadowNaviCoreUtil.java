// Stand-in for the navigation engine's geo helpers behind com.ellaza.mapdal.NaviCoreUtil (a
// Robolectric shadow): great-circle distance, coordinates passed through unencrypted, and the
// sunrise equation. Points are in 1e-5 degrees (x longitude, y latitude).
package com.ellaza.shadows;

import android.graphics.Point;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NaviCoreUtil;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviCoreUtil.class)
public class ShadowNaviCoreUtil {
    private static final double EARTH_RADIUS = 6371000;
    /** Days from the Unix epoch to the year 2000 (the J2000 epoch, at noon). */
    private static final long J2000_EPOCH_DAY = 10957;

    /** Metres between two points, rounded. */
    @Implementation
    protected static int nativeDistance(int fromx, int fromy, int tox, int toy) {
        double lat1 = Math.toRadians(fromy / 1e5);
        double lat2 = Math.toRadians(toy / 1e5);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians((tox - fromx) / 1e5) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }

    @Implementation
    protected static Point nativeEncryptPoint(int x, int y) {
        return new Point(x, y);
    }

    /**
     * Sunrise and sunset in UTC on the given date at the given place. Where the sun doesn't
     * rise or set that day, both fall at noon (polar night) or half a day from it (polar day).
     */
    @Implementation
    protected static DateTime[] nativeGetSunriseSunsetTimeOfDay(short hours, short minutes,
            short seconds, short year, short month, short day, int x, int y) {
        double lon = x / 1e5;
        double lat = Math.toRadians(y / 1e5);
        double meanTime = LocalDate.of(year, month, day).toEpochDay() - J2000_EPOCH_DAY - lon / 360;
        double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanTime) % 360);
        double center = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly)
                + 0.0003 * Math.sin(3 * anomaly);
        double ecliptic = Math.toRadians((Math.toDegrees(anomaly) + center + 282.9372) % 360);
        double transit = meanTime + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * ecliptic);
        double declination = Math.asin(Math.sin(ecliptic) * Math.sin(Math.toRadians(23.44)));
        double cosHourAngle = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        double hourAngle = Math.acos(Math.max(-1, Math.min(1, cosHourAngle))) / (2 * Math.PI);
        return new DateTime[] { utc(transit - hourAngle), utc(transit + hourAngle) };
    }

    /** The UTC time of a moment given in days from J2000. */
    private static DateTime utc(double days) {
        long millis = Math.round((days + J2000_EPOCH_DAY + 0.5) * 86400000L);
        ZonedDateTime t = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC);
        return new DateTime((short) t.getHour(), (short) t.getMinute(), (short) t.getSecond(),
                (short) t.getYear(), (short) t.getMonthValue(), (short) t.getDayOfMonth());
    }
}
