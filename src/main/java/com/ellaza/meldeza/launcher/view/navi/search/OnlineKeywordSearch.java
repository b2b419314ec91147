/*
 * Runs keyword searches through the PoiSearch library and turns its callbacks into listener
 * reports through mHandler. doSearch builds a new PoiSearch from the bean and starts the search.
 * next, pre and select reuse that instance, so doSearch must come first. Each request through
 * doInBackground or select restarts a one-second timer whose fifth tick reports a timeout and
 * cancels the search. A finished or failed callback stops that timer.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.CityDistributionItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.KeywordSuggestionItem;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.RegionPoiItem;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线关键字搜索
 * 
 */
public class OnlineKeywordSearch extends AbKeywordSearchControl implements PoiSearch.Listener {
	private PoiSearch mPoiSearch;
	private SearchParamBean mSearchParamBean;
	/**
	 * mTimer, mTimerTask and mCount are guarded by this object's monitor: startTimer and stopTimer
	 * are synchronized, and the task locks the same object.
	 */
	private Timer mTimer = null;
	private RequestTimerTask mTimerTask = null;
	private int mCount = 0;
	/**
	 * The default constructor binds it to the looper of the creating thread. Success messages
	 * leave arg1 at 0, while failures carry -1 for a failed callback and -2 for a timeout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (mSearchParamBean.getiSearchListener() != null)
					mSearchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, mSearchParamBean,
							msg.arg1);
				break;
			case 200:
				if (null != mSearchParamBean.getiSearchListener())
					mSearchParamBean.getiSearchListener().onSearchResponseSuccess(null, mSearchParamBean,
							msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void doSearch(SearchParamBean searchParamBean) {
		this.mSearchParamBean = searchParamBean;
		mPoiSearch = new PoiSearch();
		mPoiSearch.setCity(searchParamBean.getCity());
		mPoiSearch.setKeyword(searchParamBean.getKeyWord());
		mPoiSearch.setPageSize(searchParamBean.getPageSize());
		mPoiSearch.setDataPreference(1);
		// The point is also written back to the caller's bean, which is the same object as
		// mSearchParamBean.
		Point point = new Point(searchParamBean.getLongitude(),
				searchParamBean.getLatitude());
		mSearchParamBean.setPoint(point);
		mPoiSearch.setCenter(point);
		// Range and forced nearby mode are set only for nearby searches; otherwise neither is set.
		if (searchParamBean.isNearby()) {
			mPoiSearch.setRange(searchParamBean.getRang());
			mPoiSearch.forceNearBy(searchParamBean.isNearby());
		}
		mPoiSearch.setListener(this);
		doInBackground(0);
	}

	// 0: 搜索, 1: 下一页, 2: 返回
	private void doInBackground(int type) {
		// Started before the request so the timeout covers it; every type needs doSearch to have
		// built mPoiSearch.
		startTimer();
		switch (type) {
		case 0:
			mPoiSearch.searchWithKeyword(mSearchParamBean.getKeyWord());
			break;
		case 1:
			mPoiSearch.loadNextPage();
			break;
		case 2:
			mPoiSearch.backSearch();
			break;
		default:
			break;
		}

	}

	@Override
	public void cancleSearch() {
		stopTimer();
		if (null == mPoiSearch)
			return;
		mPoiSearch.cancelSearch();
	}

	@Override
	public void next() {
		// At the last page nothing happens: no request, no timer and no report.
		if (mPoiSearch.hasNextPage()) {
			doInBackground(1);
		}
	}

	@Override
	public void pre() {
		doInBackground(2);
	}

	@Override
	public void onPoiSearch(int type) {
		switch (type) {
		// Callback type 4 is reported as a failure with arg1 -1 and no result.
		case 4:
			stopTimer();
			Message msg = Message.obtain();
			msg.what = 200;
			msg.arg1 = -1;
			mHandler.sendMessage(msg);
			break;

		case 5:
			stopTimer();
			List<Object> list = new ArrayList<Object>();
			// Result order is region item, keyword suggestion strings, city distribution items,
			// city suggestion items, then POIs; e.g. region R, suggestion "a", and POIs P1 (type
			// 1) and Q (type 5) give [Q, R, "a", PoiObj(P1)].
			RegionPoiItem currentRegionPoiItem = mPoiSearch.getCurrentRegionPoiItem();
			if (currentRegionPoiItem != null) {
				list.add(currentRegionPoiItem);
			}
			int citysugNum = mPoiSearch.getItemNum(4);
			int keysugNum = mPoiSearch.getItemNum(2);
			for (int i = 0; i < keysugNum; i++) {
				list.add(((KeywordSuggestionItem) mPoiSearch.getItemByIndex(2, i)).suggestionKeyword);
			}
			int ovleriderNum = mPoiSearch.getItemNum(3);
			for (int i = 0; i < ovleriderNum; i++) {
				list.add((CityDistributionItem) mPoiSearch.getItemByIndex(3, i));
			}
			for (int i = 0; i < citysugNum; i++) {
				list.add((CitySuggestionItem) mPoiSearch.getItemByIndex(4, i));
			}
			int mPoiNum = mPoiSearch.getCurrentPoiNum();
			for (int i = 0; i < mPoiNum; i++) {
				PoiItem poiItem = mPoiSearch.getPoiItemByIndex(i);
				// Only POIs of type 1 or 5 are kept, and those of type 1 are wrapped in PoiObj.
				if(poiItem.type == 1){
					PoiObj po = new PoiObj(poiItem);
					list.add(po);
				}
				if (poiItem.type == 5) {
					// Type 5 items go to the front, so several of them end up in reverse order.
					list.add(0, poiItem);
				}
			}
			Message message = Message.obtain();
			message.what = 100;
			message.obj = list;
			mHandler.sendMessage(message);
			break;

		default:
			break;
		}

	}

	// 启动超时计时器
	private synchronized void startTimer() {
		// Resetting the count and cancelling the old task lets a new request restart the
		// five-second window.
		mCount = 0;
		if (mTimer == null)
			mTimer = new Timer();
		if (mTimerTask != null)
			mTimerTask.cancel();
		mTimerTask = new RequestTimerTask();
		// The first tick comes after one second and then every second, so the fifth tick fires
		// about five seconds after start.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	// 停止超时计时器
	private synchronized void stopTimer() {
		mCount = 0;
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;

		}
	}

	// 定时任务
	class RequestTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (OnlineKeywordSearch.this) {
				// A task cancelled while it waited for the lock is no longer mTimerTask and must
				// not count.
				if (this != mTimerTask)
					return;
				mCount++;
				if (mCount == 5) {// 5秒超时
					Message msg = mHandler.obtainMessage();
					msg.what = 200;
					msg.arg1 = -2;
					mHandler.sendMessage(msg);
					// stopTimer cancels the Timer from inside its own task, which ends it after
					// this run; cancleSearch then calls stopTimer again, which finds nothing left
					// to cancel, and cancels the library search.
					stopTimer();
					cancleSearch();

				}
			}
		}
	}

	@Override
	public void select(int position, int tye) {
		// Selection restarts the timeout, so a reply that takes too long is reported as code 200
		// with arg1 -2.
		startTimer();
		mPoiSearch.select(position, tye);
	}

	@Override
	public void backSearch() {
		mPoiSearch.backSearch();
	}
}
