/*
 * Keeps the car marker, its small-map copy, the compass icon, the accuracy circle and a
 * car-to-destination line in step with navigation data and the phone's orientation sensor. The
 * constructor registers the object as a NaviManager observer, and updata then routes map events to
 * it. Navigation start, resume and stop events show or hide overlays, which are created on first
 * use. naviDataChange converts the heading and either moves the locked map, animated or at once,
 * or moves only the markers. mCarRotate is the shared heading: markers are drawn at 270 -
 * mCarRotate and the map is turned to mCarRotate + 90.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

/**
 * 
 * 描述：处理定位点（及<图图标、指南针、定位点>）在地图上的转向和移动的逻辑。
 * 
 */
@SuppressLint("HandlerLeak")
public class MCarItemizedOverlay implements MapObserver, SensorEventListener {
	/**
	 * Each arrow is a ModelOverlay when its path ends in ".obj" and an IconOverlay otherwise, so
	 * every rotation call checks the type first.
	 */
	private Overlay mIconArrow, mSmallIconArrow;
	private IconOverlay mIconCompass;
	private PolylineOverlay mPolyline;
	private CircleOverlay mCircle;

	private Context mContext;
	private long timeStamp;

	/**
	 * The starting value -90 gives the markers an angle of 270 - (-90) = 360.
	 */
	private float mCarRotate = -90.0f;
	private long animOverTime;
	private int mNaviType = 0;// 导航模式：0平面，1BIRD，2I3D
	private String carImagePath = "res/loc/car.png";
	private String compassImagePath = "res/loc/compass.png";
	private String smallCarImgPath = "res/loc/smallmap_point.png";
	private boolean enableCompass;// 启用指南针
	private boolean isHasSpeed, isWxGroupNavi;
	/**
	 * myBarrier is the change, in degrees, below which a new sensor azimuth is ignored; oldV holds
	 * the last smoothed azimuth.
	 */
	private float myBarrier = 2f, oldV;
	private boolean isNeedRecordZoomLevel;
	private Sensor mSensor;
	private SensorManager mSensorManager;
	private boolean isRunCarGPS = true;
	/**
	 * privPt and time hold the car point and time of the previous isUnableAnim call.
	 */
	private Point privPt;
	private boolean isAutoZoomMap = false;
	/**
	 * -1 means no zoom level has been recorded to restore after skimming the route.
	 */
	private int skimRouteBeforeZoomLevel = -1;

	private long time = 0;

	/**
	 * Any message posted here reapplies the off-centre ratio; the message content is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			changMapOffCenterRatio();
		}
	};

	public MCarItemizedOverlay(Context con) {
		// mNaviManager is a field initializer, so it is already set here even though it is
		// declared lower in the class.
		mNaviManager.addObserver(this);
		mContext = con;
		if (Commons.isUseSensor) {
			enableCompassImp();
		}
		// Auto zoom is the inverse of the saved manual-zoom preference.
		isAutoZoomMap = !UserMsg.getHandMapZoomEnable();
	}

	/**
	 * 设置自动缩放地图
	 */
	public void setAutoZoomMap(boolean isHandmapzoom) {
		// During group navigation auto zoom stays off, and this setting is ignored.
		if (isWxGroupNavi)
			return;
		this.isAutoZoomMap = !isHandmapzoom;
	}

	/**
	 * 驾车终点设置时画终点与车点之间的线
	 */
	public void drawCarDestLine() {
		// The line is drawn only when a route exists, the map is locked and the end POI has a
		// position; otherwise any existing line is removed.
		if (mNaviManager.isRouteExist() && mNaviManager.isLockMap()
				&& mNaviManager.getRouteEndPoi() != null
				&& mNaviManager.getRouteEndPoi().pos != null) {

			NdsPoint[] points = new NdsPoint[] {
					new NdsPoint(getCenter()),
					new NdsPoint(mNaviManager.getRouteEndPoi().pos) };
			// The old line is removed first so only one line is ever held in mPolyline.
			clearCarDestLine();
			PolylineOverlay mPolyline = new PolylineOverlay(points, false);
			mPolyline.setStrokeStyle(3);
			mPolyline.setColor(Color.parseColor("#c11e00"));
			mPolyline.setOutlineColor(Color.WHITE);
			mPolyline.setWidth(2 * Commons.DPI_SCALE);
			mPolyline.setLayer(3);
			mNaviManager.addOverlay(mPolyline);

			this.mPolyline = mPolyline;

		} else {
			clearCarDestLine();
		}
	}

