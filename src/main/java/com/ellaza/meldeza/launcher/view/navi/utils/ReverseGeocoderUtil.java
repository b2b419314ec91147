/*
 * Wraps one shared ReverseGeocoder so that a single reverse-geocoding request is active at a time.
 * getGeocoding saves the request's callback, point and offline flag, then cancels and restarts the
 * geocoder. onReverseGeoRequest delivers the outcome to the callback of the latest saved request.
 * When an offline-first attempt fails, it retries once online before reporting.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

public class ReverseGeocoderUtil implements ReverseGeocoder.EventHandler {

	/**
	 * 回调接口
	 */
	public interface ReverseGeocoderCallBack {
		/**
		 * On success, gdPoiInfo is the geocoder result and state is 200. On failure, gdPoiInfo is
		 * null and state is 200 or 500, so a null result marks failure.
		 */
		public void onReverseGeocoderCallBack(Object gdPoiInfo, int state);
	}

	private static ReverseGeocoderUtil instance = new ReverseGeocoderUtil();

	private GeocodeObjs mGeocodeObjs;
	/**
	 * This object is passed as the event handler, so every geocoder event arrives in
	 * onReverseGeoRequest.
	 */
	private ReverseGeocoder reverseGeocoder = new ReverseGeocoder(this, null);

	public static ReverseGeocoderUtil getInstance() {
		return instance;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 2 and 3 mirror the geocoder's success and failure states; for failure, arg1
			// carries the code passed on.
			switch (msg.what) {
			case 2:// 正常结果
				mGeocodeObjs.callBack.onReverseGeocoderCallBack(msg.obj, 200);
				break;
			case 3:// 无结果
				mGeocodeObjs.callBack.onReverseGeocoderCallBack(null, msg.arg1);
				break;
			}
		}
	};

	/**
	 * 逆地理解析
	 * 
	 * @param callBack
	 * @param pt
	 * @param isOfflineOnly
	 *            是否离线模式
	 */
	public void getGeocoding(ReverseGeocoderCallBack callBack, Point pt, boolean isOfflineOnly) {
		// Each call overwrites mGeocodeObjs, so a result that arrives later goes to the callback
		// of the newest request.
		synchronized (this) {
			try {
				mGeocodeObjs = new GeocodeObjs();
				mGeocodeObjs.callBack = callBack;
				mGeocodeObjs.pt = pt;
				mGeocodeObjs.offline = isOfflineOnly;
				// 1: 离线数据优先, 0: 在线数据优先
				reverseGeocoder.setDataPreference(mGeocodeObjs.offline ? 1 : 0);
				reverseGeocoder.cancel();
				reverseGeocoder.start(mGeocodeObjs.pt);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	class GeocodeObjs {
		public ReverseGeocoderCallBack callBack;
		public Point pt;
		public boolean offline;
	}

	@Override
	public void onReverseGeoRequest(ReverseGeocoder src, int state, int requestType, ReverseGeocoderDetail reverseGeocoderDetail) {
		switch (state) {
		case 2:// 成功获取地名
			mGeocodeObjs.callBack.onReverseGeocoderCallBack(src.getResult(), 200);
			break;
		case 3:// 失败
			// The retry sets preference 0, so a second failure is reported instead of looping. It
			// reuses the stored callback and point.
			if (src.getDataPreference() == 1) {
				// 离线解析失败时改用在线解析
				getGeocoding(mGeocodeObjs.callBack, mGeocodeObjs.pt, false);
			} else {
				int retcode;
				// Request type 3 maps to 500 and any other type maps to 200, each with a null
				// result.
				if (requestType == 3) {
					retcode = 500;
				} else {
					retcode = 200;
				}
				mGeocodeObjs.callBack.onReverseGeocoderCallBack(null, retcode);
			}
			break;
		}
	}
}
