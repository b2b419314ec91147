/*
 * Handles account sign-in and sign-out for WeChat QR login, acting only for user type 0; other
 * types and the two-argument overloads do nothing. signIn shows a loading dialog and starts
 * qrLogin on the web WX platform. The callback closes the loading dialog for every status but 202,
 * forwards QR image bytes for status 0, and for other known statuses builds a JSON notice with a
 * Code value. It logs that notice and sends it through WLMuManager. signOut and release share the
 * loading dialog field, and the QR dialog methods manage a separate dialog of their own.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户登陆
 *
 */
public class AccountAction implements ActionManager.IAccount {

	private Context mContext = null;

	public AccountAction(Context context) {
		mContext = context;
	}

	@Override
	public void signIn(String name, String password) {

	}

	@Override
	public void signUp(String name, String password, int user) {

	}

	@Override
	public void signUp(String name, String password) {

	}

	@Override
	public void signIn(String name, String password, int user) {
		// When offline it queues dialog 2 but still goes on to attempt login.
		if (!CommonUtil.isNetworkAvailable(mContext)) {
			PopDialogManager.getInstance(mContext).addDialogID(2);
		}
		if (user == 0) {
			wechatQRLogin();
		}

	}

	@Override
	public void signOut(int user) {
		if (user == 0) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			// Cleared so the next wechatQRLogin builds a new loading dialog.
			mLoadingDialog = null;
			PlatformManager.getInstance(mContext).getWebWXPlatform().logout();
		}
	}

	@Override
	public boolean isSign(int user) {
		if (user == 0) {
			return PlatformManager.getInstance(mContext).getWebWXPlatform()
					.isLogin();
		}
		return false;
	}

	private LoadingDialog mLoadingDialog = null;
	private Dialog mQRDialog = null;

	/**
	 * These values become the "code" field of the JSON built by ceLoginNotify.
	 */
	public class Code {
		/** 登陆成功 */
		public static final int LOGIN_SUCCESS 	= 0;
		/**通知2DUI取消，关闭二维码界面*/
		public static final int CANCEL 			= 1;
		/**二维码失效，提示点击，auth code 超时*/
		public static final int QR_CODE_INVALID = 2;
		/**扫码用户不一致或者cookie过期 or turn off*/
		public static final int LOGIN_INVALID 	= 3;
		/**扫码成功*/
		public static final int SCAN_SUCCESS 	= 4;
		/**二维码重新获取*/
		public static final int REGET_QR_CODE 	= 5;
	}

	public interface QRLoginCallback {
		/**
		 * status is the raw code from qrLogin; image carries the QR bytes when status is 0.
		 */
		void onResult(int status, byte[] image);
	}

	private void wechatQRLogin() {
		// One loading dialog is reused across repeated login attempts until signOut or release
		// clears it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog.setTip(mContext.getResources().getString(
				R.string.login_loading));
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
		PlatformManager.getInstance(mContext).getWebWXPlatform()
				.qrLogin(new QRLoginCallback() {
					@Override
					public void onResult(int status, byte[] image) {
						String message = null;
						// Status 202 means still waiting for a scan, so the loading dialog stays
						// and is re-shown if hidden; every other status closes it.
						if (status != 202) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
						}
						switch (status) {
						case 0:
							if (image != null) {// 二维码获取结果
								// The QR image goes out as raw bytes with type 10, not as a JSON
								// notice.
								WLMuManager.getInstance(mContext).sendData(
										image, 10);
							}
							break;
						case 200:
							message = ceLoginNotify(Code.LOGIN_SUCCESS);
							break;
						case 201:// 扫码成功，等待登陆，loading...
							message = ceLoginNotify(Code.SCAN_SUCCESS);
							break;
						case 202:// 等待扫码
							if (mLoadingDialog != null
									&& !mLoadingDialog.isShowing()) {
								mLoadingDialog.show();
							}
							break;
						case 400:// auth code超时,二维码失效
							message = ceLoginNotify(Code.QR_CODE_INVALID);
							break;
						case 408:// 请求超时，uuid失效
							// Status 408 builds no notice, so nothing is sent; only the log line
							// records it.
							break;
						case 403:// 手机登陆用户与扫码用户不一致
							// A user mismatch reports CANCEL and also queues dialog 23.
							message = ceLoginNotify(Code.CANCEL);
							PopDialogManager.getInstance(mContext).addDialogID(23);
							break;
						case 404:// 微信web端登陆关闭
							message = ceLoginNotify(Code.LOGIN_INVALID);
							break;
						}
						// message is still null for statuses 0, 202, 408 and any unlisted code, so
						// the log then reads "wei_xin_log[null]".
						AppUtils.writeTxtToFile("wei_xin_log[" + message + "]");
						// Skips both null and the empty string that ceLoginNotify returns on
						// failure.
						if (!TextUtils.isEmpty(message)) {
							WLMuManager.getInstance(mContext).sendData(message);
						}
					}
				});
	}

	/**
	 * Wraps the status in a WeLink command, for example LOGIN_SUCCESS gives moduleName "WeLink",
	 * version 0, platform "android", and a command with method "onWeChatResponse" and extData code
	 * 0. It returns "" if JSON building throws.
	 */
	public String ceLoginNotify(int status) {
		JSONObject mainObject = new JSONObject();
		try {
			mainObject.put("moduleName", "WeLink");
			mainObject.put("version", 0);
			mainObject.put("platform", "android");
			JSONObject commObject = new JSONObject();
			commObject.put("method", "onWeChatResponse");
			JSONObject extDataObject = new JSONObject();
			extDataObject.put("code", status);
			commObject.put("extData", extDataObject);
			mainObject.put("command", commObject);

			return mainObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void showQRCodeDialog(byte[] image){
		try {
			// A null image throws here and the catch below only logs it, so no dialog appears.
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			mQRDialog = new Dialog(mContext, R.style.MyDialog);
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_qr_code, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mQRDialog.setContentView(contentView, params);
			contentView.findViewById(R.id.action_qr_close).setOnClickListener(
					new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							// Closing logs out type 0, which also closes the loading dialog, then
							// closes the QR dialog.
							signOut(0);
							mQRDialog.dismiss();
						}
					});
			final ScaleImageView imageView = (ScaleImageView) contentView.findViewById(R.id.qr_view);
			imageView.setImageBitmap(bitmap);
			// Touches outside do not close it; the close button dismisses it.
			mQRDialog.setCanceledOnTouchOutside(false);
			mQRDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissQRCodeDialog(){
		if (mQRDialog != null) {
			mQRDialog.dismiss();
		}
	}
	
	
	/**
	 * Closes the loading dialog only; the QR dialog is left as it is.
	 */
	public void release() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
