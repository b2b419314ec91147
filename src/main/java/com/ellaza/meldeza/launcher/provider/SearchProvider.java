package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.location.Location;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider for the launcher's account, update, search and contact requests. Each method sets this
 * provider's headers just before it sends, so every method passes its own complete header map.
 */
public class SearchProvider extends Provider {

	private static final String registUrl = "https://api.example/opentsp/gis/api/search";
	public static final String authLoginUrl = "https://service.example/ssoapi/user/thirdLogin";
	public static final String refershTokenUrl = "https://service.example/ssoapi/user/refreshToken";
	public static final String bindThridUrl = "https://service.example/ssoapi/user/bindThridPlatform";
	public static final String UserIconUrl = "https://service.example/ssoapi/user/queryPic";
	public static final String checkUpdate = "https://service.example/appstorewsapi/checksys";
	public static final String gs_number = "http://data.example/map/project/nc/v1/MapDescription/MapDescription_welink.json";
	/**
	 * These are the request codes passed to getDataFromNet. Result handlers use them to tell
	 * responses apart.
	 */
	public static final int REQUEST_CATEGORY = 2;
	public static final int REQUEST_CODE_INSTAL_APPS_LIST = 16;
	public static final int FLAG_QQAUTH_LOGIN = 10;
	public static final int FLAG_WXAUTH_LOGIN = 11;
	public static final int FLAG_REDERSH_TOKEN = 12;
	public static final int FLAG_BIND_THIRD_WX = 13;
	public static final int FLAG_BIND_THIRD_QQ = 14;
	public static final int FLAG_CHECK_UPDATE = 15;
	public static final int FLAG_GS_NUM_UPDATE = 18;


	public static final String URL_RECORD_INSTAL_LIST = "https://service.example/appstorewsapi/checkappvexist";
	public static final String wechat_bind = "http://" + Configs.DEVICE_BIND_HOST + ":8080/weChatConnectDevice/getDeviceInfo?deviceid=117414284840";
	/**
	 * 获取微信微联二维码
	 */
	public static final int REQUEST_WECHAT_INTELLIGENT_HARDWARE = 17;
	/**
	 * 微信通讯录上传
	 */
	public static final int REQUEST_WECHAT_UPLOAD_CONTACT = 19;

	private Context mContext;
	private MyHttpHandler myHttpHandler;

