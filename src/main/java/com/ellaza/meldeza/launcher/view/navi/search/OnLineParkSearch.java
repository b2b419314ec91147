/*
 * Looks up parking lots near the caller's position with a two-step HTTP flow, reusing the GasObj
 * and Gases beans for the results. The nearby reply, parsed by Gson, supplies ids through
 * getIds(3). Those ids become the keyword for a detail request whose JSON parserResult reads.
 * isDetail, keyWord and mSearchParamBean carry state between the two requests, and the outcome is
 * posted to mHandler for the bean's listener.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.NetHttpHandler;
import com.ellaza.meldeza.launcher.view.navi.bean.GasObj;
import com.ellaza.meldeza.launcher.view.navi.bean.Gases;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineParkSearch extends AbNearbyForKeywordSearchControl {
	/**
	 * Nearby parking query; lon and lat are appended for each request.
	 */
	private String requestUrl = "http://search.example/opentsp/cms/api/parking/searchParkingLot?ak=YOUR_API_KEY&userid=YOUR_USER_ID&cata=json";
	/**
	 * Detail query; the ids from the nearby reply are appended.
	 */
	private String detailUrl = "http://search.example/opentsp/cms/api/parking/getParkingLotDetail?ak=YOUR_API_KEY&userid=YOUR_USER_ID&cata=json";
	private HttpHandler mHttpHandler;
	
	private SearchParamBean mSearchParamBean;
	private boolean isDetail;
	/**
	 * Original keyword, restored on the bean before each report so the listener does not see the
	 * id list.
	 */
	private String keyWord;
	
	/**
	 * Bound to the looper of the creating thread; both codes pass arg1 to the listener, but only
	 * code 100 passes a result.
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
	public void doSearch(final SearchParamBean searchParamBean)
	{
		String url = "";
		if(!isDetail){
			// Integer coordinates in units of 1/100000 degree, e.g. 3990920 gives 39.9092.
			double lon = searchParamBean.getLongitude() / 100000.0;
			double lat = searchParamBean.getLatitude() / 100000.0;
			url = requestUrl + "&lon=" + lon+ "&lat=" + lat;
			keyWord = searchParamBean.getKeyWord();
		}else{
			url = detailUrl + "&ids=" + searchParamBean.getKeyWord();
		}
		mSearchParamBean = searchParamBean;
		mHttpHandler = new NetHttpHandler(searchParamBean.getContext());
		mHttpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
		mHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		mHttpHandler.setGzip(false);
		mHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener()
		{
			@Override
			public void onResponse(int status, String header, byte[] data)
			{
				GasObj gasObj = null;
				// Stays 200, the failure code, unless the HTTP status is 200.
				int error = 200;
				if(status == 200){
					error = 100;
					try
					{
						String dataStr = null;
						try
						{
							dataStr = new String(data,"utf-8");
						} catch (UnsupportedEncodingException e1)
						{
							e1.printStackTrace();
						}
						Log.e("LLL", "data--->" + dataStr);
						if(!isDetail){
							Gson mGson = new Gson();
							gasObj = mGson.fromJson(dataStr, GasObj.class);
							// Without ids, the nearby GasObj is reported directly and no detail
							// request is made.
							String ids = gasObj.getIds(3);
							if(ids != null){
								// 先查询附近的ID,再按ID查询详情
								searchParamBean.setKeyWord(ids);
								// The flag switches the next doSearch to the detail URL; it is
								// cleared when a reply is reported, failed or not.
								isDetail = true;
								doSearch(searchParamBean);
								return;
							}
						}else{
							gasObj = parserResult(dataStr);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						Log.e("LLL", "e--->" + e.getMessage());						
					}
				}
				
				// Every reported reply ends the two-step cycle, so the next doSearch starts with a
				// nearby query again.
				isDetail = false;
				searchParamBean.setKeyWord(keyWord);
				Message msg = mHandler.obtainMessage();
				msg.what = error;
				msg.obj = gasObj;
				msg.arg1 = error;
				mHandler.sendMessage(msg);
			}
		});
		
		// Final copy pins this request's handler for the queued task.
		final HttpHandler httpHandler = mHttpHandler;
		TaskManager.getInstance().addTask(new Runnable()
		{
			@Override
			public void run()
			{
				httpHandler.execute();
			}
		});

	}
	
	/**
	 * Reads only id, pid, name, address, position and phone fields; each content entry must have
	 * all of them as strings, or the whole result becomes null.
	 */
	private GasObj parserResult(String dataStr){
		
		JSONObject jb;
		try
		{
			jb = new JSONObject(dataStr);
			GasObj gasObj = new GasObj();
			JSONArray content = jb.getJSONArray("content");
			List<Gases> gases = new ArrayList<Gases>();
			for(int j = 0;j < content.length();j ++){
				JSONObject subCon = content.getJSONObject(j);
				
				Gases g = new Gases();
				g.setId(subCon.getString("id"));
				g.setPid(subCon.getString("pid"));
				g.setName(subCon.getString("name"));
				g.setAddress(subCon.getString("address"));
				g.setLon(subCon.getString("lon"));
				g.setLat(subCon.getString("lat"));
				g.setDisplayLon(subCon.getString("displayLon"));
				g.setDisplayLat(subCon.getString("displayLat"));
				g.setTel(subCon.getString("tel"));
				
				gases.add(g);
			}
			gasObj.setContent(gases);
			return gasObj;
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("LLL", "e--222->" + e.getMessage());
		}
		return null;
	}
	
	@Override
	public void backSearch()
	{

	}
	@Override
	public void cancleSearch()
	{

	}
	@Override
	public void next()
	{

	}
	@Override
	public void pre()
	{

	}
	@Override
	public void select(int group, int position)
	{

	}
}
