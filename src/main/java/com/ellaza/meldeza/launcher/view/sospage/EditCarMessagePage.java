package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rescue profile editor (10010), opened by RoadRescuePage and YuanMengHeath with FilterObj flag 1
 * (new: empty fields) or 2 (edit: the kept profile). Save keeps the six keys in the preferences
 * and sends them to the rescue service under the device id, which the pages query when they
 * appear again; the page closes once the service has taken them.
 */
public class EditCarMessagePage extends BasePage implements View.OnClickListener {

	private static final String SAVE_URL = "https://rescue.service.example/welink/rescue/save.json";
	private static final String[] KEYS = {"userName", "phoneNumber", "carNumber", "carColor",
			"emergencyName", "emergencyPhone"};
	private static final int[] FIELDS = {R.id.et_sos_user_name, R.id.et_sos_phone_number,
			R.id.et_sos_car_number, R.id.et_sos_car_color, R.id.et_sos_emergency_name,
			R.id.et_sos_emergency_phone};

	private Context mContext;
	private ActivityInterface mAif;
	private TextView txt_sos_edit_title;
	private EditText[] mFields = new EditText[FIELDS.length];

	private OnProviderListener mSaveListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int state, ProviderResult result) {
			try {
				if (state == 0 && new JSONObject(result.getResponseStr()).getInt("status") == 200) {
					goBack();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonUtil.showToast(mContext, mContext.getString(R.string.sos_save_fail));
		}

		@Override
		public void onReadResponse(int requestCode, int value) {
		}
	};

	public EditCarMessagePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		txt_sos_edit_title = (TextView) view.findViewById(R.id.txt_sos_edit_title);
		for (int i = 0; i < FIELDS.length; i++) {
			mFields[i] = (EditText) view.findViewById(FIELDS[i]);
		}
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.btn_sos_save).setOnClickListener(this);
	}

	@Override
	public void setFilterObj(int fromView, FilterObj filterObj) {
		super.setFilterObj(fromView, filterObj);
		boolean edit = filterObj != null && filterObj.getFlag() == 2;
		txt_sos_edit_title.setText(edit ? R.string.sos_edit_modify : R.string.sos_edit_new);
		for (int i = 0; i < KEYS.length; i++) {
			mFields[i].setText(edit ? MyPreferenceManager.getInstance(mContext).getString(KEYS[i], "") : "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				goBack();
				break;
			case R.id.btn_sos_save:
				save();
				break;
			default:
				break;
		}
	}

	private void save() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The same user id as the rescue pages' queries.
		StringBuilder url = new StringBuilder(SAVE_URL).append("?userId=").append(tm.getDeviceId());
		try {
			for (int i = 0; i < KEYS.length; i++) {
				String value = mFields[i].getText().toString().trim();
				MyPreferenceManager.getInstance(mContext).commitString(KEYS[i], value);
				url.append('&').append(KEYS[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(mSaveListener);
		provider.Post(url.toString());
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
		return 10010;
	}
}
