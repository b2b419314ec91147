/*
 * Runs one HTTP request on a background task and passes the result to a listener. A caller creates
 * the handler with a result type and a request method, sets the URL and an optional POST body,
 * then executes it. doInBackground first checks the active network to decide on a proxy and may
 * wait for a connectivity broadcast. It then reads the response as bytes, as a UTF-8 string or as
 * a live stream. Each request carries a URL-encoded User-Agent built from package, build and
 * telephony data cached in static fields, and the response Date header is kept as server time.
 */
package com.ellaza.android.ingest.ntp.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ellaza.android.net.AsyncTaskEx;
import com.ellaza.android.net.ConnectedReceiver;
import com.ellaza.android.net.ConnectionListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Also serves as a ConnectionListener whose onReceive ends the wait for connectivity in
 * runingGetData.
 */
public class HttpHandler extends AsyncTaskEx<Object, Integer, Object>
		implements ConnectionListener {
	private Context mContext;
	/**
	 * Selects which reader runingGetData calls; it defaults to the byte-array reader.
	 */
	private int type = MAPBAR_HTTP_GETBYTES;
	/**
	 * POST by default; any value other than the POST constant builds a GET in every reader.
	 */
	private int method = MAPBAR_HTTP_POST;
	private String url = "";

	private HttpConnectionListener mHttpConnectionListener;
	/**
	 * Holds the last real response status. A failure caught before any response leaves it
	 * unchanged, so it starts at 0 or keeps the code from an earlier run.
	 */
	private int mStatusCode;

	public static final int Mapbar_Http_ConnectFailed = 0;
	public static final int Mapbar_Http_ConnectSucc = 1;
	public static final int Mapbar_Http_SendRequestFailed = 2;
	public static final int Mapbar_Http_Read = 3;
	public static final int Mapbar_Http_ReadFinish = 4;
	public static final int Mapbar_Http_ReadFail = 5;

	/**
	 * Both timeouts are in milliseconds, so connecting and reading each give up after 20 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int SOCKET_TIMEOUT = 20 * 1000;
	private int id;

	/**
	 * Sent as the body only for POST requests; when it is null, a POST goes out with no entity.
	 */
	private byte[] mPostData;

	/**
	 * checkNetInfo only ever sets this to true; the readers consult it when building a request.
	 */
	private boolean isUseProxy = false;
	private boolean isWaitingForGPRS = false;
	// default use cmwap
	private String PROXY_IP = "10.0.0.172";
	/**
	 * Port used with PROXY_IP; the user-APN branch in checkNetInfo replaces it with the system
	 * default port.
	 */
	private int PROXY_PORT = 80;

	/**
	 * Gates the branch in checkNetInfo that adopts the system default proxy for mobile APNs it
	 * does not recognise.
	 */
	private boolean enableUserApn = false;

	private ConnectivityManager mConnMgr;
	private ConnectedReceiver mConnectedReceiver;

	private HttpHandlerStateListener mHttpHandlerStateListener;

	public static final int MAPBAR_HTTP_POST = 0;
	public static final int MAPBAR_HTTP_GET = 1;

	public static final int MAPBAR_HTTP_GETBYTES = 0;
	public static final int MAPBAR_HTTP_GETINPUTSTREAM = 1;
	public static final int MAPBAR_HTTP_SENDDATA = 2;
	public static final int MAPBAR_HTTP_GETSTRING = 3;

	/**
	 * Epoch milliseconds parsed from the response Date header; it stays -1 until a response with a
	 * parseable Date arrives.
	 */
	private long mServerTime = -1;

	/**
	 * Keeps the context for package and telephony lookups. The ConnectivityManager comes from the
	 * ConnectedReceiver instance, which isNetworkAvailable and checkNetInfo both query.
	 */
	public HttpHandler(Context c, int type, int method) {
		this.mContext = c;
		this.type = type;
		this.method = method;
		mConnectedReceiver = ConnectedReceiver.getInstance(mContext);
		mConnMgr = mConnectedReceiver.getConnectivityManager();
	}

	public HttpHandler(Context c) {
		// Same as the full constructor with a byte-array result sent as POST.
		this(c,MAPBAR_HTTP_GETBYTES,MAPBAR_HTTP_POST);
	}

	public void setRequestType(int type) {
		this.type = type;
	}

	public void setRequestMethod(int method) {
		this.method = method;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setRequestUrl(String url) {

		System.out.println("url=" + this.url);

		this.url = url;
	}

	/**
	 * Reads the stream to its end in 4096-byte chunks and keeps the bytes as the POST body,
	 * replacing any earlier setPostData value; the stream is not closed here. On an IOException
	 * the body becomes null, so a POST then goes out with no entity.
	 */
	public void setInputStream(BufferedInputStream inputStream) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = inputStream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			this.mPostData = out.toByteArray();
		} catch (IOException e) {
			this.mPostData = null;
			e.printStackTrace();
		}
	}

	/**
	 * Counts one-second sleeps in runingGetData; nothing resets it between runs.
	 */
	private int waitNum = 0;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * This listener receives the result object, or null, at the end of each run.
	 */
	public void setHttpListener(HttpConnectionListener listener) {
		this.mHttpConnectionListener = listener;
	}

	/**
	 * @param listener
	 *            the mHttpHandlerStateListener to set
	 */
	public void setHttpHandlerListener(HttpHandlerStateListener listener) {
		// This listener receives each response status and the codes that the readers map from
		// failures.
		this.mHttpHandlerStateListener = listener;
	}

	/**
	 * True whenever the system reports an active network, without checking whether that network is
	 * connected.
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
		if (networkInfo == null)
			return false;
		else
			return true;
	}

	/**
	 * 判断网络链接
	 */
	private void checkNetInfo() {
		// Wi-Fi, no active network, a non-mobile type or missing extra info all leave the proxy
		// settings as they are. A mobile network whose lower-cased extra info contains one of
		// three WAP tokens turns the proxy on.
		NetworkInfo activeNetInfo = mConnMgr.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return;
		}

		int netType = activeNetInfo.getType();

		if (netType == ConnectivityManager.TYPE_WIFI) {
			return;
		}

		else if (netType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = activeNetInfo.getExtraInfo();
			if (extraInfo == null) {
				return;
			}
			extraInfo = extraInfo.toLowerCase();
			if (extraInfo.indexOf("cmwap") != -1) {
				isUseProxy = true;
			} else if (extraInfo.indexOf("ctwap") != -1) {
				isUseProxy = true;
				// This token also switches to a different proxy address; the other two tokens keep
				// the field's initial address.
				PROXY_IP = "10.0.0.200";
			} else if (extraInfo.indexOf("3gwap") != -1) {
				isUseProxy = true;
			} else {
				if (enableUserApn) {
					try {
						// For any other mobile APN, and only when enableUserApn is set, the system
						// default proxy is used. A port of -1 becomes 80, a null host leaves the
						// proxy off, and exceptions are only printed.
						String proxy = Proxy.getDefaultHost();
						int port = Proxy.getDefaultPort();
						if (port == -1) {
							port = 80;
						}
						if (proxy != null) {
							isUseProxy = true;
							PROXY_IP = proxy;
							PROXY_PORT = port;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return;
			}
		} else {
			return;
		}

		return;
	}

	@Override
	public Object doInBackground(Object... arg0) {
		// Always returns null; runingGetData delivers the result to the HttpConnectionListener
		// from this background thread.
		runingGetData();
		return null;
	}

	public int getHttpStatus() {
		return mStatusCode;
	}

	private void runingGetData() {
		// The proxy decision has to come before any reader runs, because each reader reads
		// isUseProxy and the proxy address when it builds its request.
		checkNetInfo();
		// Waits in one-second steps until onReceive clears the flag or the counter passes 10.
		// Starting from a waitNum of 0, that is at most 12 sleeps, about 12 seconds, and an
		// interrupt just moves on to the next check.
		if (isWaitingForGPRS) {
			while (isWaitingForGPRS) {
				if (waitNum > 10) {
					isWaitingForGPRS = false;
				}
				waitNum++;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
		Object object = null;
		// A type with no case here, such as the send-data constant, leaves object null, and the
		// listener is still called.
		switch (type) {
		case MAPBAR_HTTP_GETBYTES: {
			object = getbytesformNet(url);
			break;
		}
		case MAPBAR_HTTP_GETINPUTSTREAM: {
			object = getInputStreamFromNet(url);
			break;
		}
		case MAPBAR_HTTP_GETSTRING: {
			object = getStringFromNet(url);
			break;
		}

		}
		// The listener gets null for a non-200 status or any failure; the reason reaches only the
		// state listener.
		if (mHttpConnectionListener != null) {
			mHttpConnectionListener.downloadEnd(this, object);
		}
	}

	/**
	 * 此方法将传递过来的URL的HTTP数据截取成BYTE[]
	 * 
	 * @param url
	 *            Request URL
	 * @return result：通讯结果byte[],失败返回null
	 */
	public byte[] getbytesformNet(String url) {
		// Each call creates a new client and shuts it down in finally, so no connection is reused
		// between requests.
		HttpClient client = new DefaultHttpClient();
		HttpRequestBase request = null;

		if (method == MAPBAR_HTTP_POST) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}

		// The proxy is stored in the client's own parameters, so replacing the request parameters
		// with the timeout set below does not remove it.
		if (this.isUseProxy) {
			HttpParams param = client.getParams();
			HttpHost proxy = new HttpHost(this.PROXY_IP, this.PROXY_PORT);
			ConnRouteParams.setDefaultProxy(param, proxy);
			request.setParams(param);
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		request.setParams(httpParameters);

		// The same encoded string goes into both User-Agent and s_n, and each call may rebuild it
		// while the device id is still unread.
		request.setHeader("User-Agent", getUserAgentString());

		request.addHeader("s_n", getUserAgentString());

		if (method == MAPBAR_HTTP_POST && mPostData != null) {
			// 将POST数据放入HTTP请求
			HttpEntity mHttpEntity = new ByteArrayEntity(mPostData);
			((HttpPost) request).setEntity(mHttpEntity);
		}

		try {
			HttpResponse response = client.execute(request);
			processHeader(response);
			// The state listener hears the real status first, even for a non-200 response that
			// then returns null.
			mStatusCode = response.getStatusLine().getStatusCode();
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						mStatusCode);
			}
			if (mStatusCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity entity = response.getEntity();
			return EntityUtils.toByteArray(entity);
		} catch (OutOfMemoryError e) {

			// A failure with no response is mapped to an HTTP code for the state listener: out of
			// memory to 413, a bad argument to 400, I/O to 500 and anything else to 503.
			// mStatusCode keeps its old value and the request is aborted.
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_REQUEST_TOO_LONG);
			}
			request.abort();
			return null;
		} catch (IllegalArgumentException e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_BAD_REQUEST);
			}
			request.abort();
			return null;
		} catch (IOException e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			request.abort();
			return null;
		} catch (Exception e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_SERVICE_UNAVAILABLE);
			}
			request.abort();
			return null;
		} finally {
			// Runs on every exit, including success, after the body has already been copied fully
			// into the array.
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * 此方法将传递过来的URL的HTTP数据读取为utf-8字符串
	 * 
	 * @param url
	 *            Request URL
	 */
	private String getStringFromNet(String url) {

		String result = "";
		// Builds the request and maps errors exactly as getbytesformNet does; only the body
		// handling differs.
		HttpClient client = new DefaultHttpClient();
		HttpRequestBase request = null;

		if (method == MAPBAR_HTTP_POST) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}

		if (this.isUseProxy) {
			HttpParams param = client.getParams();
			HttpHost proxy = new HttpHost(this.PROXY_IP, this.PROXY_PORT);
			ConnRouteParams.setDefaultProxy(param, proxy);
			request.setParams(param);
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		request.setParams(httpParameters);

		request.setHeader("User-Agent", getUserAgentString());

		request.addHeader("s_n", getUserAgentString());

		if (method == MAPBAR_HTTP_POST && mPostData != null) {
			// 将POST数据放入HTTP请求
			HttpEntity mHttpEntity = new ByteArrayEntity(mPostData);
			((HttpPost) request).setEntity(mHttpEntity);
		}

		try {

			HttpResponse response = client.execute(request);
			processHeader(response);
			mStatusCode = response.getStatusLine().getStatusCode();
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						mStatusCode);
			}
			if (mStatusCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity entity = response.getEntity();
			// Decodes the body as UTF-8 text; every caught failure falls through to the final
			// return of null.
			result = EntityUtils.toString(entity, "utf-8");
			return result;
		} catch (OutOfMemoryError e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_REQUEST_TOO_LONG);
			}
			request.abort();

		} catch (IllegalArgumentException e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_BAD_REQUEST);
			}
			request.abort();
		} catch (IOException e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			request.abort();

		} catch (Exception e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_SERVICE_UNAVAILABLE);
			}
			request.abort();

		} finally {
			client.getConnectionManager().shutdown();

		}
		return null;
	}

	/**
	 * 此方法返回获取到的InputStream
	 * 
	 * @param url
	 *            Request URL
	 */
	private InputStream getInputStreamFromNet(String url) {
		// Declared final so the stream wrapper below can shut this client down when the stream is
		// closed.
		final HttpClient client = new DefaultHttpClient();
		// Set once the stream is handed out, so that finally does not shut the client down under
		// an open stream.
		boolean keepOpen = false;
		HttpRequestBase request = null;

		if (method == MAPBAR_HTTP_POST) {
			request = new HttpPost(url);
		} else {
			request = new HttpGet(url);
		}
		if (this.isUseProxy) {
			HttpParams param = client.getParams();
			HttpHost proxy = new HttpHost(this.PROXY_IP, this.PROXY_PORT);
			ConnRouteParams.setDefaultProxy(param, proxy);
			request.setParams(param);
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		request.setParams(httpParameters);

		request.setHeader("User-Agent", getUserAgentString());

		request.addHeader("s_n", getUserAgentString());

		if (method == MAPBAR_HTTP_POST && mPostData != null) {
			// 将POST数据放入HTTP请求
			HttpEntity mHttpEntity = new ByteArrayEntity(mPostData);
			((HttpPost) request).setEntity(mHttpEntity);
		}

		try {

			HttpResponse response = client.execute(request);
			processHeader(response);
			mStatusCode = response.getStatusLine().getStatusCode();
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						mStatusCode);
			}
			if (mStatusCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity entity = response.getEntity();
			// The caller owns the returned stream. Closing it closes the entity content and then
			// shuts down the client, so a stream that is never closed keeps the connection open.
			InputStream instream = new FilterInputStream(entity.getContent()) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
			};
			keepOpen = true;
			return instream;
		} catch (OutOfMemoryError e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_REQUEST_TOO_LONG);
			}
			request.abort();

		} catch (IllegalArgumentException e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_BAD_REQUEST);
			}
			request.abort();
		} catch (IOException e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			request.abort();

		} catch (Exception e) {

			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(HttpHandler.this,
						HttpStatus.SC_SERVICE_UNAVAILABLE);
			}
			request.abort();

		} finally {
			// On every path that returns no stream, including a non-200 status, the client is shut
			// down here.
			if (!keepOpen) {
				client.getConnectionManager().shutdown();
			}

		}
		return null;
	}

	/**
	 * Takes the first Date header whose value is not null and parses it with the Date string
	 * constructor into epoch milliseconds. The loop stops at that header even if parsing fails,
	 * which leaves mServerTime at its previous value.
	 */
	private void processHeader(HttpResponse response) {
		Header[] header = null;
		try {
			header = response.getHeaders("Date");
			if (header != null) {
				for (Header head : header) {
					String time = head.getValue();
					if (time != null) {
						try {
							Date d = new Date(time);
							mServerTime = d.getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns -1 until a Date header has been parsed, otherwise the most recently parsed value.
	 */
	public long getServerTime() {
		return mServerTime;
	}

	/**
	 * 设置POST数据
	 * 
	 * @param postData
	 *            byte[] POST的数据数组
	 */
	public void setPostData(byte[] postData) {
		// Replaces any body read by setInputStream; the array is kept as given, not copied.
		this.mPostData = postData;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// On a connectivity broadcast, loss of connectivity stops the network feature on the
		// shared receiver. Any such broadcast clears the wait flag, so a waiting runingGetData can
		// proceed.
		String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				mConnectedReceiver.stopUsingNetworkFeature();
			}
			isWaitingForGPRS = false;
		}
	}
	
	// Build the User-Agent string
	private static StringBuffer sbUserAgent = null;

	/**
	 * These are static, so the device id and SIM serial number, once read, serve every handler
	 * instance.
	 */
	private static String MAPTAG_IMEI = null;
	private static String MAPTAG_IMSI = null;

	/**
	 * Rebuilds the shared string on first use, or whenever checkIMEI reports an id it had to read
	 * again, then URL-encodes the whole string. The fields are, in order and separated by
	 * semicolons: a prefix with the SDK level and the package name joined by "@" to the encoded
	 * label, "_" and the version name; then the id, SIM serial, brand, model and SDK string. Any
	 * exception outside the package lookup returns null.
	 */
	public String getUserAgentString() {
		try {
			boolean checkIMEIAndIMSI = checkIMEI();
			if (checkIMEIAndIMSI || null == sbUserAgent) {
				String apkName = "";
				try {
					PackageInfo pi = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0);
					// re-construct package name, version name if there is
					apkName = URLEncoder.encode(pi.applicationInfo.loadLabel(
							mContext.getPackageManager()).toString(), "utf-8");
					apkName += "_" + pi.versionName;
				} catch (Exception e) {
				}
				sbUserAgent = new StringBuffer();
				sbUserAgent.append("MapbarMR_")
						.append(Build.VERSION.SDK_INT)
						.append("_").append(mContext.getPackageName() + "@" + apkName).append(";")
						.append(MAPTAG_IMEI).append(";").append(MAPTAG_IMSI).append(";")
						.append(Build.BRAND).append(";").append(Build.MODEL).append(";")
						.append(Build.VERSION.SDK);
			}
			return URLEncoder.encode(sbUserAgent.toString(), "utf-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the device id and the SIM serial number. Any exception leaves both static fields as
	 * they were.
	 */
	private void readDeviceIds() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			MAPTAG_IMEI = tm.getDeviceId();
			MAPTAG_IMSI = tm.getSimSerialNumber();
		} catch (Exception e) {

		}
	}

	/**
	 * True when the stored id is null, blank or equal to one fixed literal; in that case the ids
	 * are read again before returning. The caller treats true as a reason to rebuild the
	 * User-Agent.
	 */
	private boolean checkIMEI() {
		boolean checkImei = MAPTAG_IMEI == null
				|| MAPTAG_IMEI.trim().length() == 0
				|| "000000000000001".equals(MAPTAG_IMEI);

		if (checkImei) {
			readDeviceIds();
		}

		return checkImei;

	}

}
