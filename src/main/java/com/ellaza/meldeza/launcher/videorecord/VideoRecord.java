/*
 * Bridges a screen-capture codec controller and a remote head unit. It sets the capture size,
 * starts, pauses and stops capture, and forwards the codec's callbacks to the WLMuManager
 * singleton. It also turns space-separated text messages from the head unit into MotionEvent and
 * KeyEvent objects and posts them to the MainActivity. Pausing or stopping capture starts a
 * background thread that calls onScreenNoUpdate once a second. Starting or resuming capture ends
 * that thread.
 */
package com.ellaza.meldeza.launcher.videorecord;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.codecapi.WLCodecListener;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecord implements WLCodecListener {
	private Context mContext = null;
	private int mWidth;
	private int mHeight;
	
	int mWindowWidth;
	int mWindowHeight;
	private WLCodecController mWLCodecController;
	/**
	 * Outlives a single call: in the motionevent2 and motionevent3 formats, each point message
	 * sets it and the later "comm" message uses it.
	 */
	private int eventCode = 0;
	MultiTouch multiTouch;
	/**
	 * Holds the points gathered since the last "comm" message, in the same order as yList, so
	 * index i of both lists is one pointer.
	 */
	List<Integer> xList;
	List<Integer> yList;
	/**
	 * Set on every down and used as the downTime of later move and up events, so they form one
	 * gesture with that down.
	 */
	private long g_down_time;
	/**
	 * Counts the "down" points in the motionevent3 batch now being gathered; reset on each "comm".
	 */
	private int num_down_in_one_comm = 0;
	private boolean isPortrait = false;
	/**
	 * Handler() binds to the looper of the thread that runs the constructor, so every injected
	 * event runs on that thread.
	 */
	private Handler mHandler;

	private final float DEFAULT_SIZE = 1.0f;
	private final int DEFAULT_META_STATE = 0;
	private final int DEFAULT_BUTTONSTATE = 0;
	private final float DEFAULT_PRECISION_X = 1.0f;
	private final float DEFAULT_PRECISION_Y = 1.0f;
	private final int DEFAULT_DEVICE_ID = 1;
	private final int DEFAULT_EDGE_FLAGS = 0;
	private final int DEFAULT_FLAGS = 0;
	Myheart thread = null;

	/**
	 * 初始化方法
	 */
	public VideoRecord(Activity context) {
		mHandler = new Handler();
		multiTouch = new MultiTouch();
		xList = new ArrayList<Integer>();
		yList = new ArrayList<Integer>();
		mContext = context;
		mWLCodecController = new WLCodecController(context, this);

		// setParameter must run after mContext is set, because it casts mContext to Activity. The
		// video size is fixed here, whatever the display size.
		setParameter();
		mWLCodecController.setVideoWH(720, 1280);
		View containerView = new View(mContext);
		containerView.setBackgroundResource(R.drawable.main_disable);
		containerView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWLCodecController.setLinkView(containerView);
	}

	/***
	 * 设置手机屏幕的宽高
	 */
	public int[] setWH(int width, int height) {
		// Replaces the display size read in setParameter with the pair the controller returns, and
		// passes that pair on to multiTouch.
		int[] whs = mWLCodecController.setPhoneWH(width, height);
		mWidth = whs[0];
		mHeight = whs[1];
		multiTouch.setPhoneWH(mWidth, mHeight);
		return whs;
	}

	/***
	 * 开启录屏
	 * 
	 * @param frame
	 *            帧率，大于0时生效
	 */
	public void startVideo(int frame) {
		// A frame rate of zero or less keeps the controller's current rate.
		if (frame > 0)
			mWLCodecController.setVideoFPS(frame);
		AppUtils.writeTxtToFile("**************startVideo");
		mWLCodecController.start(2);
	}

	public void start() {
		// The start and resume paths end the repeating thread, and the pause and stop paths
		// restart it, so the thread runs only while capture is not running.
		mWLCodecController.start(2);
		stopSendHeart();
	}

	public void resume() {
		mWLCodecController.resume();
		stopSendHeart();
	}

	public void pause() {
		AppUtils.writeTxtToFile("**************pauseVideo");
		mWLCodecController.pause();
		startSendHeart();
	}

	public void stop() {
		mWLCodecController.stop();
		startSendHeart();
	}

	private void setParameter() {
		// Only the exact SCREEN_ORIENTATION_PORTRAIT value counts as portrait; any other requested
		// orientation is treated as landscape.
		if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			isPortrait = true;
		} else {
			isPortrait = false;
		}

		Point screen = new Point();
		((WindowManager) ((Activity) mContext)
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRealSize(screen);

		// In landscape the axes are swapped: a real size of 1920x1080 gives mWidth 1080 and
		// mHeight 1920.
		if (isPortrait) {
			mWidth = screen.x;
			mHeight = screen.y;
		} else {
			mWidth = screen.y;
			mHeight = screen.x;
		}
	}

	@Override
	public void onCallBack(int i, byte[] bytes) {
		AppUtils.writeTxtToFile("recorder", "onCallBack,i" + i + "bytes"
				+ bytes.length);
		// Each encoded output buffer goes unchanged to the manager, along with the codec's integer
		// tag.
		WLMuManager.getInstance(mContext).onCallBack(i, bytes);
	}

	@Override
	public void onCodecStatusCallBack(int status, Object obj) {
		// Only the start status is handled; every other status is ignored.
		if (status == CODEC_STATUS_START) {
			AppUtils.writeTxtToFile("recorder",
					"onCodecStatusCallBack,CODEC_STATUS_START");
			// 录制开始
			WLMuManager.getInstance(mContext).isStartVideo(true);
		}
	}

	@Override
	public void onScreenNoUpdate() {
		WLMuManager.getInstance(mContext).onScreenNoUpdate();
	}

	/**
	 * 获取HU的宽高属性
	 */
	public void doOnHUReady(String args) {
		JSONObject object;
		try {
			object = new JSONObject(args);
			// Both keys must be present; otherwise the device size stays unchanged. Malformed JSON
			// is printed and ignored.
			if (object.has("mHeight") && object.has("mWidth")) {
				int width = object.getInt("mWidth");
				int height = object.getInt("mHeight");
				multiTouch.setDeviceWH(width, height);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析 HU 发来的触摸与按键事件
	 */
	public void doTouchEvent(String message) {
		// Width and height are swapped here, and phoneHeight is then clamped to the smaller side.
		// With mWidth 1080 and mHeight 1920, phoneWidth is 1920 and phoneHeight is 1080.
		final int tmp_phoneWidth = mHeight;
		final int tmp_phoneHeight = mWidth;
		int phoneWidth = tmp_phoneWidth;
		int phoneHeight = tmp_phoneHeight;
		try {
			if (phoneHeight > phoneWidth) {
				phoneHeight = phoneWidth;
			}
			// The first token picks the format. The action word ("down", "move" or "up") is the
			// fourth token in "motionevent" and the last token in the batched formats.
			String[] receivePoint = message.split(" ");
			if (receivePoint[0].trim().equals("motionevent")) {
				if (receivePoint[3].equals("down")) {
					eventCode = 0;
				} else if (receivePoint[3].equals("move")) {
					eventCode = 2;
				} else if (receivePoint[3].equals("up")) {
					eventCode = 1;
				}
				int receiveSize = Integer.parseInt(receivePoint[1]);
				int x_y = Integer.parseInt(receivePoint[2]);
				// In landscape, (a, b) becomes (b, phoneHeight - a): with phoneHeight 1080, tokens
				// 100 and 500 give the point (500, 980).
				if (isPortrait) {
					parseMotionEvent(eventCode, receiveSize, x_y);
				} else {
					parseMotionEvent(eventCode, x_y, phoneHeight - receiveSize);
				}

			} else if (receivePoint[0].trim().equals("motionevent2")) { // 多点滑动,一次一点
				// A "comm" message sends every point gathered so far as one multi-pointer event,
				// using the action of the last point message.
				if (receivePoint[receivePoint.length - 1].trim().equals("comm")) {
					int[] xP = new int[xList.size()];
					int[] yP = new int[yList.size()];
					for (int i = 0; i < xList.size(); i++) {
						xP[i] = xList.get(i);
						yP[i] = yList.get(i);
					}
					xList.clear();
					yList.clear();
					parseMotionEvent(eventCode, xP, yP);
				} else {

					// After this swap, width is the shorter side and height the longer one.
					int width = tmp_phoneWidth;
					int height = tmp_phoneHeight;
					if (height < width) {
						int tem = height;
						height = width;
						width = tem;
					}
					// 取整
					Integer x = (Integer.parseInt(receivePoint[1]) * width) >> 11;
					// The >> 11 divides by 2048, so incoming values run on a 0–2048 scale. With
					// width 1080, a value of 1024 gives 1024 * 1080 >> 11 = 540.
					Integer y = (Integer.parseInt(receivePoint[2]) * height) >> 11;
					// Uses the same landscape rotation as the single-point branch.
					if (isPortrait) {
						xList.add(new Integer(x));
						yList.add(new Integer(y));
					} else {
						xList.add(new Integer(y));
						yList.add(new Integer(phoneHeight - x));
					}
					if (receivePoint[receivePoint.length - 1].trim()
							.equals("down")) {
						eventCode = 0;
					} else if (receivePoint[receivePoint.length - 1].trim()
							.equals("move")) {
						eventCode = 2;
					} else if (receivePoint[receivePoint.length - 1].trim()
							.equals("up")) {
						eventCode = 1;
					}
				}
			} else if (receivePoint[0].trim().equals("motionevent3")) { // 多点滑动,一次多点
				if (receivePoint[receivePoint.length - 1].trim().equals("comm")) {
					int[] xP = new int[xList.size()];
					int[] yP = new int[yList.size()];
					for (int i = 0; i < xList.size(); i++) {
						xP[i] = xList.get(i);
						yP[i] = yList.get(i);
					}
					xList.clear();
					yList.clear();
					// An empty batch sends nothing, but the down count and multiTouch are still
					// reset below.
					if (xP.length > 0) {
						// A batch that multiTouch reports as one point goes out as a
						// single-pointer event built from the first gathered coordinate.
						if (multiTouch.tp.size() == 1) {
							parseMotionEvent(eventCode, xP[0], yP[0]);
						} else {
							MultiTouch.TouchPoint drawPoint = multiTouch.getAll();
							// When more than one down came in the same batch, the first point is
							// sent alone first, so a single down comes before the multi-pointer
							// down.
							if (this.num_down_in_one_comm > 1) {
								parseMotionEvent(eventCode, drawPoint.x[0],
										drawPoint.y[0]);
							}

							parseMotionEvent(eventCode, drawPoint.x, drawPoint.y);
						}
					}
					this.num_down_in_one_comm = 0;
					multiTouch.removeUp();
				} else {

					// Multiplying before dividing means integer truncation happens only once: 500
					// * 1080 / 1280 gives 421.
					Integer x = Integer.parseInt(receivePoint[1])
							* multiTouch.wPhone / multiTouch.wDevice; // 取整
					Integer y = Integer.parseInt(receivePoint[2])
							* multiTouch.hPhone / multiTouch.hDevice;
					xList.add(x);
					yList.add(y);
					if (receivePoint[receivePoint.length - 1].trim()
							.equals("down")) {
						this.num_down_in_one_comm++;
						eventCode = 0;
					} else if (receivePoint[receivePoint.length - 1].trim()
							.equals("move")) {
						eventCode = 2;
					} else if (receivePoint[receivePoint.length - 1].trim()
							.equals("up")) {
						eventCode = 1;
					}
					// The fourth token is the pointer id, passed to multiTouch together with this
					// point's action and scaled coordinates.
					int id = Integer.parseInt(receivePoint[3]);
					multiTouch.addPoint(id, eventCode, x, y);
				}
			} else if (receivePoint[0].trim().equals("keyevent")) {
				if (receivePoint.length >= 1) {
					int key = Integer.parseInt(receivePoint[1]);
					// Action 0 is KeyEvent.ACTION_DOWN, so each keyevent message sends only a down
					// event.
					parseKeyEvent(key, 0);
				}
			}
		} catch (Exception e) {
			// A message that is too short or has a non-numeric token ends up here: it is printed
			// and dropped, and earlier state is kept.
			e.printStackTrace();
		}

	}

	/**
	 * 单点事件
	 * 
	 * @param eventCode
	 * @param x
	 * @param y
	 */
	public void parseMotionEvent(int eventCode, int x, int y) {
		long eventTime = SystemClock.uptimeMillis();
		// Codes 0, 1 and 2 map to down, up and move; up is sent with pressure 0, and any other
		// code is ignored.
		switch (eventCode) {
		case 0:
			g_down_time = eventTime;
			justMotionEventInput(MotionEvent.ACTION_DOWN, eventTime, x, y, 1.0f);
			break;
		case 1:
			justMotionEventInput(MotionEvent.ACTION_UP, eventTime, x, y, 0.0f);
			break;
		case 2:
			justMotionEventInput(MotionEvent.ACTION_MOVE, eventTime, x, y, 1.0f);
			break;
		default:
			break;
		}
	}

	/**
	 * 多点事件
	 * 
	 * @param eventCode
	 * @param x
	 * @param y
	 */
	public void parseMotionEvent(int eventCode, int[] x, int[] y) {
		long eventTime = SystemClock.uptimeMillis();
		switch (eventCode) {
		case 0:
			int action = MotionEvent.ACTION_DOWN;
			// The action comes from the pointer count: two pointers give POINTER_2_DOWN, three or
			// more give POINTER_3_DOWN, and one gives a plain DOWN.
			if (x.length == 2) {
				action = MotionEvent.ACTION_POINTER_2_DOWN;
			} else if (x.length > 2)
				action = MotionEvent.ACTION_POINTER_3_DOWN;
			justMotionEventInput(action, eventTime, x, y, 1.0f);
			break;
		case 1:
			action = MotionEvent.ACTION_UP;
			// For up, three pointers give POINTER_3_UP and two give POINTER_2_UP; any other count
			// gives a plain UP.
			if (x.length == 3) {
				action = MotionEvent.ACTION_POINTER_3_UP;
			} else if (x.length == 2) {
				action = MotionEvent.ACTION_POINTER_2_UP;
			}
			justMotionEventInput(action, eventTime, x, y, 0.0f);
			break;
		case 2:
			justMotionEventInput(MotionEvent.ACTION_MOVE, eventTime, x, y, 1.0f);
			break;
		default:
			break;
		}

	}

	/**
	 * 说明:模拟手指输入事件.... 构建MotionEvent对象,继而进行模拟点击事件....
	 * 
	 * @param command
	 *            指定输入状态DOWN|UP|MOVE
	 * @param st
	 *            事件时间
	 * @param inputX
	 *            按压的x坐标
	 * @param inputY
	 *            按压的y坐标
	 * @param pressure
	 *            压力大小
	 */
	private void justMotionEventInput(int command, long st, int inputX, int inputY, float pressure) {
		// createmotionevent
		int metaState = 0;
		MotionEvent resultMotionEvent = MotionEvent.obtain(g_down_time, st, command, // action
				inputX, // xPos
				inputY, // yPos
				pressure, // 压力大小
				1.0f, // size
				metaState, // metastate
				1.0f, // 设置x方向上的比例
				1.0f, // 设置y方向上的比例
				DEFAULT_DEVICE_ID, // 设置设备ID
				DEFAULT_EDGE_FLAGS);
		// The simple obtain overload takes no source, so it is set afterwards to mark the event as
		// touchscreen input.
		resultMotionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		invokMotionEventeMethod(resultMotionEvent);
	}

	/**
	 * 多点的按压事件
	 * 
	 * @param action
	 *            按压事件
	 * @param eventTime
	 *            按压时间
	 * @param x
	 *            X的集合
	 * @param y
	 *            Y的集合
	 * @param pressure
	 *            压力大小
	 */
	private void justMotionEventInput(int action, long eventTime, int[] x, int[] y, float pressure) {

		// Pointer ids are array positions 0 to n-1, and any extra entries in the longer array are
		// ignored.
		int pointerCount = Math.min(x.length, y.length);
		MotionEvent.PointerProperties pointerProperties[] = new MotionEvent.PointerProperties[pointerCount];
		MotionEvent.PointerCoords pointerCoords[] = new MotionEvent.PointerCoords[pointerCount];

		for (int i = 0; i < pointerCount; i++) {
			MotionEvent.PointerProperties touch = new MotionEvent.PointerProperties();
			touch.id = i;
			touch.toolType = MotionEvent.TOOL_TYPE_FINGER;
			pointerProperties[i] = touch;

			MotionEvent.PointerCoords point = new MotionEvent.PointerCoords();
			point.pressure = pressure;
			point.x = x[i];
			point.y = y[i];
			pointerCoords[i] = point;
		}
		MotionEvent screenTouch = MotionEvent.obtain(g_down_time, eventTime, action, pointerCount,
				pointerProperties, pointerCoords, DEFAULT_META_STATE, DEFAULT_BUTTONSTATE,
				DEFAULT_PRECISION_X, DEFAULT_PRECISION_Y, DEFAULT_DEVICE_ID, DEFAULT_EDGE_FLAGS,
				InputDevice.SOURCE_TOUCHSCREEN, DEFAULT_FLAGS);
		invokMotionEventeMethod(screenTouch);
	}

	private void invokMotionEventeMethod(final MotionEvent motionEvent) {
		// The event is posted, not sent at once, so it runs on the handler's thread. mContext must
		// be a MainActivity, or the cast in the runnable fails.
		if (mHandler == null) {
			return;
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				((MainActivity) mContext).dispatchTouchEventFromHu(motionEvent);
			}
		});

	}

	public void parseKeyEvent(final int keyCode, final int action) {
		if (mHandler == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				long uptime = SystemClock.uptimeMillis();
				// Down time and event time are the same moment, with a repeat count of 0.
				KeyEvent keyEvent = new KeyEvent(uptime, uptime, action, keyCode, 0);
				((MainActivity) mContext).dispatchKeyEventFromHu(keyEvent);
			}
		});

	}

	public void startSendHeart() { // 停止录屏的时候开启线程

		// Ending any running thread first keeps at most one thread tracked by this field.
		if (thread != null) {
			thread.destory();
			thread = null;
		}
		thread = new Myheart(true);
		thread.start();
	}

	public void stopSendHeart() { // 开启录屏的时候停止线程
		if (thread != null) {
			thread.destory();
			thread = null;
		}
	}

	/**
	 * Calls onScreenNoUpdate about once a second until destory clears the volatile flag. The loop
	 * sees the change only after its current sleep, so it can take up to a second to stop.
	 */
	class Myheart extends Thread {
		volatile boolean isRun = true;

		public Myheart(boolean b) {
			this.isRun = b;
		}

		public void destory() {
			isRun = false;
		}

		@Override
		public void run() {
			while (isRun) {
				WLMuManager.getInstance(mContext).onScreenNoUpdate();
				try {
					// An interrupt only cuts one sleep short; the loop goes on while isRun stays
					// true.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
