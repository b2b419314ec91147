/*
 * Records real GPS fixes to a text file and replays such a file as fake locations. writeGPSdata
 * turns a Location into one comma-separated line: twelve fixed fields, a satellite count, then
 * four values per satellite. It appends that line to a single static stream opened on first use,
 * and createLocation parses the same layout back. The one instance made by getInstance loads the
 * whole file in init, idles for a few loop passes, then sends one parsed location about every 500
 * ms through mHandler. bEndRun marks a running replay, and clearing it stops the thread.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class GPSDebug implements Runnable {

	private int runNum = 0;

	private Vector<String> vGpsData;

	private volatile boolean bEndRun = false;

	/**
	 * The thread spins this many passes, with no sleep, before it starts sending lines.
	 */
	private int beginNum = 5;

	/**
	 * Static, so getInstance and setListener swap the receiver that the single instance reports
	 * to.
	 */
	private static NaviLocation mListener;

	private Location mLocation;

	private int totalCount;

	private boolean bBeginRead = false;

	private static OutputStream osGPS;

	private static GPSDebug mGPSDebug;

	private int leaveNum = 0;

	/**
	 * Recording and replay both use this fixed directory.
	 */
	private static String dataPath = "/sdcard/mcarnavi/gpsdata";

	private String mFile;

	public static String naviFile = null;

	public static boolean isWriteGpsData = false;

	private GPSDebug(NaviLocation listener, String file) {
		GPSDebug.mListener = listener;
		this.mFile = file;
	}

	public static GPSDebug getInstance(NaviLocation listener,
			String file) {
		// The file name is only used when the instance is first built; later calls keep the first
		// file but still replace the listener.
		if (mGPSDebug == null) {
			mGPSDebug = new GPSDebug(listener, file);
		}
		mListener = null;
		mListener = listener;
		return mGPSDebug;
	}

	public static GPSDebug getInstance() {
		return mGPSDebug;
	}

	public void init() {
		// A running replay makes this a no-op; otherwise the file is loaded synchronously on the
		// caller's thread before the replay thread starts.
		if (bEndRun)
			return;
		bEndRun = true;
		readGPSdata();
		new Thread(this).start();
	}

	public void restart() {
		// Unlike init, this does not reload the file and resumes at runNum; after a complete
		// replay runNum already equals totalCount, so the new thread stops at once.
		if (bEndRun)
			return;
		bEndRun = true;
		new Thread(this).start();
	}

	public void setListener(NaviLocation listener) {
		mListener = listener;
	}

	public void destroy() {
		isWriteGpsData = false;
		// The thread exits at its next loop check; the recording stream stays open until close.
		bEndRun = false;
	}

	/**
	 * 计时器。由于要处理每个收到数据时间间隔的变化，所以要在这里做。
	 * 
	 */
	@Override
	public void run() {
		while (bEndRun) {
			try {
				if (!bBeginRead) {
					runNum++;
					if (runNum == beginNum) {
						bBeginRead = true;
						runNum = 0;
					}
				} else {
					if (runNum < totalCount) {
						// 每300个点跳过当前点，空转20次后再继续读取。
						if (runNum % 300 == 0) {
							leaveNum++;
							if (leaveNum == 20) {
								leaveNum = 0;
								runNum++;
							}
							continue;
						}

						if (runNum > 0) {
							String strTime = vGpsData.elementAt(runNum - 1);
							String strNewTime = vGpsData.elementAt(runNum);
							String[] newFields = strNewTime.split(",");
							String[] prevFields = strTime.split(",");
							// The parsed times are discarded and the wait is always 500 ms, so
							// fixes recorded one second apart play back at twice their speed;
							// lines with 11 or fewer fields get no wait.
							if (newFields.length > 11 && prevFields.length > 11) {
								// 校验时间字段，两点间固定等待500毫秒
								Long.parseLong(newFields[10]);
								Long.parseLong(prevFields[10]);
								long sleep = 500;
								try {
									Thread.sleep(sleep);
								} catch (Exception ex) {
								}
							}
						}

						// The handler receives this location with the message and delivers it on the
						// looper of the thread that built this object.
						mLocation = createLocation(vGpsData.elementAt(runNum));
						// createLocation returns null for a line it cannot parse, and that null is
						// sent on to the listener.
						mHandler.sendMessage(mHandler.obtainMessage(0, mLocation));
						runNum++;
					} else {
						// Past the last line, the loop condition fails and the thread ends.
						bEndRun = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public static void close() {
		if (osGPS != null) {
			try {
				osGPS.close();
				// Resetting to null makes the next writeGPSdata open a new file.
				osGPS = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void writeGPSdata(Location location) {
		StringBuffer sbInfo = new StringBuffer();
		if (location != null) {
			try {
				// Fields 0 and 1 hold latitude and longitude; pairs 2–3, 4–5, 6–7 and 8–9 hold a
				// has-flag and its value; 10 holds the time in milliseconds and 11 the provider.
				// For example, two satellites give 12 + 1 + 8 = 21 fields.
				sbInfo.append(location.getLatitude() + ","
						+ location.getLongitude() + ","
						+ location.hasAltitude() + ","
						+ location.getAltitude() + ","
						+ location.hasSpeed() + ","
						+ location.getSpeed() + ","
						+ location.hasBearing() + ","
						+ location.getBearing() + ","
						+ location.hasAccuracy() + ","
						+ location.getAccuracy() + ","
						+ location.getTime() + ","
						+ location.getProvider() + ",");
				Bundle extras = location.getExtras();
				if (extras != null) {
					// The extras keys must match the ones createLocation writes back;
					// Bundle.getInt returns 0 for a missing key, and a count of 0 writes just "0".
					int satellitesNum = extras.getInt("NumSatellite");
					sbInfo.append(satellitesNum);
					if (satellitesNum != 0) {
						for (int i = 0; i < satellitesNum; i++) {

							sbInfo.append(","
									+ extras.getInt("SatelliteID" + i));
							sbInfo.append(","
									+ extras.getInt("SignalStrength" + i));
							sbInfo.append(","
									+ extras.getInt("Azimuth" + i));
							sbInfo.append(","
									+ extras.getInt("ElevationAngle" + i));
						}

					}

				} else {
					sbInfo.append(0);
				}
			} catch (Exception e) {

			}
		}

		// A null location writes an empty line, which createLocation later rejects as too short.
		writeGPSdata(sbInfo.toString());
	}

	public static void writeGPSdata(String data) {
		if (osGPS == null) {
			// This flag is set as soon as opening a file is attempted, whether or not the open
			// succeeds.
			isWriteGpsData = true;
			File dataDir = new File(dataPath);
			if ((!dataDir.exists()) || (!dataDir.isDirectory())) {
				// mkdir creates only the last directory level.
				dataDir.mkdir();
			}
			// 工具类实例化
			Time t = new Time();
			// 这一步是取得当前系统的时间
			t.setToNow();
			String temp = (t.monthDay + "d" + t.hour + "h" + t.minute + "m" + t.second);

			String strLog = dataPath + "/" + temp + "gpslog.txt";
			File logFile = new File(strLog);
			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				// The stream is not opened in append mode, but the file name changes every second.
				osGPS = new FileOutputStream(logFile);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (osGPS == null) {
			return;
		} else {
			try {
				byte[] bytes = (data + "\n").getBytes();
				osGPS.write(bytes);
				// Each line is flushed, so the file holds every written line even if close never
				// runs.
				osGPS.flush();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * 创建一个location对象。
	 * 
	 * @param lineStr
	 * @return
	 */
	private Location createLocation(String lineStr) {
		Location local = null;
		try {
			String[] array = lineStr.split(",");
			// The has* flags at 2, 4 and 6 decide whether altitude, speed and bearing are set;
			// the flag at 8 is not read. Any short line or parse error ends in null.
			if ((array != null) && (array.length > 11)) {
				local = new Location("gps");
				local.setLatitude(Double.parseDouble(array[0]));
				local.setLongitude(Double.parseDouble(array[1]));
				if (Boolean.parseBoolean(array[2]))
					local.setAltitude(Double.parseDouble(array[3]));
				if (Boolean.parseBoolean(array[4]))
					local.setSpeed(Float.parseFloat(array[5]));
				if (Boolean.parseBoolean(array[6]))
					local.setBearing(Float.parseFloat(array[7]));
				local.setAccuracy(Float.parseFloat(array[9]));
				long time = Long.parseLong(array[10]);
				local.setTime(time);
				int counter = Integer.parseInt(array[12]);
				Bundle bundle = null;
				if (counter > 0) {
					bundle = new Bundle();
					bundle.putInt("NumSatellite", counter);
					// Satellite i uses fields 13 + 4i through 16 + 4i; for example, i = 1 reads
					// fields 17 to 20.
					for (int i = 0; i < counter; i++) {
						bundle.putInt("SatelliteID" + i, Integer
								.parseInt(array[(13 + i * 4)]));
						bundle.putInt("SignalStrength" + i, Integer
								.parseInt(array[(13 + i * 4 + 1)]));
						bundle.putInt("Azimuth" + i, Integer
								.parseInt(array[(13 + i * 4 + 2)]));
						bundle.putInt("ElevationAngle" + i, Integer
								.parseInt(array[(13 + i * 4 + 3)]));
					}
				} // 是否有卫星数据

				// With a count of 0 the extras stay null.
				local.setExtras(bundle);
			} // 解析数据
		} catch (Exception ex) {
			ex.printStackTrace();
			local = null;
		}

		return local;
	}

	/**
	 * 读文件中的gps数据。
	 */
	private void readGPSdata() {
		try {
			// If the read fails, vGpsData may be empty or partial; if it fails before the size is
			// taken, totalCount stays 0 and the replay ends as soon as reading begins.
			vGpsData = new Vector<String>();
			BufferedReader in = new BufferedReader(new FileReader(new File(
					dataPath + "/" + mFile)));
			String str = in.readLine();
			while (str != null) {
				vGpsData.addElement(str);
				str = in.readLine();
			}
			in.close();
			totalCount = vGpsData.size();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance. It reads
	 * mListener when each message is delivered, so messages still queued go to whichever listener
	 * is current at that time.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mListener != null) {
				mListener.onLocationChanged((Location) msg.obj);
			}
		};
	};
}
