/*
 * Builds the about page of the settings screen from one inflated layout. It shows the phone app
 * version, the car head unit version when a car is connected, and a GS number label. The base
 * constructor calls initView, which wires both update buttons to onClick, routes phone update
 * messages to updatePhoneView and runs GSNumberUpdate, whose provider reply fills and caches the
 * GS label. updatePhoneView and updateCarView swap each panel between an idle layout with a button
 * and a progress layout with hint text and a bar.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPageAboutView extends BasePageView implements
		View.OnClickListener {
	/**
	 * Has no initializer, so the layout set by initView during the base constructor survives;
	 * fields with initializers are assigned only after super returns.
	 */
	private View mView;
	private Button mBtnCarUpdate, mBtnPhoneUpdate;
	private View mViewIndicatorTwo;
	private ViewGroup mRlCarInfo;
	private ProgressBar mCarProgress, mPhoneProgress;
	private ScaleTextView mTvCarVersion, mTvCarHint, mTvPhoneVersion,
			mTvPhoneHint;
	/**
	 * Marks that a panel already uses its progress layout, so later ticks only update the text and
	 * bar; the idle status clears it.
	 */
	private boolean isCarInit = false;
	private boolean isPhoneInit = false;
	/**
	 * Created in GSNumberUpdate only when the network is up, so it stays null offline and the
	 * constructor skips attaching the listener.
	 */
	private SearchProvider mProvider;
	private TextView mGSNumberTxT;
	private DecimalFormat df;
	/**
	 * Preference key that caches the last GS number, so the label can show before a network reply
	 * or without one.
	 */
	private static final String GS_NUMBER_FLAG = "gs_number_flag";

	public enum CarUpdateStatus {
		DOWNLOADING, TRANSPORTING, VERIFIED, NORMAL
	}

	/**
	 * Built after the base constructor has set mContext; the touch listener from initView reads
	 * this field only when a touch arrives.
	 */
	private GestureDetector detector = new GestureDetector(mContext,
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return super.onDoubleTap(e);
				}

			});
	private OnProviderListener mProviderListener = new OnProviderListener() {

		@Override
		public void onReadResponse(int type, int resultCode) {

		};

		@Override
		public void onProviderResponse(int type, int resultCode,
				ProviderResult result) {
			if (resultCode == 0 && result != null) {
				// 18: GS number query
				if (type == 18) {
					String responseStr = result.getResponseStr();
					try {
						// Expects an object whose versions array holds at least one object. Bad
						// JSON, a missing key or an empty array throws into the catch, leaving the
						// label as the cache set it.
						JSONArray jsonArray = new JSONObject(responseStr)
								.getJSONArray("versions");
						JSONObject obj = (JSONObject) jsonArray.get(0);
						String censirshipNo = (String) obj.opt("censirshipNo");
						// An empty or absent number leaves both the label and the cached value
						// unchanged.
						if (!TextUtils.isEmpty(censirshipNo)) {
							String gsLabel = mContext.getResources().getString(
									R.string.help_about_gs);
							String gsText = gsLabel + censirshipNo;
							mGSNumberTxT.setText(gsText);

							MyPreferenceManager.getInstance(mContext)
									.commitString(GS_NUMBER_FLAG,
											censirshipNo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

	};

	public SettingPageAboutView(Context context) {
		super(context);
		// initView ran inside the base constructor, before mProviderListener was assigned.
		if (mProvider != null) {
			mProvider.setOnProviderListener(mProviderListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The car button only toasts the network state and sends no request.
		case R.id.help_about_car_check_update:
			// Casts mContext to MainActivity, so this page needs that activity as its context.
			if (((MainActivity) mContext).checkNetworkState()) {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_checking));
			} else {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_no_net));
			}
			break;
		case R.id.help_about_phone_check_update:
			if (((MainActivity) mContext).checkNetworkState()) {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_checking));
				// Sends what 3 to the update service, with the client messenger as replyTo for the
				// answer; a RemoteException is only printed.
				Message msg = Message.obtain();
				msg.what = 3;
				msg.replyTo = UpdateProcessManager.getInstance(mContext).mClientMessenger;
				try {
					UpdateProcessManager.getInstance(mContext).mServiceMessenger
							.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_no_net));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View initView() {
		// Inflates once; a repeat call reuses the layout but re-binds the views and re-runs the
		// listener setup and the GS query.
		if (mView == null) {
			mView = View.inflate(mContext, R.layout.layout_setting_about, null);
		}

		TextView vietmapTv = (TextView) mView
				.findViewById(R.id.help_about_phone_tv);
		vietmapTv.setText(R.string.help_about_phone);

		mGSNumberTxT = (TextView) mView.findViewById(R.id.gs_number);
		df = new DecimalFormat("0.00");
		mTvPhoneVersion = (ScaleTextView) mView
				.findViewById(R.id.help_about_phone_version);
		mTvPhoneVersion.setText(CommonUtil.getVersion(mContext));
		mBtnPhoneUpdate = (Button) mView
				.findViewById(R.id.help_about_phone_check_update);
		mBtnPhoneUpdate.setText(R.string.help_about_check_update);
		mBtnPhoneUpdate.setOnClickListener(this);
		mTvPhoneHint = (ScaleTextView) mView
				.findViewById(R.id.help_about_phone_hint);
		mPhoneProgress = (ProgressBar) mView
				.findViewById(R.id.help_about_phone_progress);
		mPhoneProgress.setMax(100);

		mTvCarVersion = (ScaleTextView) mView
				.findViewById(R.id.help_about_car_version);
		// Returning true consumes every touch on the car version text, so only the gesture
		// detector sees them.
		mTvCarVersion.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
		mCarProgress = (ProgressBar) mView
				.findViewById(R.id.help_about_car_progress);
		mCarProgress.setMax(100);
		mViewIndicatorTwo = mView.findViewById(R.id.view_indicator_two);
		mRlCarInfo = (ViewGroup) mView.findViewById(R.id.help_about_car);
		mBtnCarUpdate = (Button) mView
				.findViewById(R.id.help_about_car_check_update);
		mBtnCarUpdate.setText(R.string.help_about_check_update);
		mBtnCarUpdate.setOnClickListener(this);
		mTvCarHint = (ScaleTextView) mView
				.findViewById(R.id.help_about_car_hint);

		if (Configs.isConnectCar) {
			mRlCarInfo.setVisibility(View.VISIBLE);
			TextView titleVietmap = (TextView) mView
					.findViewById(R.id.help_about_car_tv);
			titleVietmap.setText(R.string.help_about_car);

			// An empty version keeps the text the layout already holds; the value is also logged
			// to a file.
			String ver = WLMuManager.getInstance(mContext).getHuVersion();
			AppUtils.writeTxtToFile("WLMuManager.getInstance(mContext).getHuVersion() : "
					+ ver);
			if (!TextUtils.isEmpty(ver)) {
				mTvCarVersion.setText(ver);
			}
		}
		UpdateProcessManager.getInstance(mContext)
				.setPhoneUpdateListener(new OnPhoneUpdateListener() {
					@Override
					public void onGetMessage(int status, String message,
							int progress) {
						updatePhoneView(status, message, progress);
					}
				});
		GSNumberUpdate();
		return mView;
	}

	/**
	 * Shows the cached GS number first, then queries the server only when the network is
	 * available.
	 */
	private void GSNumberUpdate() {

		String gs_old_number = MyPreferenceManager.getInstance(mContext)
				.getString(GS_NUMBER_FLAG, null);
		if (!TextUtils.isEmpty(gs_old_number)) {
			String gsLabel = mContext.getResources().getString(
					R.string.help_about_gs);
			String res = gsLabel + gs_old_number;
			mGSNumberTxT.setText(res);

		}

		boolean isAvailable = CommonUtil.isNetworkAvailable(mContext);
		if (isAvailable) {
			mProvider = new SearchProvider(mContext);
			mProvider.setOnProviderListener(mProviderListener);
			mProvider.checkGSNumber();
		}

	}

	/**
	 * Shows or hides the car panel for the given connection state, re-reading the head unit
	 * version on connect as initView does.
	 */
	public void updateInfo(boolean isConnectCar) {
		if (isConnectCar) {
			mRlCarInfo.setVisibility(View.VISIBLE);
			String ver = WLMuManager.getInstance(mContext).getHuVersion();
			AppUtils.writeTxtToFile("WLMuManager.getInstance(mContext).getHuVersion() : "
					+ ver);
			if (!TextUtils.isEmpty(ver)) {
				mTvCarVersion.setText(ver);
			}
		} else {
			mRlCarInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Status 0 restores the idle layout: button shown, hint and bar hidden, and the version
	 * aligned to the bottom of the phone icon. Any other status counts as progress: the first such
	 * call moves the version above the bar, and each call sets the hint to downloadSize and the
	 * bar to progress out of 100.
	 */
	private void updatePhoneView(int status, String downloadSize, int progress) {
		if (status == 0) {
			isPhoneInit = false;
			mTvPhoneHint.setVisibility(View.GONE);
			mBtnPhoneUpdate.setVisibility(View.VISIBLE);
			mPhoneProgress.setVisibility(View.GONE);
			RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) mTvPhoneVersion
					.getLayoutParams();
			// Removing the opposite rule first keeps the version from holding ABOVE and
			// ALIGN_BOTTOM together.
			versionParams.removeRule(RelativeLayout.ABOVE);
			versionParams
					.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.help_about_phone_iv);
			mTvPhoneVersion.setLayoutParams(versionParams);
		} else {
			if (!isPhoneInit) {
				isPhoneInit = true;
				mTvPhoneHint.setVisibility(View.VISIBLE);
				mBtnPhoneUpdate.setVisibility(View.GONE);
				mPhoneProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) mTvPhoneVersion
						.getLayoutParams();
				versionParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
				versionParams.addRule(RelativeLayout.ABOVE,
						R.id.help_about_phone_progress);
				mTvPhoneVersion.setLayoutParams(versionParams);
			}

			mTvPhoneHint.setText(downloadSize);
			mTvPhoneHint.postInvalidate();
			mPhoneProgress.setProgress(progress);
			mPhoneProgress.postInvalidate();
		}

	}

	/**
	 * Statuses 1 to 3 switch to the progress layout on first use. Status 1 shows downloaded and
	 * total megabytes with the percent, so 12.5 and 50 read 12.50MB and 50.00MB; status 2 shows a
	 * transfer message with the percent; status 3 shows the install hint with a full bar. Any
	 * other status restores the idle layout.
	 */
	private void updateCarView(int status, double totalSize,
			double downloadedSize, int progress) {
		switch (status) {
		case 1:
			if (!isCarInit) {
				isCarInit = true;
				mTvCarHint.setVisibility(View.VISIBLE);
				mBtnCarUpdate.setVisibility(View.GONE);
				mCarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) mTvCarVersion
						.getLayoutParams();
				versionParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
				versionParams.addRule(RelativeLayout.ABOVE,
						R.id.help_about_car_progress);
				mTvCarVersion.setLayoutParams(versionParams);
			}
			mTvCarHint.setText(df.format(downloadedSize) + "MB / "
					+ df.format(totalSize) + "MB 下载中 已完成" + progress + "%");
			mCarProgress.setProgress(progress);
			break;
		case 2:
			if (!isCarInit) {
				isCarInit = true;
				mTvCarHint.setVisibility(View.VISIBLE);
				mBtnCarUpdate.setVisibility(View.GONE);
				mCarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) mTvCarVersion
						.getLayoutParams();
				versionParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
				versionParams.addRule(RelativeLayout.ABOVE,
						R.id.help_about_car_progress);
				mTvCarVersion.setLayoutParams(versionParams);
			}
			mTvCarHint.setText("传输中，请勿断开车机连接 已完成 " + progress + "%");
			mCarProgress.setProgress(progress);
			break;
		case 3:
			if (!isCarInit) {
				isCarInit = true;
				mTvCarHint.setVisibility(View.VISIBLE);
				mBtnCarUpdate.setVisibility(View.GONE);
				mCarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) mTvCarVersion
						.getLayoutParams();
				versionParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
				versionParams.addRule(RelativeLayout.ABOVE,
						R.id.help_about_car_progress);
				mTvCarVersion.setLayoutParams(versionParams);
			}
			mTvCarHint.setText(mContext.getString(R.string.hint_install));
			mCarProgress.setProgress(100);
			break;
		default:
			isCarInit = false;
			mTvCarHint.setVisibility(View.GONE);
			// The button's visibility follows hasUpdateFunction only when the context is a
			// MainActivity; otherwise it is left unchanged.
			if (mContext instanceof MainActivity) {
				mBtnCarUpdate
						.setVisibility(((MainActivity) mContext).hasUpdateFunction ? View.VISIBLE
								: View.GONE);
			}
			mCarProgress.setVisibility(View.GONE);
			RelativeLayout.LayoutParams versionParams = (RelativeLayout.LayoutParams) mTvCarVersion
					.getLayoutParams();
			versionParams.removeRule(RelativeLayout.ABOVE);
			versionParams.addRule(RelativeLayout.ALIGN_BOTTOM,
					R.id.help_about_car_iv);
			mTvCarVersion.setLayoutParams(versionParams);
			break;
		}
	}

	/**
	 * Status 0 means idle to updatePhoneView; any other status carries hint text and progress
	 * against the bar's max of 100.
	 */
	public interface OnPhoneUpdateListener {
		public void onGetMessage(int status, String downloadSize, int progress);
	}

	public void updateBtn(boolean enabled) {
	}
}
