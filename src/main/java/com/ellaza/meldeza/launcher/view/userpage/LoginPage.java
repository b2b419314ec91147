package com.ellaza.meldeza.launcher.view.userpage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页 (10013): signs in with a QQ or WeChat account through SearchProvider's third-party login
 * (the account and password go as the openId and access token), and keeps the user id, token and
 * nickname that UserPage shows and refreshes. A refused sign-in leaves the kept values as they were.
 */
public class LoginPage extends BasePage implements View.OnClickListener {

	/** DateTimePickerDialog hands the picked date back as a call string, method("yyyy-MM-dd"). */
	public interface DatePickerCallBack {
		void callBack(String data);
	}

	private Context mContext;
	private ActivityInterface mAif;
	private EditText et_login_account, et_login_password;
	private TextView txt_login_tip;

	private OnProviderListener mProviderListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int key_code, int error_code, ProviderResult providerResult) {
			if (key_code != SearchProvider.FLAG_QQAUTH_LOGIN && key_code != SearchProvider.FLAG_WXAUTH_LOGIN) {
				return;
			}
			if (error_code == 0) {
				try {
					JSONObject object = new JSONObject(providerResult.getResponseStr());
					if (object.getInt("code") == 200) {
						JSONObject data = object.getJSONObject("data");
						LoginUserBean bean = new LoginUserBean();
						bean.parse(data);
						PropertiesUtil.addProperties(mContext, "MeldeZa_Login_User_ID", data.getString("userId"));
						PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", bean.getToken());
						PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", bean.getNickname());
						Configs.X_Auth_Token = bean.getToken();
						Configs.X_Auth_Nice_Name = bean.getNickname();
						Configs.isLogin = true;
						mAif.showPrevious(null);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			txt_login_tip.setText(R.string.login_fail);
		}

		@Override
		public void onReadResponse(int i, int i1) {
		}
	};

	public LoginPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		et_login_account = (EditText) view.findViewById(R.id.et_login_account);
		et_login_password = (EditText) view.findViewById(R.id.et_login_password);
		txt_login_tip = (TextView) view.findViewById(R.id.txt_login_tip);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.btn_login_qq).setOnClickListener(this);
		view.findViewById(R.id.btn_login_wx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				goBack();
				break;
			case R.id.btn_login_qq:
				signIn().authQQLogin(account(), et_login_password.getText().toString(), mContext.getPackageName());
				break;
			case R.id.btn_login_wx:
				signIn().authWXLogin(account(), et_login_password.getText().toString(), mContext.getPackageName(), null);
				break;
			default:
				break;
		}
	}

	private String account() {
		return et_login_account.getText().toString().trim();
	}

	private SearchProvider signIn() {
		txt_login_tip.setText("");
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(mProviderListener);
		return provider;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public int getMyViewPosition() {
		return 10013;
	}
}
