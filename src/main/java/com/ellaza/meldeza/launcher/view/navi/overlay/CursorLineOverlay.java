/*
 * While the map is dragged, draws a short line from the car toward the screen center, an icon at
 * the map center, and a distance label beside that icon. drawLine projects car and center to
 * screen pixels, finds a point 20 px from the center toward the car, maps it back to world
 * coordinates and rebuilds the polyline. The label is placed with padding on the side away from
 * the car, adjusted for the view shift or viewport. clean() hides everything and sets isClear,
 * which blocks label updates until the next drawLine.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

public class CursorLineOverlay {
	private Context mContext;
	private NaviManager mNaviManager;
	// 游标连接线
	private PolylineOverlay mPolyline;
	// 移动时正中间的游标
	private IconOverlay cursorIcon;
	/**
	 * Default icon asset. setCursorIconPath swaps it, including on an icon that already exists.
	 */
	private String cursorIconPath = "res/loc/crossing.png";
	// 游标绑定距离
	private TextView cursordis;

	private float rotation = 0;// 游标旋转的角度
	private int mCursorWidth;// 游标的宽
	
	/**
	 * Set by cleanCursor and cleared by drawLine. The label-showing paths return early while it is
	 * true.
	 */
	private boolean isClear = false;

	public CursorLineOverlay(Context context) {
		mContext = context;
		cursordis = (TextView) NaviManager.getNaviManager().getmapPage()
				.getView().findViewById(R.id.cursordis);
		try {
			// The dimension is scaled for the screen. If this fails, the width stays 0 and the
			// padding math below ignores the cursor width.
			mCursorWidth = (int) mContext.getResources().getDimension(
					R.dimen.navi_cursor_width);
			mCursorWidth = ScaleCalculator.getInstance().scaleWidthOrHeight(
					mCursorWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 拖动地图时绘制连接屏幕中心点和车点的线
	public void drawLine() {
		isClear = false;
		mNaviManager = NaviManager.getNaviManager();
		Point carPoint = mNaviManager.getMCarItemizedOverlay().getCarPosition();
		Point mapCenter = mNaviManager.getMapController().getMapCenter();

		float[] location;

		int i = 0;
		// When the car is at the center, length 0 shrinks the segment to the car point itself.
		if (carPoint.x == mapCenter.x && carPoint.y == mapCenter.y) {
			i = 0;
		} else {
			i = 20;// 线长
		}
		// getXY works in screen pixels. Its result is mapped back to world coordinates so the
		// polyline uses the same space as carPoint.
		location = getXY(mNaviManager.getMapView().getMapRenderer()
				.world2screen(carPoint), mNaviManager.getMapView()
				.getMapRenderer().world2screen(mapCenter), i);
		Point screenpoint = mNaviManager.getMapView().getMapRenderer()
				.screen2World(new PointF(location[0], location[1]));

		Point[] points = { carPoint, screenpoint };
		// Removes the old line first, so the null check that follows is always true and a new
		// polyline is built with the current points.
		cleanCursorLine();
		if (mPolyline == null) {// 连接线
			mPolyline = new PolylineOverlay(points, false);
			mNaviManager.addOverlay(mPolyline);
		}
		// The icon is created once, then only shown, hidden and moved.
		if (cursorIcon == null) {
			cursorIcon = new IconOverlay(cursorIconPath, true);
			cursorIcon.setScaleFactor(1);
			mNaviManager.addOverlay(cursorIcon);
		}

		cursorIcon.setHidden(false);
		cursorIcon.setPosition(mapCenter);
		setCursorDis(mapCenter, carPoint);
	}
	
	// 求从中心点朝车点方向距离为i的屏幕坐标
	private float[] getXY(PointF carPos, PointF center, int i) {
		float xB = carPos.x;
		float yB = carPos.y;
		float xC = center.x;
		float yC = center.y;

		// Nudges x so a vertical line does not divide by zero when computing the slope.
		if (xB == center.x) {

			xB -= 0.0001;
		}
		if (xB < xC) {
			// The point at distance i along the slope k lies dx = i/sqrt(k²+1) from the center.
			// For car (0,0) and center (30,40): k = 1.333, dx = 12, which gives (18,24), exactly
			// 20 px from the center.
			float k = (yC - yB) / (xC - xB);
			double A = Math.pow(k, 2) + 1;
			float x = (float) (xC - Math.sqrt(Math.pow(i, 2) / A));

			float y = yC - k * (xC - x);
			return new float[] { x, y };
		} else {
			float k = (yC - yB) / (xC - xB);
			double A = Math.pow(k, 2) + 1;
			float x = (float) (xC + Math.sqrt(Math.pow(i, 2) / A));

			float y = yC - k * (xC - x);
			return new float[] { x, y };
		}

	}

	// 设置cursor
	public void setCursorIconPath(String path) {
		// The same path does nothing, so the image is not reloaded.
		if (cursorIconPath.equals(path)) {
			return;
		}

		cursorIconPath = path;
		if (cursorIcon != null)
			cursorIcon.setImage(path);
	}

	private void cleanCursor() {
		if (cursorIcon != null) {
			cursorIcon.setHidden(true);
		}
		if (cursordis != null) {
			if (cursordis.getVisibility() == View.VISIBLE) {
				cursordis.setPadding(0, 0, 0, 0);
				cursordis.setVisibility(View.GONE);
			}
		}
		isClear = true;
	}

	/**
	 * 获取车指向目标点的角度
	 */
	private float getDirection(PointF start, PointF end) {
		// atan covers only -90..90. Shifting by ±90 depending on the sign of x gives a full
		// circle, and the map rotation is then subtracted. For example, end to the right with y =
		// 0 gives 270 - rotation.
		float x = end.x - start.x;
		float y = end.y - start.y;
		if (x == 0) {
			x = 0.0001f;
		}
		float k = y / x;
		float degree = (float) Math.toDegrees(Math.atan(k));
		if (x > 0) {
			degree = degree - 90;
		} else {
			degree = degree + 90;
		}
		degree = 180 - degree - rotation;
		return degree;
	}

	/**
	 * 清除游标线
	 */
	public void cleanCursorLine() {
		if (mPolyline != null) {
			// mNaviManager is set in drawLine, which is the only place mPolyline is created.
			mNaviManager.removeOverlay(mPolyline);
			mPolyline = null;
		}
	}

	/**
	 * 地图选择rotate后cursor需要根据旋转地图的角度反向选择.
	 * 
	 * @param rotation
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * 清除游标线和游标
	 */
	public void clean() {
		cleanCursorLine();
		cleanCursor();
	}

	// 设置游标距离位置
	private void setCursorDis(Point mapCenter, Point carPosition) {

		// While the map is locked, both the label and the icon are hidden.
		if (mNaviManager.isLockMap()) {
			setCursordisGone();
		} else {
			int dis = NaviCoreUtil.distance(mapCenter, carPosition);
			// True when the car is right of the center, which puts the label left of the cursor,
			// on the side away from the car.
			setCursordisPeding(carPosition.x > mapCenter.x ? true : false,
					Utils.formatKMen(dis));

		}
	}

	// 游标距离位置隐藏
	private void setCursordisGone() {
		if (cursordis.getVisibility() == View.VISIBLE) {
			cursordis.setVisibility(View.GONE);
		}
		cursorIcon.setHidden(true);

	}

	/**
	 * Bound to the thread that builds this object. Message 0 hides the label and icon. Messages 1
	 * and 2 show msg.obj as text, placed left or right of the cursor.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (cursordis.getVisibility() == View.VISIBLE) {
					cursordis.setVisibility(View.GONE);
				}
				cursorIcon.setHidden(true);
				break;
			case 1:
			case 2:
				if (isClear) {
					return;
				}
				if (cursordis.getVisibility() == View.GONE) {
					cursordis.setVisibility(View.VISIBLE);
				}
				cursorIcon.setHidden(false);
				cursordis.setText((String) msg.obj);
				cursordis.setPadding(0, 0, 0, 0);
				// measure(0,0) uses an unspecified size, so getMeasuredWidth gives the label's
				// natural width for the padding math.
				cursordis.measure(0, 0);
				// The viewport's left offset, used as the base position when the map view is
				// shifted.
				int left = NaviManager.getNaviManager().getMapView()
						.getMapRenderer().getViewport().left;
				if (msg.what == 1) {
					if (left > 0) {
						int margLeft = left - cursordis.getMeasuredWidth() / 2
								- mCursorWidth;
						cursordis.setPadding(margLeft, 0, 0, 0);
					} else {
						cursordis.setPadding(0, 0, mCursorWidth, 0);
					}

				} else {

					if (left > 0) {
						try {
							int margLeft = left + cursordis.getMeasuredWidth()
									/ 2 + mCursorWidth;

							cursordis.setPadding(margLeft, 0, 0, 0);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						int margLeft =  cursordis.getMeasuredWidth() / 2
								+ mCursorWidth;
						cursordis.setPadding(margLeft, 0, 0, 0);
					}

				}
				cursordis.postInvalidate();

				break;
			default:
				break;
			}
		}
	};

	// 游标距离位置显示
	private void setCursordisPeding(boolean isLeft, String distance) {
		if (isClear) {
			return;
		}
		if (cursordis.getVisibility() == View.GONE) {
			cursordis.setVisibility(View.VISIBLE);
		}
		cursorIcon.setHidden(false);
		cursordis.setText(distance);
		cursordis.setPadding(0, 0, 0, 0);
		cursordis.measure(0, 0);
		// The view shift fraction scaled to pixels. For example, shift 0.5 with mWight 800 gives
		// 200.
		float shiftX = NaviManager.getNaviManager().getMapView().getMapRenderer()
				.getViewShiftXY().x
				* (Commons.mWight / 2);
		if (isLeft) {
			if (shiftX > 0) {
				// Example: mWight 800, shift 200, label 100, cursor 40 gives 400-200-50-20 = 130.
				int margLeft = (int) ((Commons.mWight / 2) - shiftX
						- cursordis.getMeasuredWidth() / 2 - mCursorWidth / 2);

				cursordis.setPadding(margLeft, 0, 0, 0);

			} else {
				cursordis.setPadding(0, 0, mCursorWidth, 0);
			}

		} else {

			if (shiftX > 0) {
				int margLeft = (int) ((Commons.mWight / 2) - shiftX
						+ cursordis.getMeasuredWidth() / 2 + mCursorWidth);

				cursordis.setPadding(margLeft, 0, 0, 0);

			} else {
				// Without a shift, the label moves right by half its width plus three quarters of
				// the cursor width. A 100 px label with a 40 px cursor gives 80.
				int margLeft = cursordis.getMeasuredWidth() / 2 + mCursorWidth / 2
						+ mCursorWidth / 4;
				cursordis.setPadding(margLeft, 0, 0, 0);
			}

		}
		cursordis.invalidate();
	}

}