	public SearchProvider(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Any non-null body counts as success: code 1, with the raw body as both reason and response
	 * string. A null body gives code 0. The code argument is never inspected, so callers must
	 * parse the body to learn the server's verdict.
	 */
	private class DianPingParser extends ResultParser {

		@Override
		public ProviderResult parseResult(int requestCode, int code, String objValue) {

			ProviderResult providerResult = new ProviderResult();
			if (objValue != null) {
				try {
					providerResult = new ProviderResult();
					providerResult.setReason(objValue);
					providerResult.setResponseStr(objValue);
					providerResult.setResponseCode(1);
					return providerResult;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			providerResult.setResponseCode(0);
			return providerResult;
		}

	}

	@Override
	public ResultParser createResultParser() {
		return new DianPingParser();
	}

	/**
	 * Logs in with a QQ identity. If an argument is null, JSONObject.put drops that key, so the
	 * body leaves the field out rather than sending null.
	 */
	public MyHttpHandler authQQLogin(String openId, String token, String product) {
		JSONObject jsonObject = new JSONObject();
		byte[] postDatas = null;
		try {
			jsonObject.put("openId", openId);
			jsonObject.put("accessToken", token);
			jsonObject.put("type", "qq");
			jsonObject.put("product", product);
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			postDatas = jsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("device-id", CommonUtil.getDeviceID(mContext));
		headers.put("device-type", "android");
		headers.put("app-version", CommonUtil.getVersion(mContext));
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.POST, FLAG_QQAUTH_LOGIN, 
				-1, authLoginUrl, null, postDatas, null,"application/json");
	}

	/**
	 * Same as authQQLogin, but with type "weixin" and an extra unionid field. Both post to
	 * authLoginUrl and differ only in the body and the request code.
	 */
	public MyHttpHandler authWXLogin(String openId, String token, String product, String unionid) {
		JSONObject jsonObject = new JSONObject();
		byte[] postDatas = null;
		try {
			jsonObject.put("openId", openId);
			jsonObject.put("accessToken", token);
			jsonObject.put("type", "weixin");
			jsonObject.put("product", product);
			jsonObject.put("unionid", unionid);
			postDatas = jsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("device-id", CommonUtil.getDeviceID(mContext));
		headers.put("device-type", "android");
		headers.put("app-version", CommonUtil.getVersion(mContext));
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.POST, FLAG_WXAUTH_LOGIN, 
				-1, authLoginUrl, null, postDatas, null,"application/json");
	}

	public MyHttpHandler refershToken(String loginName, String token) {
		JSONObject jsonObject = new JSONObject();
		byte[] postDatas = null;
		try {
			jsonObject.put("loginName", loginName);
			jsonObject.put("token", token);
			postDatas = jsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("device-id", CommonUtil.getDeviceID(mContext));
		headers.put("device-type", "android");
		headers.put("app-version", CommonUtil.getVersion(mContext));
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.POST, FLAG_REDERSH_TOKEN, 
				-1, refershTokenUrl, null, postDatas, null,"application/json");
	}

	/**
	 * The JSON field names differ from the parameter names: thridName is sent as openId, yunToken
	 * as token, and thridToken as accessToken.
	 */
	public MyHttpHandler bindWXThrid(String thridName, String yunToken, String type, String product, String thridToken, String refreshToken, String unionId) {
		JSONObject jsonObject = new JSONObject();
		byte[] postDatas = null;
		try {
			jsonObject.put("openId", thridName);
			jsonObject.put("token", yunToken);
			jsonObject.put("type", type);
			jsonObject.put("product", product);
			jsonObject.put("accessToken", thridToken);
			jsonObject.put("refreshToken", refreshToken);
			jsonObject.put("unionid", unionId);
			postDatas = jsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("device-id", CommonUtil.getDeviceID(mContext));
		headers.put("device-type", "android");
		headers.put("app-version", CommonUtil.getVersion(mContext));
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.POST, FLAG_BIND_THIRD_WX, 
				-1, bindThridUrl, null, postDatas, null,"application/json");
	}

	/**
	 * Like bindWXThrid without refreshToken and unionid. It uses request code 14 instead of 13.
	 */
	public MyHttpHandler bindQQThrid(String thridName, String yunToken, String type, String product, String thridToken) {
		JSONObject jsonObject = new JSONObject();
		byte[] postDatas = null;
		try {
			jsonObject.put("openId", thridName);
			jsonObject.put("token", yunToken);
			jsonObject.put("type", type);
			jsonObject.put("product", product);
			jsonObject.put("accessToken", thridToken);
			postDatas = jsonObject.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("device-id", CommonUtil.getDeviceID(mContext));
		headers.put("device-type", "android");
		headers.put("app-version", CommonUtil.getVersion(mContext));
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.POST, FLAG_BIND_THIRD_QQ, 
				-1, bindThridUrl, null, postDatas,null, "application/json");
	}

	/**
	 * The version fields become path segments. For example, os "android", code "25" and name "3.1"
	 * give checkUpdate + "/android/25/3.1/", with a trailing slash.
	 */
	public MyHttpHandler checkUpdate(String appVname, String appVcode, String sign, String os) {
		HashMap<String, String> headers = new HashMap<String, String>();
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.GET, FLAG_CHECK_UPDATE, 
				-1, checkUpdate + "/" + os + "/" + appVcode + "/" + appVname + "/");
	}

	/**
	 * The parameter order differs from checkUpdate: os comes before sign here. sign is sent as the
	 * "ck" header.
	 */
	public MyHttpHandler checkCarUpdate(String appVname, String appVcode, String os, String sign) {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("ck", sign);
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.GET, FLAG_CHECK_UPDATE, 
				-1, checkUpdate + "/" + os + "/" + appVcode + "/" + appVname + "/");
	}

	public MyHttpHandler search(String url) {
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_CATEGORY, 
				-1, url);
	}

	public MyHttpHandler Post(String url) {
		return getDataFromNet(HttpHandler.HttpRequestType.POST, REQUEST_CATEGORY, 
				-1, url);
	}

	private static final String wechatUrl = "https://cloud.example/weixin/uploadContacts?apiKey=YOUR_WECHAT_API_KEY";
	private static final String wechatSearchUrl = "https://cloud.example/weixin/matchContactList?apiKey=YOUR_WECHAT_API_KEY";

