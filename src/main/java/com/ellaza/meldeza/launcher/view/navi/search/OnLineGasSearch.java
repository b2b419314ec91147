/*
 * Looks up gas stations near the caller's position through an HTTP JSON service in two steps.
 * doSearch first sends a nearby query built from the bean's coordinates. The response callback
 * parses that reply with Gson into a GasObj, and when it yields ids it stores them as the keyword,
 * sets isDetail and calls doSearch again for a detail query, which parserResult reads. Requests
 * are queued to TaskManager as Runnables, and the outcome is posted to mHandler, which calls the
 * bean's listener. isDetail, keyWord and mSearchParamBean are instance fields, so one instance
 * serves one search at a time.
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
import com.ellaza.meldeza.launcher.view.navi.bean.Prices;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineGasSearch extends AbNearbyForKeywordSearchControl
{
	/**
	 * Nearby query; doSearch appends lon and lat in degrees.
	 */
	private String requestUrl = "http://search.example/opentsp/cms/api/gas/searchGasStation?ak=YOUR_API_KEY&userid=YOUR_USER_ID&cata=json";
	/**
	 * Detail query; doSearch appends the ids from the nearby reply as the ids parameter.
	 */
	private String detailUrl = "http://search.example/opentsp/cms/api/gas/searchGasStationById?ak=YOUR_API_KEY&userid=YOUR_USER_ID&cata=json";
	private HttpHandler mHttpHandler;
	
	private SearchParamBean mSearchParamBean;
	/**
	 * Chooses which URL the next doSearch builds: false gives the nearby query, true gives the
	 * detail query.
	 */
	private boolean isDetail;
	/**
	 * Caller's keyword, saved at the nearby step because the detail step overwrites the bean's
	 * keyword with ids.
	 */
	private String keyWord;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this object, and the listener runs there rather than on the network thread; what 100
	 * passes msg.obj, what 200 passes null, and both pass arg1 as the code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 100 means an HTTP 200 reply arrived, but msg.obj can still be null if parsing
			// failed.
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
			// Bean coordinates are integers scaled by 100000, e.g. 11639750 becomes 116.3975.
			double lon = searchParamBean.getLongitude() /100000.0;
			double lat = searchParamBean.getLatitude() /100000.0;
			
			url = requestUrl + "&lon=" + lon + "&lat=" + lat;
			keyWord = searchParamBean.getKeyWord();
		}else{
			url = detailUrl + "&ids=" + searchParamBean.getKeyWord();
		}
		// Stored for mHandler, which reads it when the reply is delivered.
		mSearchParamBean = searchParamBean;
		// A fresh handler per request, so the detail request does not reuse the nearby one.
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
				// 200 is the failure code here and becomes 100 only for HTTP status 200, so a 404
				// reply is reported as code 200 with a null result.
				int error = 200;
				if(status == 200){
					error = 100;
					try
					{
						String dataStr = null;
						try
						{
							// If decoding fails, dataStr stays null, the parsing below yields no
							// result, and the reply is still reported with code 100.
							dataStr = new String(data,"utf-8");
						} catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						Log.e("LLL", "data--->" + dataStr);
						if(!isDetail){
							Gson mGson = new Gson();
							gasObj = mGson.fromJson(dataStr, GasObj.class);
							// A null ids value means there is no detail lookup, and the nearby
							// GasObj is reported as it is.
							String ids = gasObj.getIds(3);
							if(ids != null){
								// 先查询附近的ID,再按ID查询详情
								searchParamBean.setKeyWord(ids);
								isDetail = true;
								// The second doSearch builds and queues the detail request;
								// returning skips the report so the listener hears only the final
								// reply.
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
				
				// Undo the ids written for the second step so the listener sees the original
				// keyword. Any reply reported ends the detail step, failed or not.
				isDetail = false;
				searchParamBean.setKeyWord(keyWord);
				Message msg = mHandler.obtainMessage();
				msg.what = error;
				msg.obj = gasObj;
				msg.arg1 = error;
				mHandler.sendMessage(msg);
			}
		});
		
		// Captured so the queued task runs this request even if a later doSearch replaces
		// mHttpHandler first.
		final HttpHandler handler = mHttpHandler;
		TaskManager.getInstance().addTask(new Runnable()
		{
			@Override
			public void run()
			{
				handler.execute();
			}
		});

	}
	
	/**
	 * Builds a GasObj by hand from the content array; every entry must carry each string key read
	 * below and a prices array, otherwise a JSONException turns the whole result into null.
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
				g.setBrand(subCon.getString("brand"));
				g.setLon(subCon.getString("lon"));
				g.setLat(subCon.getString("lat"));
				g.setDisplayLon(subCon.getString("displayLon"));
				g.setDisplayLat(subCon.getString("displayLat"));
				g.setTel(subCon.getString("tel"));
				g.setSource(subCon.getString("source"));
				
				JSONArray prices = subCon.getJSONArray("prices");
				
				List<Prices> pricList = new ArrayList<Prices>();
				// An empty prices array leaves the station with an empty list rather than null.
				for(int i = 0;i < prices.length(); i ++){
					JSONObject pric = prices.getJSONObject(i);
					Prices p = new Prices();
					p.setPrice(pric.getString("price"));
					p.setOiltype(pric.getString("oiltype"));
					p.setCpPrice(pric.getString("cpPrice"));
					p.setSource(pric.getString("source"));
					
					pricList.add(p);
				}
				
				g.setPrices(pricList);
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