	public void clearCarDestLine() {
		if (this.mPolyline != null) {
			mNaviManager.removeOverlay(this.mPolyline);
			this.mPolyline = null;
		}
	}

	private void changMapOffCenterRatio() {
		float centerY;
		// North-up (type 0) keeps the car centred; other modes shift the centre by 0.18 of the
		// view only while a route exists.
		if (mNaviType == 0) {
			centerY = 0;
		} else {
			centerY = mNaviManager.isRouteExist() ? 0.18f : 0;
		}
		mNaviManager.getMapController().setOffCenterRatio(0, centerY);
		mNaviManager.drawCursorLine();
	}

	public void setCarRotate(float rotate) {
		mCarRotate = rotate;
		if (NaviManager.getNaviManager().isLockMap())
			setMapHeading();
		// The markers are turned after the map, so both use the new heading.
		setCarRotate();
	}

	/**
	 * For example, mCarRotate 90 gives a marker angle of 180. Model overlays take an int, so any
	 * fraction is dropped.
	 */
	private void setCarRotate() {
		if (mIconArrow != null) {
			if (mIconArrow instanceof ModelOverlay) {
				((ModelOverlay) mIconArrow)
						.setHeading((int) (270 - mCarRotate));
			} else
				((IconOverlay) mIconArrow).setOrientAngle(270 - mCarRotate);
		}

		if (mSmallIconArrow != null) {
			if (mSmallIconArrow instanceof ModelOverlay) {
				((ModelOverlay) mSmallIconArrow).setHeading((int) (270 - mCarRotate));
			} else
				((IconOverlay) this.mSmallIconArrow)
						.setOrientAngle(270 - mCarRotate);
		}
	}
	
	
	private void setMapHeading() {
		if (mNaviType != 0) {
			// Only one wrap is done: 300 becomes 390 and then 30, while values of 0 or less and
			// exactly 360 pass through unchanged.
			float mheading = mCarRotate +90f;
			mheading = mheading > 360f ? mheading - 360 : mheading;
			NaviManager.getNaviManager().getMapController()
					.setHeading((int) mheading);
		}
	}

	/**
	 * 设置车标点
	 */
	public void setCarPoint(Point point) {
		// When the map is locked, the map centre moves instead of the markers; when unlocked, the
		// markers move directly.
		if (NaviManager.getNaviManager().isLockMap()) {
			NaviManager.getNaviManager().getMapController()
					.setMapCenter(point);
			setMapHeading();
		} else {
			setCarPosition(point);
		}
		NaviManager.getNaviManager().drawCursorLine();
	}

	private boolean isUnableAnim(Point pt) {
		boolean mIsUnable = false;
		// && binds tighter than ||, so the 200 distance check only runs once a previous point
		// exists. Animation is also refused outside simulation or after a 15000 ms gap.
		if (!NaviManager.getNaviManager().isSimNavi()
				|| System.currentTimeMillis() - time > 15000 || privPt != null
				&& (NaviManager.getNaviManager().getDistance(privPt, pt) > 200))
			mIsUnable = true;
		// The time and point are always recorded, so each call resets the gap for the next one.
		time = System.currentTimeMillis();
		privPt = pt;
		return mIsUnable;
	}

