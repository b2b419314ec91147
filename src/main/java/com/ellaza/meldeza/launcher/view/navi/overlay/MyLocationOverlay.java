/*
 * Keeps the user's own position and heading on the main map in step with location fixes and the
 * device orientation sensor. Location callbacks pass to updateOverlay only while enableLoc is
 * true. Orientation events are throttled, smoothed and offset, then turn the car icon, but only
 * while there is no GPS fix. enableLoc and disEnableLoc show or hide the car icon, accuracy circle
 * and compass overlay, and start or stop the sensor when the compass was requested. Car position
 * and map state are shared through the NaviManager singleton, and roll and azimuth offset through
 * Commons statics.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

/**
 * 我的位置(主地图)
 */
public abstract class MyLocationOverlay implements LocationListener, SensorEventListener {
    private Context mContext;
    private MyMapView mNaviMapView;
    private IconOverlay mCarCompass;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private IconOverlay mIconDirection, mCarIcon;
    private CircleOverlay mCircle;
    private String mCarIconPath = "res/loc/compass_arrow_64.png";
    /**
     * Starts true, so enableLoc() does nothing until disEnableLoc() has run once.
     */
    private boolean enableLoc = true;
    /**
     * Records that the compass was requested, apart from whether the sensor is registered, so
     * enableLoc() can register it again later.
     */
    private boolean enableCompass = false;
    private boolean isCarIconClickable = true;
    private boolean isCarHidden = true;
    /**
     * Timestamp of the last accepted sensor event, in nanoseconds as SensorEvent gives it; used to
     * throttle onSensorChanged.
     */
    private long timeStamp;
    private NaviManager mNaviManager;

    public MyLocationOverlay(Context mContext) {
        this.mContext = mContext;
        // The map view is fetched once here, so the NaviManager singleton must already hold it.
        mNaviManager = NaviManager.getNaviManager();
        mNaviMapView = mNaviManager.getMapView();
    }

    /**
     * 开启罗盘
     */
    public boolean enableCompass() {
        // The flag is set before registering, so even if registration fails, a later enableLoc()
        // tries again.
        enableCompass = true;
        return enableCompassImp();
    }

    private boolean enableCompassImp() {
        try {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // TYPE_ORIENTATION gives azimuth in values[0] and roll in values[2], in degrees, which
            // onSensorChanged reads.
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            // 敏感度：SENSOR_DELAY_FASTEST（最高）、SENSOR_DELAY_GAME（游戏）、SENSOR_DELAY_NORMAL（正常）
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while getting the service or registering reports false; enableCompass
            // stays true.
            return false;
        }
        return true;
    }

    /**
     * 关闭罗盘
     */
    public void disableCompass() {
        enableCompass = false;
        disableCompassImp();
    }

