/*
 * Builds GET request URLs for the news service's channel list, news lists and article content, and
 * hands each to the inherited network call with a request id. A client id is worked out once in
 * the constructor and sent only with the channel-list request. Responses pass through a parser
 * that wraps the raw JSON text unchanged, with code 1 for a response and 0 for none.
 */
package com.ellaza.meldeza.news.provider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChannelProvider extends Provider{

	public static final int REQUEST_GET_CHANNEL = 201;
	public static final int REQUEST_GET_TODAYNEWS = 202;
	public static final int REQUEST_GET_NEWCONTENT = 3;
	private String clientId="";
	
	public ChannelProvider(Context context) {
		super(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// This local variable shadows the field, and the field is only set at the end.
		String clientId = tm.getDeviceId();
		if(TextUtils.isEmpty(clientId)){
			// When the telephony device id is empty, the secure Android id is used instead.
			clientId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		this.clientId=clientId;
	} 
	/*
	 * 获取频道列表
	 */
	public MyHttpHandler getCustomChannelList() {
		StringBuilder url = new StringBuilder();
		url.append("http://news-api.example/opentsp/cms/api/news/channel");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("language", "zh_CN");
		map.put("cata", "json");
		map.put("userid", "nav_meldeza");
		url.append(getParams("get", map));
		// These pieces are appended after getParams, which already added the leading "?", so they
		// start with "&".
		url.append("&clientId="+clientId);
		url.append("&ak=YOUR_API_KEY");
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_GET_CHANNEL, -1, url.toString());
	}
	
	/**
	 * Joins map entries as key=value pairs with "&", adding a leading "?" only for a "get" method.
	 * For example, GET with {cata=json, userid=x} gives "?cata=json&userid=x" in the map's
	 * iteration order. Values are inserted with String concatenation, without encoding. An empty
	 * map gives "".
	 */
	public static String getParams(String method, Map<String, Object> params) {
		String para = "";
		String pair = "";
		Set<String> keys = params.keySet();
		if (method.equalsIgnoreCase("get")) {
			pair = "?";
		}
		for (String string : keys) {
			if (para.equals("")) {
				para += pair + string + "=" + params.get(string);
			} else {
				para += "&" + string + "=" + params.get(string);
			}
		}
		return para;
	}

	/*
	 * 获取新闻列表,根据频道id
	 */
	public MyHttpHandler getTodayNewsList(int id) {
		// Requests four headlines for a channel without article bodies, tagged with
		// REQUEST_GET_TODAYNEWS.
		StringBuilder url = new StringBuilder();
		url.append("http://news-api.example/opentsp/cms/api/news/newslist");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channelId", id);
		map.put("cata", "json");
		map.put("userid", "nav_meldeza");
		map.put("pageSize", 4);
		map.put("ReturnContent", false);
		url.append(getParams("get", map));
		System.out.println("========getTodayNewsList==url:::" + url.toString());
		url.append("&ak=YOUR_API_KEY");
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_GET_TODAYNEWS, -1, url.toString());
	}

	/*
	 * 获取新闻列表,本地
	 */
	public MyHttpHandler getLocNewsList(int id, double lng, double lat) {
		// Same request as the channel headline list, plus longitude and latitude. It reuses
		// REQUEST_GET_TODAYNEWS, so the request id alone does not tell the two apart.
		StringBuilder url = new StringBuilder();
		url.append("http://news-api.example/opentsp/cms/api/news/newslist");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("channelId", id);
		map.put("cata", "json");
		map.put("userid", "nav_meldeza");
		map.put("pageSize", 4);
		map.put("ReturnContent", false);
		map.put("lng", lng);
		map.put("lat", lat);
		url.append(getParams("get", map));
		Log.i("TAG", "zzzzzzzzzzzzz=" + url.toString());
		url.append("&ak=YOUR_API_KEY");
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_GET_TODAYNEWS, -1, url.toString());
	}
	
	/*
	 * 获取新闻内容,根据newsId【获取内容】
	 */
	public MyHttpHandler getNewsContent(String id, int requestId) {
		// The caller chooses the request id, so several content requests can run and be matched to
		// their results.
		StringBuilder url = new StringBuilder();
		url.append("http://news-api.example/opentsp/cms/api/news/content");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newsId", id);
		map.put("cata", "json");
		map.put("userid", "nav_meldeza");
		url.append(getParams("get", map));
		System.out.println("========getTodayNewsList==url:::" + url.toString());
		url.append("&ak=YOUR_API_KEY");
		return getDataFromNet(HttpHandler.HttpRequestType.GET, requestId, -1, url.toString());
	}
	
	@Override
	public ResultParser createResultParser() {
		return new NewsParser();
	}
	private class NewsParser extends ResultParser{

		@Override
		public ProviderResult parseResult(int requestType, int requestId,String jsonStr) {
			ProviderResult providerResult=new ProviderResult();
			if(jsonStr !=null){
			try { 
					ProviderResult data=new ProviderResult();
					data.setResponseStr(jsonStr);
					data.setResponseCode(1);
					if(isDebug){
						Log.e("Provider", jsonStr);
					}
					return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			providerResult.setResponseCode(0);
			return providerResult;
		}
		
	}

}