	/**
	 * 根据导航数据设置车点和地图的旋转角度
	 */
	private void setCarPointAndRotate(NaviSessionData data) {
		// 车点
		Point pt = data.carPos;
		// 车子角度
		mCarRotate = data.carOri;
		if (!mNaviManager.isLockMap()) {
			// 不产生地图跟随效果
			setCarPoint(pt);
		} else {
			// lastTime is read before isUnableAnim overwrites time. In simulation the animation
			// then lasts as long as the gap since the previous update, e.g. 1000 ms between
			// updates gives a 1000 ms animation.
			long lastTime = time;
			if (Commons.isCarAnim && !isUnableAnim(pt)) {
				// 产生地图跟随效果
				long waitTime;
				if (mNaviManager.isSimNavi()
						|| !NaviManager.getNaviManager().isGpsLocationed()) {
					waitTime = System.currentTimeMillis() - lastTime;
				} else {
					waitTime = 950;
				}
				// 以毫秒为单位，标识本次动画结束的时间
				animOverTime = System.currentTimeMillis() + waitTime;
				// Any running animation is cancelled so the centre, heading and zoom below are
				// batched into one animation committed over waitTime.
				mNaviManager.getMapController().cancelAnimations();
				// 开始地图动画
				mNaviManager.getMapController().beginAnimations();
				// 设置地图中心点
				mNaviManager.getMapController().setWorldCenter(pt);
				setMapHeading();
				// 设置缩放级别
				int atutoZoom = getAntoScale(data);
				if (atutoZoom > 0) {
					mNaviManager.getMapController().setZoomLevel(atutoZoom);
				}
				// 结束动画
				mNaviManager.getMapController().commitAnimations(
						(int) waitTime, 0);
			} else {
				// With no animation the map jumps at once, and the end time is now.
				animOverTime = System.currentTimeMillis();
				setMapHeading();
				mNaviManager.getMapController().setWorldCenter(pt);
				int atutoZoom = getAntoScale(data);
				if (atutoZoom > 0) {
					mNaviManager.getMapController().zoomTo(atutoZoom);
				}
			}
		}
	}

	public void onMoveChanged() {
		if (mNaviManager.isLockMap()) {
			if (mNaviType != 0)
				mCarRotate = mNaviManager.getMapController().getHeading() + 270;
			setCarPosition(mNaviManager.getMapController().getWorldCenterNds());
		}
	}

	/**
	 * 获取车标点
	 */
	public Point getCarPosition() {
		return mIconArrow.getPosition();
	}

	/**
	 * p is either an NdsPoint or a Point; anything else is cast to Point. Each existing overlay is
	 * moved, the circle radius is refreshed from the location accuracy, and then rotation and the
	 * destination line are reapplied.
	 */
	private void setCarPosition(Object p) {
		if (mIconArrow != null) {
			if (p instanceof NdsPoint)
				mIconArrow.setPositionNds((NdsPoint) p);
			else
				mIconArrow.setPosition((Point) p);
		}
		if (mIconCompass != null) {
			if (p instanceof NdsPoint)
				mIconCompass.setPositionNds((NdsPoint) p);
			else
				mIconCompass.setPosition((Point) p);
		}
		if (mSmallIconArrow != null) {
			if (p instanceof NdsPoint)
				mSmallIconArrow.setPositionNds((NdsPoint) p);
			else
				mSmallIconArrow.setPosition((Point) p);
		}
		if (mCircle != null) {
			if (p instanceof NdsPoint)
				mCircle.setCenterNds((NdsPoint) p);
			else
				mCircle.setCenter((Point) p);
			mCircle.setRadius(mNaviManager.getLocationAccuracy());
		}
		setCarRotate();
		drawCarDestLine();
	}

	private void creatCircleOverlay() {
		// The circle starts at the car point with radius 75 and a translucent fill.
		mCircle = new CircleOverlay(getCenter(), 75);
		mCircle.setColor(Color.parseColor("#0c000000"));
		mCircle.setBorderColor(Color.parseColor("#88FFFFFF"));
		mCircle.setBorderStyle(0);
		mCircle.setBorderWidth(1.2f * Commons.DPI_SCALE);
		mNaviManager.addOverlay(mCircle);
	}

	private void createIconCompass() {
		mIconCompass = new IconOverlay(compassImagePath, true);
		mIconCompass.setScaleFactor(Commons.DPI_SCALE);
		mIconCompass.setPosition(getCenter());
		mNaviManager.getMapController().addOverlay(mIconCompass);
	}

