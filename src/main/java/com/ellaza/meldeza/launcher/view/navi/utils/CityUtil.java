package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.Context;
import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities that can be searched in, from the asset navi_city.json: provinces and
 * municipalities, each province with its cities. cityCode is the region's id in the map's world
 * manager. Answers come on a worker thread through the listener set last.
 */
public class CityUtil {

	public interface onSearchCitysListener {
		void onResultAllCitys(List<CityInfo> citylist);

		void onResultBykeywordCitys(List<CityInfo> cityinfolist);
	}

	private static CityUtil mInstance;
	private final Context mContext;
	private onSearchCitysListener mListener;
	private List<CityInfo> mCitys;

	private CityUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized CityUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CityUtil(context);
		}
		return mInstance;
	}

	public void setSearchCitysListener(onSearchCitysListener listener) {
		mListener = listener;
	}

	/** The province tree. */
	public void searchCityList() {
		final onSearchCitysListener listener = mListener;
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				List<CityInfo> citys = getCitys();
				if (listener != null) {
					listener.onResultAllCitys(citys);
				}
			}
		});
	}

	/** Every province and city whose name holds the keyword, provinces before their cities. */
	public void searchCityByKeyword(final String keyword) {
		final onSearchCitysListener listener = mListener;
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				List<CityInfo> found = new ArrayList<CityInfo>();
				collect(getCitys(), keyword, found);
				if (listener != null) {
					listener.onResultBykeywordCitys(found);
				}
			}
		});
	}

	private static void collect(List<CityInfo> citys, String keyword, List<CityInfo> found) {
		if (citys == null || keyword == null) {
			return;
		}
		for (CityInfo city : citys) {
			if (city.getCname().contains(keyword)) {
				found.add(city);
			}
			collect(city.getCityInfo(), keyword, found);
		}
	}

	private synchronized List<CityInfo> getCitys() {
		if (mCitys == null) {
			try (Reader in = new InputStreamReader(mContext.getAssets().open("navi_city.json"), "UTF-8")) {
				mCitys = new Gson().fromJson(in, new TypeToken<List<CityInfo>>() {
				}.getType());
				setPoints(mCitys);
			} catch (IOException e) {
				e.printStackTrace();
				return new ArrayList<CityInfo>();
			}
		}
		return mCitys;
	}

	private static void setPoints(List<CityInfo> citys) {
		if (citys == null) {
			return;
		}
		for (CityInfo city : citys) {
			city.setPoint(new Point((int) (city.getLon() * 100000), (int) (city.getLat() * 100000)));
			setPoints(city.getCityInfo());
		}
	}
}
