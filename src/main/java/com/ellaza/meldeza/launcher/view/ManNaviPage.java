/*
 * Drives a manual-navigation page. The user registers a phone number, asks a remote service for a
 * call-centre number, phones it, and after the call fetches a destination that is handed to route
 * planning. Network callbacks only store results in fields (CID, callCenterNum, poiName,
 * coordinates) and post a message code to myHandler, which updates the views, persists login state
 * in preferences and chains the next step. The action button's label doubles as page state:
 * onClick compares it with string resources to choose between uploading the location, redialling
 * and re-registering.
 */
package com.ellaza.meldeza.launcher.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.NetHttpHandler;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.MyProgressDialog;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.net.HttpURLConnection;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ManNaviPage extends BasePage implements View.OnClickListener {

	private View view;
	ScaleEditText registerEdt;
	ScaleButton submit, actionBt;
	ScaleTextView titleTv, displayTv, ecarToast;
	ScaleImageView statusImg;
	ScaleTextView layout;
	Context mContext;
	/**
	 * Not read anywhere in this class.
	 */
	private long oldTime = 0;
	/**
	 * Set from the register response and persisted under "cid" by message 1; later requests read
	 * it back from preferences, not from this field.
	 */
	String CID = "";
	String poiName;
	/**
	 * Destination coordinates scaled by 100000 in doDownLoadTask, so 116.39 becomes 11639000
	 * before message 11 truncates it to an int.
	 */
	double latitude, longitude;
	/**
	 * Filled by a successful uploadLocation response and dialled by callRunnable; it stays empty
	 * until that response arrives.
	 */
	String callCenterNum = "";
	TelephonyManager tele;
	String phoneNo = "";
	private PhoneStateListener listener;
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the page. That
	 * lets the network callbacks post here and have the views touched on that thread. Each case
	 * number is a screen state or a step in the register, call and fetch sequence.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Returns to the input form with an empty field after a failed re-register attempt.
			case 13:
				view.findViewById(R.id.register_view).setVisibility(View.VISIBLE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.GONE);
				registerEdt.getText().clear();
				break;
			// Register failure screen. Its button label re_register routes the next click back
			// into doRegisterTask with isReRegister true.
			case 0:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				titleTv.setText(mContext.getString(R.string.register_fail));
				displayTv.setText(mContext.getString(R.string.disconnect_network));
				layout.setVisibility(View.GONE);
				actionBt.setText(mContext.getString(R.string.re_register));
				MyPreferenceManager.getInstance(mContext).commitBoolean(
						"login", false);
				break;
			// Register success: records the CID, the login flag and the number so that a new page
			// instance starts at message 4.
			case 1:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				displayTv.setText(mContext
						.getString(R.string.you_phone_number_register)
						+ phoneNo);
				titleTv.setText(mContext
						.getString(R.string.congratulation_register_success));
				layout.setVisibility(View.VISIBLE);
				actionBt.setText(mContext
						.getString(R.string.use_manual_navigation));
				// These three writes are what initView checks on the next start; message 3 undoes
				// two of them.
				MyPreferenceManager.getInstance(mContext).commitString(
						"cid", CID);
				MyPreferenceManager.getInstance(mContext).commitBoolean(
						"login", true);
				MyPreferenceManager.getInstance(mContext).commitString(
						"phone_no", phoneNo);
				break;
			// Logout clears "login" and "phone_no" but keeps "cid", so getUploadParam still sends
			// the old CID until registration replaces it.
			case 3:
				view.findViewById(R.id.register_view).setVisibility(View.VISIBLE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.GONE);
				registerEdt.setText("");
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				MyPreferenceManager.getInstance(mContext).commitBoolean(
						"login", false);
				MyPreferenceManager.getInstance(mContext).removeKey(
						"phone_no");
				showToastView(mContext.getString(R.string.logout_success));
				break;
			// Same view as message 1 but without touching preferences; used when the stored login
			// is restored.
			case 4:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				displayTv.setText(mContext
						.getString(R.string.you_phone_number_register)
						+ phoneNo);
				titleTv.setText(mContext
						.getString(R.string.welcom_use_manual_navigation));
				layout.setVisibility(View.VISIBLE);
				actionBt.setText(mContext
						.getString(R.string.use_manual_navigation));
				break;
			// Message 6 is only queued, so it runs after this case finishes. The listener is
			// registered before the call is placed so the off-hook transition is seen. Removing
			// the pending runnable means several taps within 400 ms place one call.
			case 5:
				myHandler.sendEmptyMessage(6);
				listenPhoneState();
				handler.removeCallbacks(callRunnable);
				handler.postDelayed(callRunnable, 400);
				break;
			case 6:
				view.findViewById(R.id.register_view).setVisibility(View.GONE);
				view.findViewById(R.id.register_view_result).setVisibility(
						View.VISIBLE);
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setBackgroundResource(R.drawable.nav_ic_receive_info);
				displayTv.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				titleTv.setText(mContext.getString(R.string.waiting));
				actionBt.setText(mContext.getString(R.string.re_dial));
				break;
			// Posted by the listener once an outgoing call has ended.
			case 7:
				getDownLoadInfo();
				break;
			case 8:
				OpenSpeaker();
				break;
			// Starts a countdown of five ticks shown by message 11.
			case 9:
				count = 5;
				myHandler.sendEmptyMessage(11);
				break;
			case 10:
				layout.setVisibility(View.GONE);
				titleTv.setText(mContext.getString(R.string.navi_fail));
				actionBt.setText(mContext.getString(R.string.re_dial));
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setBackgroundResource(R.drawable.nav_ic_accept_failure);
				displayTv.setVisibility(View.GONE);
				break;
			// Each pass shows the remaining count and re-posts itself after one second. With count
			// 5 the user sees 5, 4, 3, 2, 1, and the sixth message, about five seconds in, starts
			// routing.
			case 11:
				titleTv.setText(mContext.getString(R.string.navi_success));
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setBackgroundResource(R.drawable.nav_ic_success);
				layout.setVisibility(View.GONE);
				displayTv.setVisibility(View.VISIBLE);
				actionBt.setVisibility(View.GONE);
				if (count != 0) {
					displayTv.setText(mContext.getString(R.string.now_navi)
							+ count + "(" + poiName + ")");
					count--;
					myHandler.sendEmptyMessageDelayed(11, 1000);
				} else {
					// Point takes x = longitude and y = latitude, truncating the scaled doubles to
					// ints.
					PoiFavorite favorite = new PoiFavorite(new Point(
							(int) longitude, (int) latitude));
					favorite.name = poiName;
					// When the map is ready the route is planned directly; otherwise the favourite
					// rides in the FilterObj tag to page position 20001 so that page receives it
					// when shown.
					if (NaviManager.getNaviManager().isMapInitFinish()) {
						NaviManager.getNaviManager().getmapPage()
								.showPage(20001);
						NaviManager.getNaviManager().starRoutPlan(favorite);
					} else {
						FilterObj obj = new FilterObj();
						obj.setTag(favorite);
						((MainActivity) mContext).showPage(getMyViewPosition(), 20001,
								obj, false, null, null);
					}
				}
				break;
			case 12:
				showToastView(mContext.getString(R.string.navi_fail));
				break;
			// Posted by showToastView to hide the inline toast.
			case 22:
				if (ecarToast != null) {
					ecarToast.setVisibility(View.GONE);
				}
				break;
			}

		};
	};
	/**
	 * Plain handler used only to delay callRunnable.
	 */
	Handler handler = new Handler();
	public ManNaviPage(Context context, View view,
			ActivityInterface activityfInterface) {
		super(context, view, activityfInterface);
		mContext = context;
		// initView must run after mContext is set, because it reads preferences and casts the
		// context to MainActivity.
		initView(view);
		tele = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * A FilterObj with flag 1 acts as a tap on the action button, so what happens depends on the
	 * label the button currently shows.
	 */
	@Override
	public void setFilterObj(int myViewPosition, FilterObj filterObj) {
		super.setFilterObj(myViewPosition, filterObj);
		if (filterObj != null && filterObj.getFlag() == 1) {
			onClick(actionBt);
		}
	}

	/**
	 * The context must be a MainActivity, because the input controller and page switching are
	 * reached through that cast.
	 */
	private void initView(View view) {
		this.view = view;

		initTitleBar(view);

		registerEdt = (ScaleEditText) view
				.findViewById(R.id.ecar_register_phoneno);
		// Configs.isKeyboardStart is static, so the input controller is started once per process
		// even if this page is built again.
		if (!Configs.isKeyboardStart) {
			Configs.isKeyboardStart = true;
			((MainActivity) mContext).mMainController.mInputController
					.start(registerEdt);
		}
		// Returning true consumes the touch, so the edit text's own touch handling does not run;
		// input goes through the activity's input controller.
		registerEdt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((MainActivity) mContext).mMainController.mInputController
						.setCurrentEditText(registerEdt, event);
				return true;
			}
		});
		
		submit = (ScaleButton) view
				.findViewById(R.id.ecar_register_subscribe);
		submit.setOnClickListener(this);
		titleTv = (ScaleTextView) view.findViewById(R.id.title_tv);
		displayTv = (ScaleTextView) view.findViewById(R.id.display_tv);
		statusImg = (ScaleImageView) view.findViewById(R.id.status_img);
		layout = (ScaleTextView) view.findViewById(R.id.layout);
		layout.setOnClickListener(this);
		actionBt = (ScaleButton) view.findViewById(R.id.action_bt);
		actionBt.setOnClickListener(this);
		// A saved login skips the form: the number is restored first because message 4 shows it.
		if (MyPreferenceManager.getInstance(mContext).getBoolean(
				"login", false)) {
			phoneNo = MyPreferenceManager.getInstance(mContext).getString(
					"phone_no", "");
			myHandler.sendEmptyMessage(4);
		}

		// The keyboard's Done action submits the same way as the subscribe button, as a first
		// registration.
		registerEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				              	  @Override
				                  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				                      boolean handled = false;
				                      if (actionId == EditorInfo.IME_ACTION_DONE) {
				                    	  doRegisterTask(registerEdt.getText().toString(),false);
				                          handled = true;
				                      }
				                      return handled;
				                  }
				              });

	}

	private void initTitleBar(View view) {
		TitleBarView titleBarView = (TitleBarView) view
				.findViewById(R.id.ll_title_bar);
		titleBarView.setLeftAndRightImageButton(R.drawable.setting_back,
				R.drawable.navi_man_call);
		titleBarView.setLeftMiddleRightTitle(
				mContext.getString(R.string.manual_navigation), "", "");
		// Only the left button has an action; it behaves like the back key.
		titleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {

			@Override
			public void rightClick() {
				
			}

			@Override
			public void leftClick() {
				onBack();
			}

		});
	}

	private void onBack() {
		hideSoftInput();
		((MainActivity) mContext).showPrevious(null);
	}

	/**
	 * Each appearance reports this page's position to the activity by channel.
	 */
	@Override
	public void viewDidAppear(int myViewPosition) {
		super.viewDidAppear(myViewPosition);

		((MainActivity) mContext).sendMuChannelByViewPos(getMyViewPosition());
	}

	/**
	 * Three views share this listener and are told apart by id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ecar_register_subscribe:
			doRegisterTask(registerEdt.getText().toString(),false);
			break;
		// Labels are set by the handler cases: use_manual_navigation after login, re_dial while
		// waiting or after a failed fetch, and re_register after a failed registration.
		case R.id.action_bt:
			if (actionBt.getText().equals(
					mContext.getString(R.string.use_manual_navigation))) {
				doUploadTask();
			} else if (actionBt.getText().equals(
					mContext.getString(R.string.re_dial))) {
				// Redial checks the network before starting the call because the destination fetch
				// after hang-up needs it.
				if (!Utils.checkNetState(mContext)) {
					String s = mContext.getString(R.string.navi_please_check_net);
					MyToast.makeToast(mContext, s);
					return;
				}
				myHandler.sendEmptyMessage(5);
			} else if (actionBt.getText().equals(mContext.getString(R.string.re_register))) {
				doRegisterTask(registerEdt.getText().toString(),true);
			}
			break;
		case R.id.layout:
			showLayoutDialog(mContext);
			break;
		}
	}

	/**
	 * Checks run in order: empty number, number format, network, then SIM presence. The first
	 * failure shows a toast and nothing is sent. isReRegister only decides where a failure leads,
	 * message 13 instead of 0.
	 */
	public void doRegisterTask(final String phoneNo,final boolean isReRegister) {
		if (TextUtils.isEmpty(phoneNo)) {
			showToastView(mContext
					.getString(R.string.phone_number_empty_tip));
			return;
		}
		if (!Utils.isMobileNO(phoneNo)) {
			showToastView(mContext
					.getString(R.string.input_correct_phone_number));
			return;
		}

		if (!Utils.checkNetState(mContext)) {
			showToastView(mContext
					.getString(R.string.navi_please_check_net));
			return;
		}
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null SIM serial number is treated as no SIM inserted.
		String simSerialNumber = tm.getSimSerialNumber();
		if (simSerialNumber == null) {
			showToastView(mContext
					.getString(R.string.insert_sim_card));
			return;
		}
		MyProgressDialog.showDialog(mContext,
				mContext.getString(R.string.waiting));
		// The submitted number becomes the page's number, and any previous destination is cleared
		// before the request.
		this.phoneNo = phoneNo;
		poiName = null;
		latitude = 0;
		longitude = 0;
		// The returned query string is discarded.
		HttpHandler registerTask = new NetHttpHandler(mContext);
		getRegisterParam();
		String url = "http://" + Configs.MAN_NAVI_HOST + ":9090/ecar/tsp/register"
				+ getRegisterParam();
		registerTask.setRequest(url, HttpHandler.HttpRequestType.GET);
		registerTask
				.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int code, String message, byte[] data) {
						MyProgressDialog.dissmisDialog();
						// A response counts as success only with HTTP 200 and a JSON "success"
						// equal to 1. A missing key, bad JSON or a missing "data.CID" falls into
						// the catch and takes the same failure route.
						if (code == HttpURLConnection.HTTP_OK) {
							try {
								String content = new String(data, "UTF-8");
								JSONObject json = new JSONObject(content);
								boolean isSuccess = json.getInt("success") == 1 ? true
										: false;
								if (!isSuccess) {
									if(!isReRegister){
										myHandler.sendEmptyMessage(0);
									}else{
										myHandler.sendEmptyMessage(13);
									}
								} else {
									CID = json.getJSONObject("data").getString(
											"CID");
									myHandler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								if(!isReRegister){
									myHandler.sendEmptyMessage(0);
								}else{
									myHandler.sendEmptyMessage(13);
								}
							}
						} else {
							if(!isReRegister){
								myHandler.sendEmptyMessage(0);
							}else{
								myHandler.sendEmptyMessage(13);
							}
							Log.e("mannav", "register failt  ");
						}
					}
				});
		registerTask.execute();
	}

	/**
	 * Needs a stored CID from registration. On success the call-centre number is saved and message
	 * 5 shows the waiting screen and dials; every failure shows the navi_fail toast through
	 * message 12.
	 */
	public void doUploadTask() {
		if (!Utils.checkNetState(mContext)) {
			String s = mContext.getString(R.string.navi_please_check_net);
			MyToast.makeToast(mContext, s);
			return;
		}
		MyProgressDialog.showDialog(mContext,
				mContext.getString(R.string.waiting));
		// The call on the following line has its result discarded.
		HttpHandler registerTask = new NetHttpHandler(mContext);
		getRegisterParam();
		String url = "http://" + Configs.MAN_NAVI_HOST + ":9090/ecar/tsp/uploadLocation"
				+ getUploadParam();
		registerTask.setRequest(url, HttpHandler.HttpRequestType.GET);
		registerTask
				.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int code, String message, byte[] data) {
						MyProgressDialog.dissmisDialog();
						if (code == HttpURLConnection.HTTP_OK) {
							try {
								String content = new String(data, "UTF-8");

								JSONObject json = new JSONObject(content);
								boolean isSuccess = json.getInt("success") == 1 ? true
										: false;
								if (!isSuccess) {
									myHandler.sendEmptyMessage(12);
									return;
								} else {
									callCenterNum = json.getJSONObject("data")
											.getString("callCenterNum");
									myHandler.sendEmptyMessage(5);
								}
							} catch (Exception e) {
								myHandler.sendEmptyMessage(12);
								return;
							}
						} else {
							myHandler.sendEmptyMessage(12);
						}
					}

				});
		registerTask.execute();
	}

	/**
	 * Builds the shared query string. The car point coordinates are turned into Strings with + ""
	 * before formatting, so MessageFormat does not add digit grouping such as 1,234. Placeholders
	 * {5} and {8} take the car point's x and y, and {11} takes the current phoneNo field.
	 */
	private String getRegisterParam() {
		return MessageFormat
				.format("?protocolVersion={0}&requestId={1}&manuId={2}&OS={3}&testFlag={4}&longitude={5}&imsi={6}&language={7}&latitude={8}&triggerType={9}&deviceId={10}&mobile={11}",
						"1.0.0",
						"1400487312958", "YOUR_MANU_ID",
						"Android" + Build.VERSION.SDK_INT, "0",
						NaviManager.getNaviManager().getCarPoint().x + "",
						getImsi(), "zh_cn", NaviManager.getNaviManager()
								.getCarPoint().y + "", "0", getDeviceId(),
						phoneNo);
	}

	/**
	 * Adds the stored CID plus fixed service, altitude, heading and speed values to the register
	 * parameters.
	 */
	public String getUploadParam() {
		String cid = MyPreferenceManager.getInstance(mContext).getString(
				"cid", "");
		return getRegisterParam()
				+ MessageFormat
						.format("&CID={0}&serviceType={1}&altitude={2}&heading={3}&speeding={4}",
								cid, "1", "0", "0", "0");
	}

	public String getImsi() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getHtmlStr(String str) {
		return "<font color='#0000ff'>" + str + "</font>";
	}

	/**
	 * Confirming posts message 3, which logs out; cancel only closes the dialog.
	 */
	public void showLayoutDialog(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);

		b.setMessage(mContext.getString(R.string.ask_logout_phone_number));
		b.setPositiveButton(mContext.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						myHandler.sendEmptyMessage(3);
					}
				});
		b.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		b.create().show();
	}

	/**
	 * Countdown value driven by messages 9 and 11.
	 */
	int count;

	/**
	 * Any earlier listener is unregistered first, so repeated redials do not stack listeners that
	 * would each trigger a fetch.
	 */
	private void listenPhoneState() {
		try {
			if (listener != null) {
				tele.listen(listener, PhoneStateListener.LISTEN_NONE);
			}
			listener = new PhoneStateListener() {
				// Per listener. The IDLE state delivered right after registration is ignored until
				// the call has actually gone off-hook.
				boolean isOffHook = false;

				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					Log.e("callstate", "state====" + state);
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						if (isOffHook) {
							isOffHook = false;
							// The wait before fetching is 1 s on the networks getNetType calls 3G
							// and 3 s on every other type.
							if (getNetType() == enumNetType.MOBILE_3G) {
								myHandler.sendEmptyMessageDelayed(7, 1000);
							} else {
								myHandler.sendEmptyMessageDelayed(7, 3000);
							}
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						isOffHook = true;
						// An empty incoming number in OFFHOOK marks an outgoing call, so the
						// speaker is switched on half a second later.
						if (incomingNumber == null
								|| incomingNumber.length() <= 0) {
							myHandler.sendEmptyMessageDelayed(8, 500);
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						// time is 3 and this class never changes it, so ringing always reposts
						// message 6 after one second.
						if (time > 0) {
							myHandler.sendEmptyMessageDelayed(6, 1000);
						}
						break;
					}
				}
			};
			tele.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions from the audio service are printed and ignored.
	 */
	public void OpenSpeaker() {

		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.isSpeakerphoneOn()) {
				return;
			} else {
				audioManager.setSpeakerphoneOn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum enumNetType {
		/**
		 * UnLinked = 无连接; Unknown = 未知网络; Wifi = Wifi; 3G = 3G; 2G = 2G;
		 */
		UnLinked, Unknown, Wifi, MOBILE_3G, MOBILE_2G
	}

	/**
	 * Only a CONNECTED state goes past the first check; every other state returns UnLinked. Wi-Fi
	 * maps to Wifi, UMTS and EVDO 0/A to MOBILE_3G, and GPRS, EDGE, CDMA and 1xRTT to MOBILE_2G.
	 * Other subtypes, for example LTE, give Unknown, and the call listener then waits 3 s.
	 */
	public enumNetType getNetType() {
		enumNetType netType = enumNetType.UnLinked;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null) {
			return netType;
		}

		switch (activeNetwork.getState()) {
		/** 网络连接成功能够传输数据 **/
		case CONNECTED:
			netType = enumNetType.Unknown;
			break;
		case CONNECTING:
		case DISCONNECTING:
		case DISCONNECTED:
		case SUSPENDED:
		case UNKNOWN:
			break;
		default:
			break;
		}

		if (netType == enumNetType.UnLinked) {
			return netType;
		}

		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = enumNetType.Wifi;
		} else {
			int mobileType;
			mobileType = activeNetwork.getSubtype();
			switch (mobileType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:// wcdma
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				netType = enumNetType.MOBILE_3G;
				break;

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:// cdma
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				netType = enumNetType.MOBILE_2G;
				break;
			default:
				netType = enumNetType.Unknown;
				break;
			}
		}
		return netType;
	}

	private int time = 3;
	private int reLoad = 3;
	private int totalRequest = 0;

	/**
	 * The fetch starts first. The listener is then removed so that later idle states do not start
	 * a second fetch, and the speaker is turned back off.
	 */
	private void getDownLoadInfo() {
		doDownLoadTask();
		tele.listen(listener, PhoneStateListener.LISTEN_NONE);
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(false);
	}

	/**
	 * The request is a POST, but all parameters travel in the URL. A success fills poiName and the
	 * scaled coordinates and starts the countdown with message 9; every failure path posts message
	 * 10, the failure screen with a redial button.
	 */
	public void doDownLoadTask() {
		MyProgressDialog.showDialog(mContext,
				mContext.getString(R.string.waiting));
		HttpHandler downLoadTask = new NetHttpHandler(mContext);
		String url = "http://" + Configs.MAN_NAVI_HOST + ":9090/ecar/tsp/fetchDest"
				+ getDownLoadParam();
		downLoadTask.setRequest(url, HttpHandler.HttpRequestType.POST);
		downLoadTask
				.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int code, String message, byte[] data) {
						MyProgressDialog.dissmisDialog();
						if (code == HttpURLConnection.HTTP_OK) {
							try {
								String content = new String(data, "UTF-8");
								try {
									JSONObject json = new JSONObject(content);
									boolean isOk = json.getInt("success") == 1 ? true
											: false;
									if (!isOk) {
										myHandler.sendEmptyMessage(10);
									} else {
										JSONObject poi = json
												.getJSONObject("data");
										poiName = poi.getString("poiName");
										// Degrees are scaled by 100000 here; message 11 truncates
										// them to ints.
										latitude = poi.getDouble("latitude") * 100000;
										longitude = poi.getDouble("longitude") * 100000;
										myHandler.sendEmptyMessage(9);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									myHandler.sendEmptyMessage(10);
								}
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(10);
							}
						} else {
							myHandler.sendEmptyMessage(10);
						}
					}
				});
		downLoadTask.execute();
	}

	/**
	 * Uses the stored CID rather than the field, so it still works on a page restored from
	 * preferences.
	 */
	private String getDownLoadParam() {
		String cid = MyPreferenceManager.getInstance(mContext).getString(
				"cid", "");
		return getRegisterParam()
				+ MessageFormat.format("&CID={0}&serviceType={1}", cid, "1");
	}

	@Override
	public void goBack() {
		super.goBack();
		hideSoftInput();
		((MainActivity) mContext).showPrevious(null);
	}

	/**
	 * Every key is consumed and treated as back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		hideSoftInput();
		((MainActivity) mContext).showPrevious(null);
		return true;
	}

	private void hideSoftInput() {
		// peekDecorView returns null if the window has no decor view yet, and then there is
		// nothing to hide.
		View view = ((Activity) mContext).getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	/**
	 * The toast view is looked up lazily on first use. Each call schedules its own hide after one
	 * second, and earlier pending hides are not cancelled, so a quick second toast can vanish
	 * early.
	 */
	private void showToastView(String msg){
		if(ecarToast == null){
			ecarToast = (ScaleTextView)view.findViewById(R.id.ecar_toast);
		}
		ecarToast.setText(msg);
		ecarToast.setVisibility(View.VISIBLE);
		myHandler.sendEmptyMessageDelayed(22, 1000);
	}


	/**
	 * When the head unit supports calls the number is sent to the car phone; otherwise ACTION_CALL
	 * dials it directly, which needs the call permission.
	 */
	Runnable callRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
				AppUtils.sendToCarTelphone(mContext, callCenterNum);
			} else {
				Uri uri = Uri.parse(String.format("tel:%s", callCenterNum));
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				((Activity) mContext).startActivity(intent);
			}
		}
	};

	/**
	 * Fixed position of this page; message 11 passes it to showPage as the source page.
	 */
	@Override
	public int getMyViewPosition() {
		return 20005;
	}
	
}