	private void createCarOverlay() {
		if (carImagePath.endsWith(".obj")) {
			ModelOverlay mo = new ModelOverlay(carImagePath);
			// The model is scaled so its keep-scale size maps to 72, times the screen scale.
			mo.setScaleFactor(72f / mo.getKeepScaleSize() * Commons.DPI_SCALE);
			mIconArrow = mo;
		} else {
			IconOverlay io = new IconOverlay(carImagePath, true);
			io.setScaleFactor(0.9f * Commons.DPI_SCALE);
			mIconArrow = io;
		}
		mNaviManager.getMapController().addOverlay(mIconArrow);
		if (mIconArrow instanceof ModelOverlay)
			((ModelOverlay) mIconArrow).setHeading((int) (270 - mCarRotate));
		else
			((IconOverlay) mIconArrow).setOrientAngle(270 - mCarRotate);
		// The orientation is set before the position, which comes from NaviManager's car point.
		mIconArrow.setPosition(mNaviManager.getCarPoint());
	}

	private void createSmallCarOverlay() {
		if (smallCarImgPath.endsWith(".obj")) {
			ModelOverlay mo = new ModelOverlay(smallCarImgPath);
			mo.setScaleFactor(72f / mo.getKeepScaleSize() * Commons.DPI_SCALE);
			mSmallIconArrow = mo;
		} else {
			IconOverlay io = new IconOverlay(smallCarImgPath, true);
			io.setScaleFactor(0.5f * Commons.DPI_SCALE);
			mSmallIconArrow = io;
		}

		// The small marker is created even when there is no small-map renderer, but it is only
		// added when there is one.
		if (mNaviManager.getMapView().getSmallMapRenderer() != null) {
			mNaviManager.getMapView().getSmallMapRenderer()
					.addOverlay(mSmallIconArrow);
		}
		if (mSmallIconArrow instanceof ModelOverlay)
			((ModelOverlay) mSmallIconArrow).setHeading((int) (270 - mCarRotate));
		else
			((IconOverlay) mSmallIconArrow).setOrientAngle(270 - mCarRotate);
		mSmallIconArrow.setPosition(getCenter());
	}

	public Point getCenter() {
		if (mIconArrow != null) {
			return mIconArrow.getPosition();
		}
		// Returns a fixed fallback point until the car marker exists.
		return new Point(11639750, 3990850);
	}

	public void setNaviType(final int naviType) {
		// Only 0, 1 and 2 are accepted; the type is saved only while a route exists.
		if (checkNaviType(naviType) == false)
			return;
		mNaviType = naviType;
		if (mNaviManager.isRouteExist())
			UserMsg.saveMapNaviType(mNaviType);
		if (mNaviManager.getMapController().isInAnimation()) {
			mNaviManager.getMapController().cancelAnimations();
		}
		mNaviManager.getMapController().beginAnimations();
		// Heading and elevation change inside one 200 ms animation. Front-up uses elevation 90, 3D
		// uses 20, and any other type faces north at 90.
		switch (mNaviType) {
		case Commons.NAVITYPE_FRONT_UP:
			setMapHeading();
			mNaviManager.getMapController().setElevation(90);
			break;
		case Commons.NAVITYPE_FRONT_UP_3D:
			setMapHeading();
			mNaviManager.getMapController().setElevation(20);
			break;
		default:
			mNaviManager.getMapController().setHeading(0);
			mNaviManager.getMapController().setElevation(90);
			break;
		}
		mNaviManager.getMapController().commitAnimations(200, 0);
		changMapOffCenterRatio();
		mNaviManager.notifyObservers(MapStatus.mapModeChang, null);
	}

	public int getNaviType() {
		return mNaviType;
	}

	private void creatCarOverLay() {
		// Each overlay is built once, so setCarImage can call this on every event.
		if (mIconArrow == null) {
			createCarOverlay();
		}
		if (mSmallIconArrow == null) {
			createSmallCarOverlay();
		}
		if (mCircle == null) {
			creatCircleOverlay();
		}
		if (mIconCompass == null) {
			createIconCompass();
		}
	}

	public void setCarImage(boolean enableDisCarGPS) {
		creatCarOverLay();
		// true shows the small marker and compass and hides the circle; false does the opposite
		// and refreshes the circle radius.
		if (enableDisCarGPS) {
			mCircle.setHidden(true);
			mSmallIconArrow.setHidden(false);
			mIconCompass.setHidden(false);
		} else {
			mCircle.setHidden(false);
			mCircle.setRadius(mNaviManager.getLocationAccuracy());
			mSmallIconArrow.setHidden(true);
			mIconCompass.setHidden(true);
		}

	}