    private void disableCompassImp() {
        // Both references are cleared after unregistering, so repeat calls do nothing.
        if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
            mSensorManager = null;
            mSensor = null;
        }
    }

    /**
     * 开启定位and罗盘
     */
    public void enableLoc() {
        if (enableLoc)
            return;
        // The sensor is restarted only if the compass was requested before location was turned
        // off.
        if (enableCompass)
            enableCompassImp();
        enableLoc = true;
        if (mCarIcon != null) {
            mCarIcon.setHidden(false);
            isCarHidden = false;
        }
        if (mCircle != null)
            mCircle.setHidden(false);
        if (mCarCompass != null)
            mCarCompass.setHidden(false);
        // Redraws at once from the last known location instead of waiting for the next fix.
        if (mNaviManager.getmLocation() != null)
            updateOverlay(mNaviManager.getmLocation());
    }

    /**
     * 关闭定位and罗盘
     */
    public void disEnableLoc() {
        if (!enableLoc)
            return;
        // Stops the sensor but keeps enableCompass, so enableLoc() can restore it.
        if (enableCompass)
            disableCompassImp();
        enableLoc = false;
        if (mCircle != null)
            mCircle.setHidden(true);
        if (mCarIcon != null)
            mCarIcon.setHidden(true);
        if (mCarCompass != null)
            mCarCompass.setHidden(true);
        // Set even when no car icon exists yet.
        isCarHidden = true;
    }

    /**
     * 是否开启了定位
     */
    public boolean isEnableLoc() {
        return enableLoc;
    }

    public boolean isLocationCarSpeed(Location location) {
        if (location == null)
            return false;
        // getSpeed is in metres per second, so 3 is about 10.8 km/h; a fix at 2.9 m/s, or one with
        // no bearing, gives false.
        if (location.hasBearing() && location.hasSpeed() && location.getSpeed() >= 3)
            return true;
        return false;
    }

    /**
     * 显示小人位置提示
     */
    public void showMyLocTip() {
        // The callout opens only when the icon is clickable.
        if (mCarIcon != null && mCarIcon.isClickable()) {
            mCarIcon.setSelected(true);
            mCarIcon.showCallout(true);
        }
    }

    /**
     * 隐藏小人位置提示
     */
    public void hideMyLocTip() {
        if (mCarIcon != null) {
            mCarIcon.setSelected(false);
            mCarIcon.showCallout(false);
        }
    }

    /**
     * 是否开启点击功能
     *
     * @param isCarIconClickable true开启, false关闭
     */
    public void setCarIconClickable(boolean isCarIconClickable) {
        if (mCarIcon != null)
            mCarIcon.setClickable(isCarIconClickable);
        // The flag is kept even with no icon yet.
        this.isCarIconClickable = isCarIconClickable;
    }

    private boolean isSamePoint(Point p1, Point p0) {
        if (p1.x == p0.x && p1.y == p0.y)
            return true;
        return false;
    }

    private void setCarPoint(Location location) {
        // Degrees are scaled by 100000 and cut to int, e.g. longitude 116.397128 becomes 11639712
        // and latitude 39.916527 becomes 3991652.
        Point point = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
        mNaviManager.setCarPoint(point);
        UserMsg.saveMyCarPosition(point);
        // Accuracy in metres becomes the radius of the circle.
        float radius = location.getAccuracy();
        if (mCarIcon == null) {
            createCarIcon(point, radius);
        }
        if (mCircle.getRadius() != radius) {
            mCircle.setRadius(radius);
        }
        // The overlays move only when the integer point differs from the icon's current one.
        if (!isSamePoint(mCarIcon.getPosition(), point)) {
            setCarPoint(point);
        }
    }

    private void setCarPoint(Point point) {
        mCarIcon.setPosition(point);
        mCircle.setCenter(point);
        mCarCompass.setPosition(point);
        // Recentres only when the map is locked and no route exists.
        if (mNaviManager.isLockMap() && !mNaviManager.isRouteExist())
            mNaviManager.getMapController().setMapCenter(point);

        // When unlocked with no route, a cursor line is drawn instead; with a route, neither
        // happens.
        if (!mNaviManager.isLockMap() && !mNaviManager.isRouteExist()) {
            mNaviManager.drawCursorLine();
        }
    }

    public boolean isCarHidden() {
        return isCarHidden;
    }

    public Point getCarPoint() {
        // Needs the car icon to exist.
        return mCarIcon.getPosition();
    }

    private void setCarAngle(float angle) {
        if (mCarIcon == null)
            return;
        // The icon holds the negated angle, so the check compares against -angle to skip redundant
        // updates.
        if (mCarIcon.getOrientAngle() != -angle) {
            mCarIcon.setOrientAngle(-angle);
        }
    }

    private void createCarIcon(Point point, float radius) {
        isCarHidden = false;
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    /**
     * Smoothing state kept across sensor events; starts at 0.
     */
    private float oldV;

    private float execute(float v) {
        oldV = checkAndCalc(oldV, v, 2);
        return oldV;
    }

    /**
     * A gap over 180 degrees takes the new value directly (old 350, new 5 gives 5). A gap over px
     * averages (old 10, new 20 gives 15). A smaller gap keeps the old value (old 10, new 11 gives
     * 10).
     */
    private float checkAndCalc(float oldv, float newv, float px) {
        if (oldv - newv > 180 || oldv - newv < -180)
            return newv;
        if (oldv - newv < -px || px < oldv - newv) {
            return (oldv + newv) / 2;
        } else
            return oldv;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!enableLoc)
            return;
        // Once GPS has a fix, heading no longer comes from the sensor.
        if (mNaviManager.isGpsLocationed())
            return;
        // 100000000 ns is 0.1 s; events closer than that to the last accepted one are dropped.
        if (event.timestamp - timeStamp < 100000000)
            return;
        float[] values = event.values;
        if (values == null)
            return;
        // Updated only after the values check, so a null-values event does not restart the
        // throttle.
        timeStamp = event.timestamp;
        if (values.length > 2) {
            Commons.rollAngle = (int) values[2];
            // Hysteresis: with offset 270, a roll above 30 switches it to 90, and it switches back
            // only below -30, so small tilts do not flip it.
            if (Commons.azimuthOffset == 270 && values[2] > 30)
                Commons.azimuthOffset = 90;
            else if (Commons.azimuthOffset == 90 && values[2] < -30)
                Commons.azimuthOffset = 270;
        }
        float angle = execute(values[0]);
        angle += Commons.azimuthOffset;
        // E.g. smoothed 100 plus offset 270 gives 370, and % 360 gives 10.
        angle = angle % 360;
        setCarAngle(angle);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!enableLoc)
            return;
        updateOverlay(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void updateOverlay(Location location) {
    }

    private void setCarIconTitle(Location location) {
        // Accuracy is cut to whole metres.
        String titleName = "我的位置(精确到" + (int) location.getAccuracy() + "米)";
        String address = "";
        // The subtitle comes from the extras key "address" when it is non-empty; otherwise it is
        // empty.
        if (location.getExtras() != null && !TextUtils.isEmpty(location.getExtras().getString("address")))
            address = location.getExtras().getString("address");
        if (mCarIcon != null) {
            // Skips the update when both title and subtitle are unchanged.
            if (titleName.equals(mCarIcon.getTitle()) && address.equals(mCarIcon.getSubtitle()))
                return;
            mCarIcon.setTitle(titleName);
            mCarIcon.setSubtitle(address);
        }
    }

    public void setCarIconPath(String carIconPath) {
        // mCarIconPath is never null, so equals is safe with a null argument.
        if (mCarIconPath.equals(carIconPath))
            return;
        mCarIconPath = carIconPath;
        if (mCarIcon != null) {
            mCarIcon.setImage(mCarIconPath);
        }
    }

    /**
     * 切换圆圈显示状态
     */
    public void setCircleStatus(boolean bool) {
        if (mCircle != null) {
            // true hides the circle and false shows it.
            mCircle.setHidden(bool);
        }
    }
}
