package com.ellaza.android.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the data providers: sends a request through a MyHttpHandler, has the subclass's
 * ResultParser read a 200 reply and hands the result to the listener on the main thread, with
 * status 0. Any other reply, or none, gives status -1 and a null result. The listener is read
 * when the reply arrives, so it may be set after the request is made.
 */
public abstract class Provider {
	protected boolean isDebug = false;
	private Context context;
	private OnProviderListener listener;
	private HashMap<String, String> headers;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public Provider(Context context) {
		this.context = context;
	}

	public void setOnProviderListener(OnProviderListener listener) {
		this.listener = listener;
	}

	/**
	 * The headers of the requests made after this call.
	 */
	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	protected String getImei() {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public abstract ResultParser createResultParser();

	public MyHttpHandler getDataFromNet(HttpHandler.HttpRequestType type, int requestCode,
			int flag, String url) {
		return getDataFromNet(type, requestCode, flag, url, null, null, null, null);
	}

	public MyHttpHandler getDataFromNet(HttpHandler.HttpRequestType type, int requestCode,
			int flag, String url, HashMap<String, String> postParams, byte[] postData,
			HashMap<String, File> files) {
		return getDataFromNet(type, requestCode, flag, url, postParams, postData, files, null);
	}

	/**
	 * @param flag not read (callers pass -1)
	 */
	public MyHttpHandler getDataFromNet(HttpHandler.HttpRequestType type, final int requestCode,
			int flag, String url, HashMap<String, String> postParams, byte[] postData,
			HashMap<String, File> files, String contentType) {
		final MyHttpHandler handler = new MyHttpHandler(context);
		handler.setRequest(url, type);
		handler.setCache(HttpHandler.CacheType.NOCACHE);
		if (headers != null) {
			handler.setHeader(new HashMap<String, String>(headers));
		}
		if (postParams != null) {
			for (Map.Entry<String, String> entry : postParams.entrySet()) {
				handler.addPostParamete(entry.getKey(), entry.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				handler.addPostParamete(entry.getKey(), entry.getValue());
			}
		}
		handler.setPostData(postData);
		handler.setContentType(contentType);
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int code, String message, byte[] data) {
				ProviderResult result = null;
				if (code == HttpURLConnection.HTTP_OK && data != null) {
					try {
						result = createResultParser().parseResult(requestCode, code,
								new String(data, "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final ProviderResult reply = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ProviderManager.remove(handler);
						if (listener != null && !handler.isCancelled()) {
							listener.onProviderResponse(requestCode, reply != null ? 0 : -1, reply);
						}
					}
				});
			}
		});
		ProviderManager.add(handler);
		handler.execute();
		return handler;
	}
}
