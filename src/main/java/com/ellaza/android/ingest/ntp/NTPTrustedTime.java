package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.os.SystemClock;

/**
 * Server time is kept as an offset from elapsedRealtime, so changes to the local wall clock do not
 * affect it. clockOffset is the offset from the wall clock and is what gets persisted.
 */
public class NTPTrustedTime {

	private static String KEY_CLOCK_OFFSET = "com.ellaza.android.clock.OFFSET";
	private static String KEY_LAST_UPDATED = "com.ellaza.android.clock.LAST_UPDATED";
	
	private static NTPTrustedTime _instance = null;
	public static synchronized NTPTrustedTime getInstance(Context context) {
		if (_instance == null) {
			_instance = new NTPTrustedTime(context);
		}
		return _instance;
	}
	
	/**
	 * 上次刷新时间
	 */
	private long lastRefresh = 0;
	
	/**
	 * 上次修正时间
	 */
	private long lastUpdated = 0;
	
	/**
	 * 偏移量
	 */
	private long offset = 0;
	
	/**
	 * 持久化偏移量
	 */
	private long clockOffset = 0;
	
	/**
	 * 上下文
	 */
	private Context mContext = null;
	
	private NTPTrustedTime(Context context) {
		mContext = context;
		
		Long pref = NTPUtil.read(context, KEY_CLOCK_OFFSET);
		if (pref != null) {
			clockOffset = pref.longValue();
			// Rebuilds the monotonic offset from the wall-clock one. For example, clockOffset
			// 5,000, wall 1,000,000 and elapsed 200,000 give 805,000; adding elapsed gives
			// 1,005,000.
			offset = clockOffset + System.currentTimeMillis() - SystemClock.elapsedRealtime();
			lastUpdated = NTPUtil.read(context, KEY_LAST_UPDATED);
			// Converts the last update time to the elapsedRealtime scale, clamped to 0 when it
			// predates boot; refresh treats 0 as never refreshed.
			lastRefresh = Math.max(0, lastUpdated - clockOffset - System.currentTimeMillis() + SystemClock.elapsedRealtime());
		}
	}
	
	/**
	 * 获取上次更新至今的毫秒数
	 */
	public long age() {
		if (lastUpdated > 0) {
			return currentTimeMillis() - lastUpdated;
		}
		return -1;
	}
	
	/**
	 * 刷新时间
	 */
	public synchronized void refresh() {
		long now = SystemClock.elapsedRealtime();
		long interval = now - lastRefresh;
		// Throttles requests: at most hourly once a server time is known, and every 10 minutes
		// while none is.
		if (lastUpdated > 0 && lastRefresh != 0) {
			if (interval < 60*60*1000) {
				// 小于60分钟不更新
				return;
			}
		}
		if (lastUpdated == 0 && lastRefresh != 0) {
			if (interval < 10*60*1000) {
				return;
			}
		}	
		try {
			boolean success = NTPUtil.refresh(mContext);
			if (success) {
				// Advances only when a request was issued, so a failed network check lets the next
				// call retry.
				lastRefresh = SystemClock.elapsedRealtime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 唤醒
	 */
	public synchronized void wakeup() {
		// Refreshes when no server time exists yet or the last update is older than 24 hours.
		if (lastUpdated == 0) {
			refresh();
		} else {
			long now = currentTimeMillis();
			if (now - lastUpdated > 24*60*60*1000) {
				// 超过24小时
				refresh();
			}
		}
	}
	
	/**
	 * 保存
	 */
	public synchronized void save() {
		if (isReady()) {
			try {
				// Recomputes the wall-clock offset from the monotonic one, so a local clock change
				// since the update is accounted for.
				clockOffset = offset + SystemClock.elapsedRealtime() - System.currentTimeMillis();
				NTPUtil.save(mContext, KEY_CLOCK_OFFSET, clockOffset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新服务器时间
	 * @param serverTime
	 */
	public void update(long serverTime) {
		// Non-positive server times are ignored.
		if (serverTime > 0) {
			offset = serverTime - SystemClock.elapsedRealtime();
			clockOffset = serverTime - System.currentTimeMillis();
			// This equals serverTime, so lastUpdated is kept in server-time units.
			lastUpdated = offset + SystemClock.elapsedRealtime();
			
			NTPUtil.save(mContext, KEY_CLOCK_OFFSET, clockOffset);
			NTPUtil.save(mContext, KEY_LAST_UPDATED, lastUpdated);
		}
	}
	
	public long currentTimeMillis() {
		if (lastUpdated > 0) {
			return offset + SystemClock.elapsedRealtime();
		}
		// -1 means no server time has been received yet.
		return -1;
	}

	/**
	 * 是否已准备就绪
	 */
	public boolean isReady() {
		return lastUpdated > 0;
	}
	
	public static void main(String[] args) {

	}

}