	/**
	 * Sends nothing when the list is null or empty.
	 */
	public void upLoadAddressBook(List<PhoneContact> list) {
		if (list != null && list.size() > 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				JSONArray jsonArray = new JSONArray();
				jsonObject.put("imei", getImei());
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("name", list.get(i).getName());
					jsonObject1.put("phone", list.get(i).getNumber());
					jsonArray.put(jsonObject1);
				}
				jsonObject.put("book", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is "phone_book=" followed by the URL-encoded JSON
			// {"imei":...,"book":[{"name":...,"phone":...}]}. If encoding fails, the body stays
			// "phone_book=" with no value.
			String body = "phone_book=";
			try {
				body = "phone_book=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Accept", "application/json");
			setHeaders(headers);
			// Uses request code 0, which is separate from the named request codes.
			getDataFromNet(HttpHandler.HttpRequestType.POST, 0, 
					-1, registUrl + "/" + "phonebook?ak=YOUR_AK", null, body.getBytes(), null,"application/json");
		}
	}

	/**
	 * action is the request code the result comes back under. index is sent as the scene
	 * parameter.
	 */
	public void searchTTSText(String keyWord, int index, int action) {
		Location location = SoundRecordManager.getSoundRecordManager().getLocation();
		// location is sent as "longitude,latitude", and a fixed pair is used when there is no fix.
		// city is filled only when the fix's provider is "cell", and is then read from its extras;
		// otherwise it is empty.
		String url = registUrl + "/" + "drive" + "?keywords=" + keyWord + "&" + "location=" + (location != null ? "" + location.getLongitude() + "," + location.getLatitude() : "116.4345,39.93777") + "&city=" + ((location != null && "cell".equalsIgnoreCase(location.getProvider())) ? location.getExtras().getString("city") : "") + "&imei=" + getImei() + "&ak=YOUR_AK" + "&" + "scene=" + index;
		getDataFromNet(HttpHandler.HttpRequestType.GET, action, 
				-1,url);
	}

	public MyHttpHandler searchWechatQRCode() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", ";;;;;;android_trinity;");
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_WECHAT_INTELLIGENT_HARDWARE, 
				-1, wechat_bind, null, null, null, null);
	}

	/**
	 * addcontacts is sent only when addlist is non-null; an empty list gives an empty array.
	 * delcontacts holds at most the single del entry.
	 */
	public void upLoadWeChatContact(String userName, List<ContactInfo> addlist, ContactInfo del) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceId", getImei());
			jsonObject.put("userName", userName);
			if (addlist != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < addlist.size(); i++) {
					JSONObject jsonObject1 = new JSONObject();
					jsonObject1.put("userName", addlist.get(i).getUserName());
					jsonObject1.put("nickName", addlist.get(i).getNickName());
					jsonObject1.put("remarkName", addlist.get(i).getRemarkName());
					jsonArray.put(jsonObject1);
				}
				jsonObject.put("addcontacts", jsonArray);
			}
			if (del != null) {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("userName", del.getUserName());
				jsonArray.put(jsonObject1);
				jsonObject.put("delcontacts", jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		byte[] postDatas = null;
		try {
			// Encoded as UTF-8 explicitly so the bytes match the charset named in the content
			// type.
			postDatas = jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		setHeaders(headers);
		getDataFromNet(HttpHandler.HttpRequestType.POST, REQUEST_WECHAT_UPLOAD_CONTACT, 
				-1, wechatUrl, null, postDatas, null, "application/json;charset=UTF-8");
	}

	/**
	 * Only the latest handler is kept, so xiMaCancle can cancel only the most recent xiMaRequest.
	 */
	public MyHttpHandler xiMaRequest(int flag, String url) {
		myHttpHandler = getDataFromNet(HttpHandler.HttpRequestType.GET, flag, 
				-1, url, null, null, null);
		return myHttpHandler;
	}

	public void xiMaCancle() {
		// Does nothing if no request has been made yet or the last one is already cancelled.
		if (null!= myHttpHandler&&!myHttpHandler.isCancelled()) {
			myHttpHandler.cancel(true);
		}
	}

	public void wechatSearchTTSText(String userName, String keyWord) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceId", getImei());
			jsonObject.put("userName", userName);
			jsonObject.put("keyWord", keyWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		byte[] postDatas = null;
		try {
			postDatas = jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		setHeaders(headers);
		// Shares request code 19 with upLoadWeChatContact, so handlers receive both results under
		// the same code.
		getDataFromNet(HttpHandler.HttpRequestType.POST, REQUEST_WECHAT_UPLOAD_CONTACT, 
				-1, wechatSearchUrl, null, postDatas, null,"application/json;charset=UTF-8");
	}
	public MyHttpHandler checkGSNumber() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		setHeaders(headers);
		return getDataFromNet(HttpHandler.HttpRequestType.GET, FLAG_GS_NUM_UPDATE, 
				-1, gs_number, null, null, null,"application/json;charset=UTF-8");
	}

}
