/*
 * Subscribes to the device's default accelerometer at game rate and forwards every reading from
 * that sensor straight to native code through nativeCallback. The static mSensorManager and
 * mSensor are shared by the listener, init and cleanup. init fills them and registers the
 * listener, and cleanup unregisters it and clears them. Readings therefore flow only between those
 * two calls.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度传感器
 *
 */
public class AccelerometerManager {
	private static final String TAG = "[AccelerometerManager]";
	/**
	 * Non-null only between init and cleanup. cleanup uses it as the sign that a listener is
	 * registered, so a second cleanup does nothing.
	 */
	private static SensorManager mSensorManager = null;
	private static Sensor mSensor = null;
	public static class AccelerometerData {
		public int accuracy;
		public long timeStamp;
		public double x;
		public double y;
		public double z;
		
		public AccelerometerData() {

		}

		public AccelerometerData(int accuracy, long timeStamp, double x, double y, double z) {
			this.accuracy = accuracy;
			this.timeStamp = timeStamp;
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		/**
		 * Overwrites all five fields at once, so one instance can be reused for successive
		 * readings.
		 */
		public void set(int accuracy, long timeStamp, double x, double y, double z) {
			this.accuracy = accuracy;
			this.timeStamp = timeStamp;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			return "AccelerometerData [accuracy=" + accuracy + ", timeStamp="
					+ timeStamp + ", x=" + x + ", y=" + y + ", z=" + z + "]";
		}
	}
	
	private static SensorEventListener mSensorEventListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Reference comparison against the sensor chosen in init. Once cleanup sets mSensor to
			// null, no event can match.
			if(event.sensor == mSensor) {
				// For an accelerometer, values[0..2] are the x, y and z axes in m/s². The floats
				// widen to double for the native call.
				nativeCallback(event.accuracy, event.timestamp, event.values[0], event.values[1], event.values[2]);
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	private static void init() {
		Logger.d(TAG, "[init] before");
		mSensorManager = (SensorManager) NativeEnv.getContext().getSystemService(Context.SENSOR_SERVICE);  
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(mSensorEventListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		Logger.d(TAG, "[init] after");
	}

	private static void cleanup() {
		Logger.d(TAG, "[cleanup] before");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorEventListener);
			mSensorManager = null;
			mSensor = null;
		}
		Logger.d(TAG, "[cleanup] after");
	}
	/////////////////////////JNI层调用//////////////////////////
	/**
	 * 将传感器数据上传</br>
	 * 在Java层中注册加速度传感器后，当加速度传感器数据改变时会调用此方法<br/>
	 * @param accuracy 精度
	 * @param timeStamp 时间戳
	 * @param x 三个方向上的加速度值
	 * @param y 三个方向上的加速度值
	 * @param z 三个方向上的加速度值
	 */
	private static native void nativeCallback(int accuracy, long timeStamp, double x, double y, double z);

}