	/**
	 * Maps suggested scale 25/50/100 to zoom 15/14/13; other scales give -1. It also returns -1
	 * when the target equals the truncated current zoom, or during zooming, without a route or
	 * unlocked. Example: scale 50 at zoom 13.6 compares 14 with 13 and returns 14.
	 */
	private int getAntoScale(NaviSessionData data) {
		if (!this.isAutoZoomMap) {
			return -1;
		}
		int rightZoom = -1;
		int ss = data.suggestedMapScale;
		switch (ss) {
		case 25:
			rightZoom = 15;
			break;
		case 50:
			rightZoom = 14;
			break;
		case 100:
			rightZoom = 13;
			break;
		}

		if (rightZoom == (int) mNaviManager.getMapController().getZoomLevel()) {
			rightZoom = -1;
		} else {
			if (mNaviManager.getMapController().isZooming()
					|| !mNaviManager.isRouteExist()
					|| !mNaviManager.isLockMap()) {
				rightZoom = -1;
			}
		}
		return rightZoom;
	}

	public boolean isRunCarGPS() {
		return isRunCarGPS;
	}

	public void setNeedRecordZoomLevel(boolean isNeedRecordZoomLevel) {
		this.isNeedRecordZoomLevel = isNeedRecordZoomLevel;
		if (this.isNeedRecordZoomLevel) {
			// The integer zoom is stored so resumeNavi can restore it.
			this.skimRouteBeforeZoomLevel = (int) mNaviManager.getMapController()
					.getZoomLevel();
		} else {
			this.skimRouteBeforeZoomLevel = -1;
		}

	}

	@Override
	public void updata(MapStatus status, Object oj) {
		switch (status) {
		case resumeNavi:// 继续巡航
		case startNavi:// 开始巡航
		case startSimNavi:// 模拟导航
			isRunCarGPS = true;
			setCarImage(true);
			int naviType = UserMsg.getMapNaviType();
			setNaviType(naviType);
			// A fresh start or simulation zooms to 13 unless group navigation is active.
			if (!isWxGroupNavi && status != MapStatus.resumeNavi) {
				mNaviManager.getMapController().zoomTo(13);
			}
 
			if (status == MapStatus.resumeNavi) {
				// 扫路线跳出来的恢复巡航
 				if(!UserMsg.getHandMapZoomEnable() && !isWxGroupNavi){
					if (!isWxGroupNavi) {
						mNaviManager.getMapController().zoomTo(13);
					}
 				}else{
					if (skimRouteBeforeZoomLevel != -1) {
						mNaviManager.getMapController().zoomTo(
								skimRouteBeforeZoomLevel);
					}
				} 
			}

			break;
		case stopSimNavi:
			isRunCarGPS = false;
			setCarImage(false);
			clearCarDestLine();
			// The markers move back to NaviManager's car point once simulation ends.
			setCarPosition(mNaviManager.getCarPoint());
			break;
		case deletRoute:
			isRunCarGPS = true;
			clearCarDestLine();
			setCarImage(false);
			mNaviManager.LockMap(false);
			setNaviType(Commons.NAVITYPE_NORTH_UP);
			isHasSpeed = false;
			break;
		case routed:
			isRunCarGPS = false;
			break;
		case centerChang:
			onMoveChanged();
			mNaviManager.drawCursorLine();
			break;
		case cancleSet:// 取消设置中心
		case leftDisplayBoardChang:// 左边双边面板显示状态改变
		case lockMap:// 锁图状态改变
			changMapOffCenterRatio();
			break;
		case skimRoute:
			// Clearing the flag lets the next zoomChang discard the recorded level.
			isNeedRecordZoomLevel = false;
			break;
		case zoomChang:
			// 地图缩放级别改变时，重画
			if (!isNeedRecordZoomLevel)
				this.skimRouteBeforeZoomLevel = -1;
			mNaviManager.drawCursorLine();
			break;
		case naviDataChange:
			NaviSessionData data = (NaviSessionData) oj;
			if (data == null || data.carPos == null) {
 				return;
			}
			// 是否有车速
			isHasSpeed = data.speed > 3;
			// The two steps give (360 - carOri) wrapped into 0..359, e.g. 30 becomes 60 and then
			// 330, and 90 becomes 0 and then 270. The result is written back into the received
			// data object.
			data.carOri = (short) (90 - data.carOri);
			data.carOri = (short) (data.carOri < 90 ? data.carOri + 270
					: data.carOri - 90);
			setCarPointAndRotate(data);
			break;
		case gpsDisConnected:
			isHasSpeed = false;
			break;
		// A null payload ends group mode, restoring scale 0.9 and, if manual zoom is off, auto
		// zoom. A Location payload is ignored; any other payload starts group mode with scale 0.5
		// and auto zoom off.
		case wxGroupNavi:
			if (oj == null) {
				if (!UserMsg.getHandMapZoomEnable()) {
					isAutoZoomMap = true;
				}
				isWxGroupNavi = false;
				IconOverlay imageOverlay = (IconOverlay) mIconArrow;
				imageOverlay.setScaleFactor(0.9f * Commons.DPI_SCALE);
			} else {
				if (oj instanceof Location) {
					return;
				}
				IconOverlay imageOverlay = (IconOverlay) mIconArrow;
				imageOverlay.setScaleFactor(0.5f * Commons.DPI_SCALE);
				isWxGroupNavi = true;
				isAutoZoomMap = false;
			}
			break;
		default:
			break;
		}
	}

