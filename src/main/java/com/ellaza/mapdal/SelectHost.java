/*
 * Chooses among candidate hosts by pinging each one on its own thread and keeping the lowest
 * average round-trip time seen by any thread. The constructor restores the last chosen host index
 * from SharedPreferences named by the tag and starts the pings. It then copies the current host
 * and IP into the fields returned by the getters. Ping threads compete through mCost under the
 * object's monitor and persist the winner's index for the next construction.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@Internal
final class SelectHost { 
	private final static String TAG = "[SelectHost]";
	private final Object mLockObj = new Object();
	
	private String mSelectedHost = null;
	private String mSelectedIp = null;
	private String mCurrentHost = null;
	private String mCurrentIp = null;
	
	private String[] mHosts = null;
	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Best average ping in milliseconds over all threads; the high start lets the first valid
	 * average win.
	 */
	private double mCost = 100000.0;
	
	public SelectHost(final Context context, final String tag, final String defaultSelectedHost, final String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = defaultSelectedHost;
		try {
			mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
			
			// 从SharedPreferences中获取上一次选择的host
			int index = 0;
			if (null != mSharedPreferences) {
				index = mSharedPreferences.getInt("index", 0);

				Logger.d(TAG, "index = " + index);
				// A stored index past the array, such as 3 with two hosts, leaves mCurrentHost
				// null.
				if (index < mHosts.length) {
					mCurrentHost = mHosts[index];
				}
			}	
			
			for (int i = 0; i < mHosts.length; ++i) {
				pingHost(mHosts[i], i);
			}
			
			// The pings were only just started, so this copies whatever is current now. Later ping
			// results change mCurrentHost and mCurrentIp, never these fields. If an exception was
			// thrown earlier, this copy is skipped and defaultSelectedHost stays selected.
			synchronized (mLockObj) {
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	private void pingHost(final String host,final int hostIndex) {
		new Thread(new Runnable() {
			public void run() {
				Process process = null;
				try {
					double cost = 0.0;
					int count = 0;
					int call = 5;
					int index = 0;
					String ip = null;
					
					String cmd = "ping " + "-c 5 " + host.replace("http://", "");
					process = Runtime.getRuntime().exec(cmd);
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
					// The first output line is read and dropped, and the loop then handles at most
					// five further lines.
					String inline = in.readLine();
					while (null != inline && (index < call) && (null != (inline = in.readLine()))) {
						
						Logger.d(TAG, "ping the host: " + host);
						
						// 计算返回时间
						int st = inline.indexOf("time=");
						if (st > 0) {
							int ed = inline.indexOf("ms", st);
							if (ed > 0) {
								try{
									// Example: "time=12.3 ms" gives the substring "12.3 ", which
									// is trimmed and parsed to 12.3.
									cost += Double.parseDouble(inline.substring(st + 5,	ed).trim());
									count++;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						// 计算Ip
						try {
							st = inline.indexOf("from");
							if (st > 0) {
								int ed = inline.indexOf(":", st);
								if (ed > 0) {
									ip = inline.substring(st + 4, ed).trim();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						index++;
						
						// ping的简单平均值
						if (count > 2) {
							double average = cost / count;
							synchronized (SelectHost.this) {
								if (average < mCost) {
									mCost = average;
									setHostToSharedPreferences(host, ip, hostIndex);
									Logger.d(TAG,"Current image host = " + mCurrentHost + "; " + ip + "; Average = " + average + " ms");
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != process) {
						try {
							process.destroy();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();	
	}
	
	/**
	 * Shares the monitor with the block in pingHost. commit writes synchronously and stores only
	 * the index, not the IP.
	 */
	private synchronized void setHostToSharedPreferences(final String host, final String ip, int index) {
		mCurrentHost = host;
		mCurrentIp = ip;
		
		if (null != mSharedPreferences) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", index);
			editor.commit();
		}
	}
		
	public String getSelectedHost() {
		synchronized (mLockObj) {
			return mSelectedHost;
		}
	}
	
	public String getSelectedIp() {
		synchronized (mLockObj) {
			return mSelectedIp;
		}
	}
	
	public String getTag() {
		return mTag;
	}
}
