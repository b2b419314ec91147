/*
 * Verifies the app against a remote service. sendRequest runs an HTTP GET on a new thread, sending
 * the MD5 fingerprint from AppSignature in the "am" header and the sdk id in the "id" header. It
 * reads "code" and "message" from a JSON body. The outcome is posted through a Handler back to the
 * thread that built the object, where the listener receives an ErrorCode plus an AuthStatus, the
 * HTTP status, or null. Call setUrl and setSdkId before sendRequest, since the worker reads the
 * fields when it runs.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>鉴权功能</p>
 * 此类通过网络请求完成对app签名和sdk id等信息的验证功能
 *
 */
public class AuthVerify {
	private static final String TAG = "[AuthVerify]";
	
	private String mUrl = null;
	private String mApiKey = null;
	private String mId = null;
	private String mAm = null;
	
	private OnAuthorityListener mListener = null;
	
	private Handler mHandler = null;

	/**
	 * 错误码定义
	 *
	 */
	public static class ErrorCode {
		/**
		 * 无错误
		 */
		public static final int noError = 0;
		/**
		 * 网络问题
		 */
		public static final int netError = 1;
		/**
		 * 解析json格式问题
		 */
		public static final int jsonError = 2;
		/**
		 * 其他问题
		 */
		public static final int otherError = 3;
	}
	
	/**
	 * 状态码定义
	 */
	public interface StatusCode {
		/**
		 * 认证成功
		 */
		public static final int authSuccess = 200;
		/**
		 * 缺少参数
		 */
		public static final int paramsMissing = 601;
		/**
		 * 认证失败
		 */
		public static final int authFail = 403;
		/**
		 * 无法找到url相关服务器
		 */
		public static final int cannotFindUrl = 404;
		/**
		 * 服务器错误
		 */
		public static final int serverError = 500;
	}

	/**
	 * 鉴权信息<br/>
	 * 通过网络请求得到的数据
	 *
	 */
	public static class AuthStatus {
		/**
		 * StatusCode中的值 
		 */
		public int code = 0;
		/**
		 * 从后台获取的鉴权信息
		 */
		public String mesage = null;

		public AuthStatus(final int code, final String mesage) {
			this.code = code;
			this.mesage = mesage;
		}
	}

	/**
	 * 监听器接口
	 *
	 */
	public interface OnAuthorityListener {
		public void onAuthority(final int errorCode, final Object message);
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public AuthVerify(final Context context) {
		mAm = AppSignature.getAmMd5(context);
		// The no-argument Handler constructor binds to the current thread's Looper. The
		// constructor must therefore run on a thread that has one, and every listener callback
		// runs on that thread.
		mHandler = new CustomHandler(this);
	}

	/**
	 * 设置服务器url地址
	 * @param url 指定的网络请求服务器url地址
	 */
	public void setUrl(final String url) {
		// A null url throws NullPointerException here, at set time rather than at request time.
		mUrl = new String(url);
	}
	
	/**
	 * 设置sdk id, 作为请求头 "id" 发送<br/>
	 * @param sdkId sdk id字符串
	 */
	public void setSdkId(final String sdkId) {
		mId = new String(sdkId);
	}
	
	/**
	 * 设置鉴权监听器<br/>
	 * 监听中返回错误码和信息<br/>
	 * @param listener
	 */
	public void setOnAuthorityListener(OnAuthorityListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * 发送网络请求
	 */
	public void sendRequest() {
		new Thread(new Runnable() {
			String json = null;
			
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					String uri = mUrl + "?ak=" + mApiKey;
					HttpGet httpGet = new HttpGet(uri);
					httpGet.addHeader("am", mAm);
					httpGet.addHeader("id", mId);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int code = httpResponse.getStatusLine().getStatusCode();
					// Only HTTP 200 is parsed; any other status is reported as netError, with the
					// status as a boxed Integer.
					if(code == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						json = EntityUtils.toString(httpEntity);
						JSONObject obj = new JSONObject(json);
						// org.json getString converts a numeric value to text, so "code" may
						// arrive as a number or a string before parseInt.
						String c = obj.getString("code");
						String m = obj.getString("message");
						AuthStatus status = new AuthStatus(Integer.parseInt(c), m);
						sendMessage(ErrorCode.noError, status);
					} else {
						sendMessage(ErrorCode.netError, code);
					}
				} catch (JSONException e) {
					sendMessage(ErrorCode.jsonError, null);
					Logger.d(TAG, "[sendRequest] json format error: " + json);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					sendMessage(ErrorCode.otherError, null);
					e.printStackTrace();
				} catch (IOException e) {
					sendMessage(ErrorCode.otherError, null);
					e.printStackTrace();
				}
			}
		}).start();
	} 
	
	private void sendMessage(final int code, final Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = code;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the AuthVerify
	 * alive.
	 */
	static class CustomHandler extends Handler {
		private WeakReference<AuthVerify> mWeakReference = null;
		public CustomHandler(final AuthVerify object) {
			mWeakReference = new WeakReference<AuthVerify>(object);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			AuthVerify verifyObject = mWeakReference.get();
			// The listener is read when the message is delivered, not when the request starts. If
			// the object was collected or no listener is set, the result is dropped.
			if(verifyObject != null && verifyObject.mListener != null) {
				verifyObject.mListener.onAuthority(msg.what, msg.obj);
			}
		}
	}
	

}