	private NaviManager mNaviManager = NaviManager.getNaviManager();

	@SuppressWarnings("deprecation")
	private boolean enableCompassImp() {
		boolean bInitial = false;
		try {
			mSensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			bInitial = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bInitial;
	}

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

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	

	/**
	 * 指南针
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent se) {
		// The sensor turns the car only when it is still, there is no route, the map is locked and
		// GPS has no fix.
		if (isHasSpeed)
			return;
		if (mNaviManager.isRouteExist())
			return;
		if (!mNaviManager.isLockMap())
			return;
		// GPS已定位时不按指南针方向旋转车标
		if (mNaviManager.isGpsLocationed()) {
			return;
		}
		// Event timestamps are in nanoseconds, so 100000000 throttles updates to one per 100 ms.
		if (se.timestamp - timeStamp < 100000000) {
			return;
		}
		float[] values = se.values;
		if (values == null) {
			return;
		}
		timeStamp = se.timestamp;
		// 控制车子左右摇摆
		if (values.length > 2) {
			Commons.rollAngle = (int) values[2];
			// The roll value switches the offset with hysteresis: 270 becomes 90 above 30, 90
			// returns to 270 below -30, and between them it stays.
			if (Commons.azimuthOffset == 270 && values[2] > 30) {
				Commons.azimuthOffset = 90;
			} else if (Commons.azimuthOffset == 90 && values[2] < -30) {
				Commons.azimuthOffset = 270;
			}
		}
		// Example: offset 270 and smoothed azimuth 120 give 390 % 360 = 30.
		float orientation = Commons.azimuthOffset + execute(values[0]);
		orientation = orientation % 360;
		mCarRotate = orientation;

		int naviType = getNaviType();
		// In 3D mode the map heading takes the orientation directly, before setCarRotate applies
		// its own heading update.
		if (naviType == Commons.NAVITYPE_FRONT_UP_3D) {
			NaviManager.getNaviManager().getMapController()
					.setHeading(orientation);
		}
		setCarRotate(mCarRotate);
	}

	private float execute(float newV) {
		oldV = checkAndCalc(oldV, newV, myBarrier);
		return oldV;
	}

	/**
	 * A gap over 180 degrees takes the new value outright, e.g. 359 to 1. A gap beyond the barrier
	 * is averaged, e.g. 10 and 20 give 15. A gap within ±2 keeps the old value.
	 */
	private float checkAndCalc(float oldV, float newV, float myBarrier) {
		float delta = oldV - newV;
		if (delta > 180 || delta < -180) {
			return newV;
		}
		if (delta < -myBarrier || myBarrier < delta) {
			return (oldV + newV) / 2;
		} else {
			return oldV;
		}
	}

	private boolean checkNaviType(int type) {
		return type == 1 || type == 0 || type == 2 ? true : false;
	}

}
