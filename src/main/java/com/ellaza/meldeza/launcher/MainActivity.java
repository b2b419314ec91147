/*
 * Runs the launcher's main screen and links the phone app to a connected car head unit through
 * WLMuManager. Startup requests the storage and phone-state permissions. Once they are granted,
 * handler message 222 starts TTS, voice wake-up and the navigation engine. The first onResume
 * starts the link, the update service and the music service. Location fixes drive the weather
 * refresh, the traffic-map URL and the city used by voice recognition. Head-unit events
 * (onDataReceive, onStateChanged) and voice-module commands (both onCommandReceive methods) mostly
 * become sendToPage or showPage calls on the page stack that AppActivity manages, and
 * MainController switches screens inside a page.
 */
package com.ellaza.meldeza.launcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.mobstat.MobstatInterface;
import com.ellaza.scale.ScaleFrameLayout;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.control.MainController;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.InitManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.ellaza.meldeza.launcher.provider.TodayLimtNumProvider;
import com.ellaza.meldeza.launcher.provider.WeatherProvider;
import com.ellaza.meldeza.launcher.receive.CommandReceive;
import com.ellaza.meldeza.launcher.receive.GeneralReceive;
import com.ellaza.meldeza.launcher.service.KillQPlayServiceNotification;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.service.QPlayService;
import com.ellaza.meldeza.launcher.service.UpdateService;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.IThread;
import com.ellaza.meldeza.launcher.util.KeyboardUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.videorecord.VideoRecord;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAwakeListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnRecordListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPlayer;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.ellaza.meldeza.news.service.TTSPlayerInit;
import com.ellaza.meldeza.news.view.NewsContentPage;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.android.welink.bluetooth.v2.BluetoothManager;
import com.meldeza.android.welink.bluetooth.v2.WLBluetoothMuListener;
import com.meldeza.android.welink.muapi.WLMuHelperListener;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity doubles as the WLMuManager listener (data, link state and audio from the car) and
 * as the MainApplication activity listener. Much of its state lives in static Configs flags, which
 * the page classes and head-unit messages also read, so the order of the lifecycle callbacks below
 * matters.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppActivity implements WLMuHelperListener, MainApplication.OnActivityListener {
	/**
	 * Handler code for a self-rescheduling one-second tick. Disconnect starts it when the web
	 * platform session is logged in, and reconnect cancels it and zeroes the counter, so 1200
	 * ticks (20 minutes) without a link log the session out.
	 */
	private static final int MESSAGE_AUTO_LOGOUT = 109;
	/**
	 * Static text size that getTextSize overwrites in onCreate from the display density; 16 stays
	 * only until that runs.
	 */
	public static int TEXT_SIZE = 16;
	private Intent KillQPlayServiceNotificationIntent;

	/**
	 * Static pause flag: onPause sets it, onResume clears it, and setAppIsPause can overwrite it
	 * from outside.
	 */
	public static boolean isPause = false;
	public View mKeyboardView;
	public MainController mMainController;
	public CommandReceive mCommandReceive;
	public int systemBrightness;
	/**
	 * Assigned in attachBaseContext, which runs before onCreate, so getInstance already works
	 * inside onCreate and in the permission callbacks it starts.
	 */
	private static MainActivity INSTANCE;
	/**
	 * Screen-off timeout captured in onCreate, but only when WRITE_SETTINGS is granted. Zero means
	 * it was never read, and the restore on disconnect and in onDestroy is then skipped instead of
	 * writing 0.
	 */
	private int systemLockScreenTime = 0;
	private RelativeLayout frameLayout;
	private boolean isVideoRecordStart;
	public boolean isFinishActivity = false;
	private boolean isCheckApp = false;
	/**
	 * mAppLifeForeground is true from onCreate/onResume until onStop. mCarLifeForeground mirrors
	 * the head unit's onHuAppFront state and returns to true on disconnect, so a fresh link
	 * assumes the car side is in front.
	 */
	public boolean mAppLifeForeground = false;
	private boolean mCarLifeForeground = true;
	private ScaleFrameLayout flyt_dialog;
	private BluetoothManager mBluetoothManager;
	/**
	 * Null until onServiceConnected delivers the binder, which happens after mhandler message 3
	 * binds the service. The music wrappers at the end of the class check it.
	 */
	private QPlayService qPlaySerice;
	/**
	 * packageName, uri and index are stored by the five-argument switchLauncherPage and consumed
	 * only by showPageByMuChannel channels 12 and 13.
	 */
	private String packageName;
	private String uri;
	private int index;
	/**
	 * False on the first onResume, so the denied-permission dialog is not shown while the request
	 * started in onCreate is still on screen. onResume sets it to true at its end, so later
	 * resumes show the dialog when permissions are still missing.
	 */
	private boolean isShowPermissionDialog = false;
	/**
	 * Gates the location-permission request after audio permission. A location denial clears it,
	 * so the user is not asked again until disconnect sets it back to true.
	 */
	private boolean isApplyPermission = true;
	/**
	 * True while the mandatory-permission dialog (id 102) is up; message 222 dismisses that dialog
	 * once the permissions arrive.
	 */
	private boolean isShowMustPermissionDialog = false;
	/**
	 * locationMobStat makes the statistics location call happen once. locationFirst makes the next
	 * fix request weather unconditionally; failures before any weather succeeded set it back to
	 * true.
	 */
	private boolean locationMobStat = true, locationFirst = true;
	/**
	 * cityName is the city weather was last requested or reported for. cityNameTemp only holds the
	 * city of the fix being examined.
	 */
	private String cityName = null, cityNameTemp = null;
	/**
	 * True while a 60 second retry (mhandler message 1) is pending; onLocationChanged skips
	 * weather checks until message 1 clears it.
	 */
	private boolean iswaiteUpWeather = false;
	/**
	 * Both values are seconds and are multiplied by 1000 where used: upWeatherDelayTime gives a
	 * 60000 ms weather retry, and waiteGpsDataTime gives a 15000 ms GPS watchdog.
	 */
	private final int upWeatherDelayTime = 60;
	private final int waiteGpsDataTime = 15;
	/**
	 * Reference points for the distance throttles. Starting at 0,0 makes the first real fix far
	 * enough away to trigger the traffic map, the page-1 location update and the city lookup
	 * immediately.
	 */
	private double tmc_Longitude = 0, tmc_Latitude = 0, loc_Longitude = 0, loc_Latitude = 0, sogou_Longitude = 0, sogou_Latitude = 0;
	/**
	 * Wall-clock millis of the last traffic-map request, compared in updateTMCByLocation as whole
	 * seconds.
	 */
	private long getTMCTime = 0;
	private final int TMCTimeInterval1 = 30;// 时间间隔更新传送，40-60km/h 速度
	private final int TMCTimeInterval2 = 60;// 时间间隔更新传送，60-80km/h 速度
	private final int TMCTimeInterval3 = 120;// 时间间隔更新传送，80km/h 以上速度
	/**
	 * GPS watchdog flag: set by a gps-provider fix and cleared by mhandler message 2 when 15 s
	 * pass without another gps fix.
	 */
	private boolean isHasGps = false;
	/**
	 * When true, reSet unmutes STREAM_MUSIC during onDestroy; link state 37 clears it.
	 */
	private boolean isMsgRePly;
	/**
	 * Read from preferences on the first onResume; decides whether connect and pause adjust the
	 * app brightness.
	 */
	public boolean isAutoChangeBrightness = true;
	private boolean isShowGuide = false;
	private View guideImage = null;
	/**
	 * Updated through setMainPageCurrentItem; showGuideImage only starts the guide when it is 0.
	 */
	private int mainPageCurrentItem = 0;
	private BottomBar mBottomBar = null;
	public boolean hasUpdateFunction = false;
	/**
	 * One worker thread so Bluetooth connects run off the main thread and one after another;
	 * onDestroy calls shutdownNow on it.
	 */
	private final ExecutorService singleTaskExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "welinklauncher_MainActivity_singleTaskExecutor");
		}
	});
	/** 未读消息的消息提醒是否是开启 true :开启 false：关闭 */
	private boolean isOpenButton = true;
	/** 是否将用车状态正式发送给车机 */
	private boolean mSendIsLimitToCar = false;

	/** 热词唤醒 重置 */
	private boolean isAwakeup = false;

	/**
	 * One-shot guard for TTS init, because message 222 can arrive on every resume that finds the
	 * permissions granted.
	 */
	private boolean isInitNewTTs = false;

	/**
	 * Main-thread handler for page switches delayed after voice results (107, 108, 132, 77, 49,
	 * 8), the auto-logout tick, guide cleanup (110) and post-permission init (222).
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// arg1 carries the voice index that produced the message. Index 50001 only snaps
				// MainController to screen 0. Otherwise, when checkCurrentActivity returns false
				// the switch goes through PageChangedService with PAGE_POSITION 1 and SNAP_SCREEN
				// 0, and when it returns true it is handled here.
				case 107:
					if(msg.arg1 == 50001){
						mMainController.snapToScreen(0);
						break;
					}
					if (!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(), true)) {
						Intent intent = new Intent(MainActivity.this, PageChangedService.class);
						intent.putExtra("PAGE_POSITION", 1);
						intent.putExtra("SNAP_SCREEN", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startService(intent);
					} else {
						// Already on position 1 and screen 0: nothing moves, and a spoken prompt
						// is sent only for index 66. On position 1 but another screen: snap. On
						// another page: snap first, then bring position 1 to the front through
						// channel 1.
						if (getCurrentPagePosition() == 1) {
							if (mMainController.getPageIndex() == 0) {
								if (msg.arg1 == 66) {
									mMainController.sendPlayTextBroadcast("轻导航已经打开，请问您是否需要别的服务？");
								}
							} else {
								mMainController.snapToScreen(0);
							}
						} else {
							mMainController.snapToScreen(0);
							showPageByMuChannel(1);
						}
					}
					break;
				// Same routing as 107 but for screen 1, and the prompt is spoken whenever screen 1
				// is already shown, whatever the index.
				case 108:
					if (!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(), true)) {
						Intent intent = new Intent(MainActivity.this, PageChangedService.class);
						intent.putExtra("PAGE_POSITION", 1);
						intent.putExtra("SNAP_SCREEN", 1);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startService(intent);
					} else {
						if (getCurrentPagePosition() == 1) {
							if (mMainController.getPageIndex() == 1) {
								mMainController.sendPlayTextBroadcast("路况看板已经打开，请问您是否需要别的服务？");
							} else {
								mMainController.snapToScreen(1);
							}
						} else {
							mMainController.snapToScreen(1);
							showPageByMuChannel(1);
						}
					}
					break;
				// Codes 132, 77, 49 and 8 arrive one second late through sendEmptyMessageDelayed
				// in the voice command handlers and only forward a code to the page at position 1;
				// 77 and 49 send the same code 30.
				case 132:
					sendToPage(1, 31, null);
					break;
				case 77:
					sendToPage(1, 30, null);
					break;
				case 49:
					sendToPage(1, 30, null);
					break;
				case 8:
					sendToPage(1, 24, null);
					break;

				// 微信 自动退出
				case MESSAGE_AUTO_LOGOUT:
					// The counter lives in static Configs so connect and reSet can zero it. Each
					// tick below the 1200 limit re-posts itself one second later, and reaching the
					// limit zeroes the counter, releases the session and stops re-posting.
					Configs.wechat_logout_time_stamp++;
					if (Configs.wechat_logout_time_stamp >= 20 * 60) {// 退出
						Configs.wechat_logout_time_stamp = 0;
						PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().release();
						PlatformManager.getInstance(MainActivity.this).getMessageListenerManager().onSignStatus(null);
					} else {
						handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
					}
					break;
				// Posted 200 or 500 ms after the guide overlay goes away. It lets PopDialogManager
				// show dialogs that waited behind the guide and drops the guide views and layout
				// array.
				case 110:
					PopDialogManager.getInstance(MainActivity.this).refreshDialog();
					frameLayout = null;
					guideImage = null;
					guideResourceIdArr  = null;
					break;
				// Sent by the code-101 grant callback and by every onResume that finds the
				// permissions granted. Each one-time step below has its own guard flag, but the
				// brightness task and the address-book upload run on every delivery.
				case 222:
					if(isShowMustPermissionDialog){
						isShowMustPermissionDialog = false;
						PopDialogManager.getInstance(MainActivity.this).dismissPermissionDialog();
					}
					if (Configs.isConnectCar && isAutoChangeBrightness) {
						startBrightnessTask();
					}
					if (!isInitNewTTs) {
						isInitNewTTs = true;
						TTSPlayerInit.initTTSPlayer();
					}
					if(!isAwakeup){
						isAwakeup = true;
						SoundRecordManager.getSoundRecordManager().setAudioPermissionListener(audioPermissionListener);
						SoundRecordManager.getSoundRecordManager().awakeUp();
					}
					//初始化导航
					if(!Configs.isInitNivaEngine) {
						Configs.isInitNivaEngine = true;
						MapPage.initNivaEngine(MainActivity.this);
					}
					SoundRecordManager.getSoundRecordManager().upLoadAddressBook();
					break;
			}
		}
	};
	/**
	 * Registered just before awakeUp in message 222. It detaches itself on first use, then
	 * requests location 100 ms later unless location was already denied during this link session.
	 */
	SoundRecordManager.AudioPermissionListener audioPermissionListener = new SoundRecordManager.AudioPermissionListener() {
		@Override
		public void onDealAudioPermission() {
			SoundRecordManager.getSoundRecordManager().setAudioPermissionListener(null);
			if(isApplyPermission){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestLocaltionPermission();
					}
				},100);
			}
		}
	};

	/**
	 * Location request with code 105. A grant needs no action here. A denial clears
	 * isApplyPermission and opens dialog 103 only when isShowRequest is true; its OK button goes
	 * to the system settings page.
	 */
	private void requestLocaltionPermission(){
		XPermissionManager.getInstance(MainActivity.this).requestPermissions(105,
			new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION,
			},
			new XPermissionManager.OnPermissionListener(){
				@Override
				public void onPermissionGranted() {

				}

				@Override
				public void onPermissionDenied(String[] deniedPermission, boolean isShowRequest,String noticedialogtext) {
					isApplyPermission = false;
					if(isShowRequest){
						PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(
							103, noticedialogtext,
							new OnDialogListener() {
								@Override
								public void onOk() {
									XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
								}

								@Override
								public void onCancel() {

								}
							});
					}
				}

				@Override
				public void onShowTips(int requestCode, boolean isShow) {
					showPermissionLimitView(requestCode,isShow);
				}
			});

	}

	/**
	 * Applies the app-level brightness value 0 through CommonUtil. Callers use it only while
	 * connected with isAutoChangeBrightness on.
	 */
	public void startBrightnessTask() {
		CommonUtil.changeAppBrightness(this, 0);

	}

	/**
	 * Undoes startBrightnessTask. With system auto-brightness it passes -1 to CommonUtil,
	 * otherwise the saved systemBrightness, which mBrightnessObserver keeps up to date.
	 */
	public void stopBrightnessTask() {
		if (CommonUtil.isAutoBrightness(this)) {
			CommonUtil.changeAppBrightness(this, -1);
		} else {
			CommonUtil.changeAppBrightness(this, systemBrightness);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		INSTANCE = this;
	}

	public static MainActivity getInstance() {
		return INSTANCE;
	}

	@Override
	public Location getMyLocation() {
		return super.getMyLocation();
	}

	/**
	 * Order matters here: the no-title feature must be requested before super.onCreate and
	 * setContentView. The permission request starts before MainController exists, and its grant
	 * callback only posts message 222, so the init there runs later on the main looper.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		GeneralReceive.setActivity(this);
		mAppLifeForeground = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// Sets up the shared IThread pool; onDestroy shuts it down through IThread.shutdown.
		IThread.initThreadPool(20);
		// Voice wake-up defaults to on when the preference has never been saved.
		Configs.isOpenArouse = MyPreferenceManager.getInstance(this).getBoolean("isOpenArouse", true);
		// 预先加载aitalk
		WmAitalkManager.getInstance(this);
		requestPremissions();
		mMainController = new MainController(this);
		mKeyboardView = findViewById(R.id.rlyt_keyboard);
		initReceiver();
		getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, mBrightnessObserver);
		getSystemLockScreenTime();
		MainApplication.getInstance().setOnActivityListener(this);
		NetInfoUtil.initInstance(this);
		UserMsg.initUserMsg(this);
		LogUtil.sDebug = true;
		MainApplication.isAitalkTip = false;
		mVideoRecord = new VideoRecord(this);
		mBottomBar = new BottomBar(this);
		Configs.isHideDisclaimer = MyPreferenceManager.getInstance(this).getBoolean("disclaimer_selected", false);
		// Child group 10 of the bottom bar is shown at start only when the guide has already been
		// finished and the disclaimer is hidden. Otherwise the guide's last click shows it.
		if (MyPreferenceManager.getInstance(this).getBoolean("SharedPreMask", false) && Configs.isHideDisclaimer) {
			mBottomBar.showChildGroup(10);
		}
		getTextSize();

		main_container = (RelativeLayout) findViewById(R.id.main_container);
		flyt_dialog =  (ScaleFrameLayout) findViewById(R.id.flyt_dialog);
		// When connected, every change in the container's width or height is reported to the head
		// unit as right/bottom. Because the container starts at 0,0 these equal its size.
		// Unconnected layouts are ignored, and the connect handler sends the current measured size
		// itself.
		main_container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				//这里的res宽高是重新布局后的宽高，oldRes是重新布局之前的宽高。
				if (!Configs.isConnectCar) {
					return;
				}
				if ((right != oldRight) || (bottom != oldBottom)) {
					sendScreenLayoutWH(right,bottom);
				}
			}
		});
		// 屏幕适配
		adapterPhoneScreen();
	}

	/**
	 * Writes logcat to a text file under an mcarnavi folder on external storage, named from the
	 * current day, hour, minute and second without padding. For example the 5th at 14:03:07 gives
	 * 5d14h3m7.txt. An exec failure is only printed.
	 */
	public static void initLogs() {
		String dim = "/";
		String logPath = Environment.getExternalStorageDirectory().getPath() + dim + "mcarnavi" + dim;
		try {
			Time time = new Time();
			time.setToNow();
			String fileName = time.monthDay + "d" + time.hour + "h" + time.minute + "m" + time.second;
			String logFileName = logPath + fileName + ".txt";
			Runtime.getRuntime().exec("logcat -v long -f " + logFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mandatory request (code 101) for storage and phone state. A grant posts message 222. A
	 * denial opens dialog 102: OK opens the settings page, and the next onResume checks again;
	 * cancel finishes the activity and ends the process.
	 */
	private void requestPremissions() {
		XPermissionManager.getInstance(this).requestPermissions(
				101,
				new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
				},
				new XPermissionManager.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						handler.sendEmptyMessage(222);
					}

					@Override
					public void onPermissionDenied(String[] deniedPermission, boolean isShowRequest, String noticedialogtext) {
						isShowMustPermissionDialog = true;
						PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(
								102, noticedialogtext,
								new OnDialogListener() {
									@Override
									public void onOk() {
										isShowMustPermissionDialog = false;
										XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
									}

									@Override
									public void onCancel() {
										isShowMustPermissionDialog = false;
										getInstance().finish();
										System.exit(0);
									}
								});
					}

					@Override
					public void onShowTips(int requestCode, boolean isShow) {
						showPermissionLimitView(requestCode,isShow);
					}
				});
	}

	/**
	 * 屏幕适配
	 */
	private void adapterPhoneScreen() {
		// When CommonUtil reports a groove screen, both containers share one params object with an
		// 80 px top margin while unconnected and no margin while connected. It is applied again on
		// connect and disconnect so the margin follows the link state.
		if (CommonUtil.isOppoScreenHasGroove(this)) {
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.MATCH_PARENT,
					ViewGroup.MarginLayoutParams.MATCH_PARENT);
			if (Configs.isConnectCar) {
				margin.setMargins(0, 0, 0, 0);
			} else {
				margin.setMargins(0, 80, 0, 0);
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
			main_container.setLayoutParams(layoutParams);
			flyt_dialog.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Density to size: up to 120 gives 12, 121 to 159 gives 14, exactly 160 gives 23, 161 to 239
	 * gives 16, and 240 or more gives 12. The 160 case is tested after the 161 to 239 branch,
	 * which excludes it.
	 */
	private void getTextSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;

		if (densityDpi <= 120) {
			TEXT_SIZE = 12;
		} else if (densityDpi > 120 && densityDpi < 160) {
			TEXT_SIZE = 14;
		} else if (densityDpi > 160 && densityDpi < 240) {
			TEXT_SIZE = 16;
		} else if (densityDpi == 160) {
			TEXT_SIZE = 23;
		} else {
			TEXT_SIZE = 12;
		}
	}

	public BottomBar getBottomBar() {
		return mBottomBar;
	}

	/**
	 * The intent goes to startAoa first, so an accessory attach can start the link. PAGE_POSITION
	 * is treated as a channel number for showPageByMuChannel, with -1 (missing) and 8 skipped. An
	 * index extra opens a page through OutRecordingManager after super runs.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		WLMuManager.getInstance(this).startAoa(intent);
		AppUtils.writeTxtToFile("=========onNewIntent======");
		if (intent.hasExtra("PAGE_POSITION")) {
			int position = intent.getIntExtra("PAGE_POSITION", -1);
			AppUtils.writeTxtToFile("=========onNewIntent=====PAGE_POSITION:::=" + position);
			if (position != -1 && position != 8) {
				showPageByMuChannel(position);
			}
		}
		super.onNewIntent(intent);

		if (intent.hasExtra("index")) {
			int index = intent.getIntExtra("index", -1);
			AppUtils.writeTxtToFile("=========onNewIntent=====index:::=" + index);
			if (index != -1) {
				OutRecordingManager.showPageByModel(this, index);
			}
		}
	}

	/**
	 * One receiver takes the module command actions plus system connectivity, screen, battery,
	 * Bluetooth, shutdown and locale broadcasts, at priority 1000. onDestroy unregisters it inside
	 * a try.
	 */
	private void initReceiver() {
		mCommandReceive = new CommandReceive(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.meldeza.action.COMMAND_SEND");
		intentFilter.addAction("com.meldeza.action.COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.NAVI_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.MUSIC_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.OBD_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.NEWS_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
		intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
		intentFilter.setPriority(1000);
		registerReceiver(mCommandReceive, intentFilter);
	}

	/**
	 * Runs only while position 10005 is current and Configs.isDrawTMC is set. Speed is m/s times
	 * 3.6. Below 40 km/h the map refreshes after a move of more than 50 m; faster bands use
	 * elapsed time instead. For example 12 m/s is 43 km/h and needs more than 30 s; 90 km/h needs
	 * more than 120 s.
	 */
	private void updateTMCByLocation(Location location) {

		// 当前必须在路线图页面
		if (getCurrentPagePosition() == 10005 && Configs.isDrawTMC) {
			int speed = (int) (location.getSpeed() * 3.6f);// 换算成km/h
			// 距离大于指定距离可以刷新一次路线图
			int number = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), tmc_Latitude, tmc_Longitude);
			// 换算成s
			long time = (System.currentTimeMillis() - getTMCTime) / 1000;

			if (speed < 40 && number > 50) {
				getLoctionTMC(location);
			} else if (speed >= 40 && speed <= 60) {
				if (time > TMCTimeInterval1) {
					getLoctionTMC(location);
				}
			} else if (speed > 60 && speed < 80) {
				if (time > TMCTimeInterval2) {
					getLoctionTMC(location);
				}
			} else if (speed >= 80) {
				if (time > TMCTimeInterval3) {
					getLoctionTMC(location);
				}
			}
		}

	}

	/**
	 * Zeroing the reference point makes the next slow fix look far away, so the map refreshes on
	 * the next call.
	 */
	public void resetTMCLocation() {
		tmc_Latitude = tmc_Longitude = 0;
	}

	/**
	 * Sends the fix to page 1 with code 47 only after a move of 1000 m or more from the last sent
	 * point, and stores the new point so following fixes measure from it.
	 */
	private void updateLocalByLocation(Location location) {
		int number = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), loc_Latitude, loc_Longitude);
		if (number >= 1000) {
			loc_Longitude = location.getLongitude();
			loc_Latitude = location.getLatitude();
			sendToPage(1, 47, location);
		}

	}

	/**
	 * Fixes without extras are dropped before anything else, including the navigation and voice
	 * managers, because the city comes from the extras.
	 */
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		if (location == null || location.getExtras() == null) {
			return;
		}

		NaviManager.getNaviManager().setLocation(location);
		SoundRecordManager.getSoundRecordManager().setLocation(location);

		// 这里需要城市码
		if (locationFirst) {
			if (!TextUtils.isEmpty(location.getExtras().getString("city"))) {
				cityName = location.getExtras().getString("city");
			}

			updateWeather(location);
			locationFirst = false;
		} else if (hasWeather && !iswaiteUpWeather) { // 首次拿到location 在请求天气 等待天气结果有数据在有下面的逻辑
			cityNameTemp = location.getExtras().getString("city");
			if (!TextUtils.isEmpty(cityNameTemp)) {
				// 同一城市时，距上次更新超过一小时才重新请求天气
				if (!TextUtils.isEmpty(cityName) && cityName.equals(cityNameTemp)) {
					if (System.currentTimeMillis() - lastUpdateWeather > updateWeatherTime) {
						cityName = cityNameTemp;
						hasUpdateWeather=false;
						updateWeather(location);
					}
				} else {
					cityName = cityNameTemp;
					hasUpdateWeather=false;
					updateWeather(location);
				}
			}
		}
		// mobstat 需要城市码，只调用一次
		if (locationMobStat && MainApplication.isInitMobstat && location.getExtras().containsKey("city")) {
			MapbarMobStat.setLocationInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getAltitude(), location.getTime(),
					location.getExtras().getString("city"));
			locationMobStat = false;
		}

		// While the watchdog flag is set, only gps fixes restart the 15 s watchdog and update the
		// traffic map. Without it, a gps fix sets the flag and starts the watchdog, and any
		// provider's fix may update the map.
		if (isHasGps) {
			if ("gps".equals(location.getProvider())) {

				isHasGps = true;
				mhandler.removeMessages(2);
				mhandler.sendEmptyMessageDelayed(2, waiteGpsDataTime * 1000);

				updateTMCByLocation(location);
				updateLocalByLocation(location);
			}
		} else {
			if ("gps".equals(location.getProvider())) {
				isHasGps = true;
				// 只要GPS定位则倒计时恢复GPS断开的记录
				mhandler.removeMessages(2);
				mhandler.sendEmptyMessageDelayed(2, waiteGpsDataTime * 1000);
			}
			updateTMCByLocation(location);
		}
		// Runs for every fix that has extras; the distance checks inside keep both calls cheap
		// when the position barely moves.
		updateLocalByLocation(location);
		updateSoGouCity(location);
	}

	/**
	 * Gps fixes call setSogouCity only after a move of 1000 m or more from the last lookup point.
	 * Fixes from other providers call it every time, because they carry the city in their extras.
	 */
	private void updateSoGouCity(Location location) {
		if ("gps".equals(location.getProvider())) {
			int number = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), sogou_Latitude, sogou_Longitude);
			if (number >= 1000) {
				sogou_Longitude = location.getLongitude();
				sogou_Latitude = location.getLatitude();
				setSogouCity(location);
			}
		} else {
			setSogouCity(location);
		}
	}

	private String mLastCityLocation;

	private void setSogouCity(Location location) {
		if ("gps".equals(location.getProvider())) {
			// Coordinates are scaled by 100000 and truncated, so longitude 116.39748 becomes
			// 11639748; WorldManager is initialized lazily before the region lookup needs it.
			Point point = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
			}
			String city = NaviManager.getNaviManager().getRegionByPoint(point);
			// When the lookup gives no city, the last known city is reused, and a fixed default
			// city string is used only if none was ever found.
			if (!TextUtils.isEmpty(city)) {
				mLastCityLocation = city;
				SoundRecordManager.getSoundRecordManager().setCity(city);
			} else {
				if (!TextUtils.isEmpty(mLastCityLocation)) {
					SoundRecordManager.getSoundRecordManager().setCity(mLastCityLocation);
				} else {
					SoundRecordManager.getSoundRecordManager().setCity("北京市");
				}
			}
		} else {
			String city = location.getExtras().getString("city");
			if (!TextUtils.isEmpty(city)) {
				mLastCityLocation = city;
				SoundRecordManager.getSoundRecordManager().setCity(city);
			}
		}
	}

	/**
	 * 根据定位信息更新路线图
	 */
	private void getLoctionTMC(Location location) {
		// Without a network it returns before the reference point and time are updated, so the
		// next fix tries again instead of waiting a full interval.
		if (!CommonUtil.isNetworkAvailable(this)) {
			return;
		}
		StringBuffer sb = new StringBuffer("https://staticmap.example/client/staticmap02/meldeZa");
		sb.append("?center=" + location.getLongitude() + "," + location.getLatitude());
		float location_direction = location.getBearing();

		String direction = "N";
		// Bearing becomes a compass letter in 90 degree sectors centred on north: 350 and 20 give
		// N, 100 gives E, 200 gives S, 300 gives W.
		if (location_direction >= 315.0f || location_direction < 45.0f) {
			direction = "N";
		} else if (location_direction >= 45.0f && location_direction < 135.0f) {
			direction = "E";
		} else if (location_direction >= 135.0f && location_direction < 225.0f) {
			direction = "S";
		} else if (location_direction >= 225.0f && location_direction < 315.0f) {
			direction = "W";
		}
		// The reference point and time are recorded as soon as a request is built, so
		// updateTMCByLocation measures distance and time from this request.
		tmc_Longitude = location.getLongitude();
		tmc_Latitude = location.getLatitude();
		getTMCTime = System.currentTimeMillis();
		sb.append("&flag=5")
				.append("&direction=" + direction).append("&speed=" + (int) (location.getSpeed() * 3.6f))// 换算成km/h
				.append("&ak=YOUR_API_KEY");
		String url = sb.toString();
		if (!TextUtils.isEmpty(url)) {
			sendToPage(10005, 10, url);
		}
	}

	/******************************************
	 * 天气数据刷新开始
	 ******************************************/
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					iswaiteUpWeather = false;
					hasUpdateWeather = false;
					cityName = null;
					break;
				case 2:
					isHasGps = false;
					break;
				case 3:
					// Location collection starts only with fine-location permission. The music
					// service is bound either way.
					if (XPermissionManager.getInstance(MainActivity.this).checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
						InitManager.getInstance(MainActivity.this).initCollection();
					}
					bindQPlayService();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Starts at construction time, so the hour-based check counts from activity creation until the
	 * first successful response sets it.
	 */
	private long lastUpdateWeather = System.currentTimeMillis();

	// 天气更新时间间隔目前1小时更新一次
	private long updateWeatherTime = 60 * 60 * 1000;
	/**
	 * hasUpdateWeather is set when a request is sent and blocks further requests until a failure,
	 * a retry or a city change clears it. hasWeather becomes true once a result with a location
	 * was parsed and never goes back to false.
	 */
	private boolean hasUpdateWeather = false, hasWeather = false;

	/**
	 * Both guards return before hasUpdateWeather is set, so a fix that arrives without a network
	 * leaves the next fix free to try again.
	 */
	private void updateWeather(Location location) {
		if (hasUpdateWeather) {
			return;
		}
		if (!CommonUtil.isNetworkAvailable(this)) {
			return;
		}
		hasUpdateWeather = true;
		double Latitude = location.getLatitude();
		double Longitude = location.getLongitude();
		WeatherProvider weatherProvider = new WeatherProvider(this);
		weatherProvider.setOnProviderListener(weatherListener);
		weatherProvider.getWeatherData("daily", Longitude, Latitude);
	}

	/**
	 * Parses the JSON command text and handles methods by name. Anything malformed, including a
	 * wrong type for a field that exists, throws and is only printed by the catch at the end.
	 */
	public void onCommandReceive(String data, boolean flag) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("command")) {
				JSONObject cmdObject = jsonObject.getJSONObject("command");
				if (cmdObject.has("method")) {
					String method = cmdObject.getString("method");
					if (method.equals("onDiscernResult")) {
						if (mMainController == null) {
							return;
						}
						// Some recognition indices are handled here and return at once. Index 77
						// falls through, so after its page code is sent the command still goes to
						// the current page as a CommandInfo. Any other index, or no index, is only
						// forwarded.
						if (cmdObject.has("extData")) {
							JSONObject extData = cmdObject.getJSONObject("extData");
							if (extData.has("index")) {
								int index = extData.getInt("index");
								if (index == 26) {
									sendToPage(1, 23, null);
									return;
								}
								if (index == 27) {
									sendToPage(1, 22, null);
									return;
								}
								if (index == 8) {
									sendToPage(1, 24, null);
									return;
								}
								if (index == 65) {
									if (getCurrentPagePosition() != 1) {
										showJumpFirstPage(getMainPosition(), 1, null, null, null);
									}
									sendToPage(1, 3, null);
									return;
								}
								// These are delayed 1000 ms through handler message 107 with the
								// index in arg1, so handler code can tell 50001 apart from 66.
								if (index == 66 || index == 50001) {
									Message message = new Message();
									message.what = 107;
									message.arg1 = index;
									handler.sendMessageDelayed(message, 1000);
									return;
								}
								if (index == 67) {
									handler.sendEmptyMessageDelayed(108, 1000);
									return;
								}
								if (index == 68) {
									sendToPage(1, 30, null);
									return;
								}
								if (index == 77) {
									sendToPage(1, 30, null);
								} else if (index == 4) {
									// Index 4 reports the channel for position 10004 to the head
									// unit and snaps to screen 0 without changing the page.
									sendMuChannelByViewPos(10004);
									mMainController.snapToScreen(0);
									return;
								}
							}
							CommandInfo info = new CommandInfo();
							info.setMethod(method);
							info.setExtData(extData);
							PageObject pageObject = getCurrentPageObj();
							if (pageObject != null) {
								pageObject.getPage().onCommandReceive(info);
							}
						}
					} else if (method.equals("onStartSpeek")) {
						if (mMainController == null) {
							return;
						}
						mMainController.onStartSpeek();
					} else if (method.equals("onStartDiscern")) {
						if (mMainController == null) {
							return;
						}
						mMainController.onStartDiscern();
					} else if (method.equals("notifyGpsInfo")) {
						if (mMainController == null) {
							return;
						}
						if (cmdObject.has("extData")) {
							JSONObject extData = cmdObject.getJSONObject("extData");
							// Builds a gps Location from the extData fields; a missing field makes
							// getDouble or getLong throw, and the catch below drops the command.
							Location location = new Location("gps");
							location.setLongitude(extData.getDouble("longitude"));
							location.setLatitude(extData.getDouble("latitude"));
							location.setTime(extData.getLong("time"));
							location.setSpeed((float) extData.getDouble("speed"));
							location.setBearing((float) extData.getDouble("bearing"));
						}
					} else if (method.equals("updateRouteTmc")) {
						if (mMainController == null) {
							return;
						}
						if (cmdObject.has("extData")) {
							JSONObject extData = cmdObject.getJSONObject("extData");
							// Both text and icon must be present, or getString throws; the pair
							// travels as message.obj with arg1 set to 10.
							String[] tmcInfo = {extData.getString("text"), extData.getString("icon")};
							Message message = handler.obtainMessage();
							message.arg1 = 10;
							message.obj = tmcInfo;
							handler.sendMessage(message);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listener for WeatherProvider. A result updates the timestamp and is parsed. A null result
	 * tells page 1 code 219 and picks a retry path: before any success it re-arms locationFirst
	 * for the next fix; after one it waits 60 s through mhandler message 1.
	 */
	public OnProviderListener weatherListener = new OnProviderListener() {

		@Override
		public void onReadResponse(int taskType, int dataTypeID) {

		}

		@Override
		public void onProviderResponse(int taskResultType, int requestType, ProviderResult result) {
			if (result != null) {
				lastUpdateWeather = System.currentTimeMillis();
				resolveWeatherData(result.getResponseStr());
			} else {
				sendToPage(1, 219, null);
				// 天气获取不到数据时，只在下次位置改变或延时后再次更新天气
				if (!hasWeather) {
					locationFirst = true;
					hasUpdateWeather = false;
				} else {
					iswaiteUpWeather = true;
					mhandler.sendEmptyMessageDelayed(1, 1000 * upWeatherDelayTime);
				}
			}
		}
	};
	/**
	 * The response is a '|' separated record and only field 9 is used, so at least 10 fields are
	 * needed. A value of two single digits joined by 和, such as 3和8, is sent unchanged, 单 or 双
	 * gets 号 appended, and anything else is sent raw to page 1 with code 2.
	 */
	public OnProviderListener todayLimtNumListener = new OnProviderListener() {
		@Override
		public void onReadResponse(int taskType, int requestProviderType) {
		}

		@Override
		public void onProviderResponse(int taskResultType, int requestProviderType, ProviderResult result) {
			if (result != null && result.getResponseStr() != null) {
				String[] limtNums = result.getResponseStr().split("\\|");
				if (limtNums != null && limtNums.length > 9) {
					String lineNum = limtNums[9];
					if (lineNum.matches("\\d和\\d")) {
						sendToPage(1, 2, lineNum);
					} else {
						if ("单".equals(lineNum) || "双".equals(lineNum)) {
							sendToPage(1, 2, limtNums[9] + "号");
						} else {
							sendToPage(1, 2, limtNums[9]);
						}
					}
				}
			}
		}
	};

	/**
	 * Builds one WeatherInfo from currentWeather, with a forecast list whose entries each map
	 * index type to level. Every forecast entry must carry an indices array, or getJSONArray
	 * throws and the catch drops the whole result without sending anything.
	 */
	public void resolveWeatherData(String result) {
		if(mMainController != null && !TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("currentWeather")) {
					WeatherInfo foreInfo = jsonToWeatherObj(jsonObject.getJSONObject("currentWeather"));
					if (jsonObject.has("forecast")) {
						ArrayList<WeatherInfo> cureentList = new ArrayList<WeatherInfo>();
						JSONArray array = jsonObject.getJSONArray("forecast");
						int j = array.length();
						for (int i = 0; i < j; i++) {
							WeatherInfo weatherInfo = jsonToWeatherObj(array.getJSONObject(i));
							HashMap<Integer, Integer> airMap = new HashMap<Integer, Integer>();
							JSONArray jsArray = array.getJSONObject(i).getJSONArray("indices");
							for(int ii=0;ii<jsArray.length();ii++){
								JSONObject jsObject = jsArray.getJSONObject(ii);
								airMap.put(jsObject.getInt("type"), jsObject.getInt("level"));
							}
							if(weatherInfo != null){
								weatherInfo.setAirMap(airMap);
							}
							if(weatherInfo != null){
								cureentList.add(weatherInfo);
							}
						}
						foreInfo.setWeatherList(cureentList);
					}
					if (jsonObject.has("location")) {
						foreInfo.setLocation(jsonObject.getJSONObject("location").getString("adminname"));
					}
					// A publishDate also starts a traffic restriction lookup for the reported
					// location; its result arrives later through todayLimtNumListener.
					if (jsonObject.has("publishDate")) {
						foreInfo.setPublishDate(jsonObject.getString("publishDate"));
						if (jsonObject.getString("publishDate") != null) {
							// 今日限行数
							TodayLimtNumProvider provider = new TodayLimtNumProvider(this);
							provider.getTodayLimtNumData(foreInfo.getLocation());
							provider.setOnProviderListener(todayLimtNumListener);
						}
					}

					// A result without a location is treated as a failure, with the same retry
					// choice as a null response, and page 1 is not updated.
					if (TextUtils.isEmpty(foreInfo.getLocation())) {
						if (hasWeather) {
							iswaiteUpWeather = true;
							mhandler.sendEmptyMessageDelayed(1, 1000 * upWeatherDelayTime);
						} else {
							locationFirst = true;
							hasUpdateWeather = false;
						}
						return;
					} else {
						// The first reported city is adopted. If a later one differs from the city
						// of the last fix, the data is still shown, and message 1 in 60 s clears
						// cityName so the next fix refetches.
						if (TextUtils.isEmpty(cityName)) {
							cityName = foreInfo.getLocation();
						} else {
							if (!foreInfo.getLocation().equals(cityName)) {
								iswaiteUpWeather = true;
								mhandler.sendEmptyMessageDelayed(1, 1000 * upWeatherDelayTime);
							}
						}
						hasWeather = true;
					}
					sendToPage(1, 1, foreInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else{
			// 天气获取不到数据时，只在下次位置改变或延时后再次更新天气
			if (!hasWeather) {
				locationFirst = true;
				hasUpdateWeather = false;
			} else {
				iswaiteUpWeather = true;
				mhandler.sendEmptyMessageDelayed(1, 1000 * upWeatherDelayTime);
			}
		}
	}
	/**
	 * Copies only the keys that are present, so a missing field stays unset on the WeatherInfo.
	 * Any exception returns null, and callers skip null forecast entries.
	 */
	private WeatherInfo jsonToWeatherObj(JSONObject object) {
		try {
			WeatherInfo weatherInfo = new WeatherInfo();
			if (object.has("temperature")) {
				weatherInfo.setTemperature(object.getString("temperature"));
			}
			if (object.has("time")) {
				weatherInfo.setTime(object.getString("time"));
			}
			if (object.has("weather")) {
				weatherInfo.setWeatherIcon(object.getString("weather"));
			}
			if (object.has("windDirection")) {
				weatherInfo.setWindDirection(object.getString("windDirection"));
			}
			if (object.has("windPower")) {
				weatherInfo.setWindPower(object.getString("windPower"));
			}
			return weatherInfo;
		} catch (Exception e) {
			return null;
		}
	}

	/******************************************
	 * 天气数据刷新结束
	 ******************************************/
	@Override
	public void showPrevious(FilterObj obj) {
		// The bottom bar's child group is closed before going back, so it does not stay over the
		// previous page.
		if (getBottomBar() != null) {
			getBottomBar().dismissChildGroup();
		}
		super.showPrevious(obj);
	}

	@Override
	public void showAlert(final int id) {
		// Both showAlert overloads show an AOAToast with duration value 0.
		AOAToast.makeText(this, id, 0).show();
	}

	@Override
	public void showAlert(final String notice) {
		AOAToast.makeText(this, notice, 0).show();
	}

	@Override
	public PageObject createPage(int position) {
		return mMainController.createPage(position);
	}

	@Override
	public void onFinishedInit(int position) {
		mMainController.onResume(position);
	}

	// 发送给Aitalk模块的数据
	public void sendAitalkModuleName(String method, boolean isShowFirstPage) {

		String jsonString = null;
		try {
			JSONObject moduleJSONObject = new JSONObject();
			moduleJSONObject.put("moduleName", "MeldeZaAitalk");
			moduleJSONObject.put("version", 0);

			JSONObject command = new JSONObject();
			command.put("method", method);

			JSONObject extData = new JSONObject();
			extData.put("name", "MeldeZaHome");
			// 清理栈顶的页面,保留其他的页面
			extData.put("cleanFlag", isShowFirstPage);
			extData.put("flag", 0);

			command.put("extData", extData);
			moduleJSONObject.put("command", command);
			jsonString = moduleJSONObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", jsonString);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendBroadcast(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 语音搜索 视图刷新问题
		if (mMainController == null) {
			return;
		}
		// When position 10014 is current and focus returns, it gets code 305 so that page can
		// refresh its view.
		if (getCurrentPagePosition() == 10014 && hasFocus) {
			sendToPage(10014, 305, null);
		}
	}

	@Override
	public void onResume() {
		// MainController resumes before super.onResume, and its page code therefore runs before
		// AppActivity's resume handling.
		mMainController.onResume();
		super.onResume();
		Tools.setLanguage(this, Configs.isZh);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//检测权限
		boolean hasPermission = XPermissionManager.getInstance(this).checkPermissions(
				new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE
				}
		);
		if (!hasPermission) {
			// The message starts with the title and adds a line for each permission returned by
			// getPermissions. Only the two with their own text add anything: missing write storage
			// and phone state gives title, storage text and phone text on three lines, and missing
			// read storage alone gives the title only.
			StringBuffer buffer = new StringBuffer(getResources().getString(R.string.str_pop_permission_authorize_title));
			for (String permission : XPermissionManager.getInstance(this).getPermissions(
					new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE
					}
			)) {
				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					buffer.append("\n");
					buffer.append(getResources().getString(R.string.str_pop_permission_authorize_content));
				} else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					buffer.append("\n");
					buffer.append(getResources().getString(R.string.str_pop_permission_phone_state_content));
				}
			}
			// The dialog appears only from the second resume on, because the flag is set just
			// below; on first start the request from onCreate is already asking.
			if(isShowPermissionDialog){
				showDinedDialog(buffer.toString());
			}
		} else {
			handler.sendEmptyMessage(222);
		}
		isShowPermissionDialog =true;

		mAppLifeForeground = true;
		if (!Configs.isTelphoneState) {
			PopDialogManager.getInstance(this).onResumeWXLocation();
		}
		// While connected the head unit is told the app resumed. Video starts or resumes only
		// while the car side is in front, and isVideoRecordStart decides between starting and
		// resuming.
		if (Configs.isConnectCar) {
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toCarIsLimit("onResumeWelink"));
			if (mCarLifeForeground) {
				if (!isVideoRecordStart) {
					mVideoRecord.startVideo(mVideoRecordVal);
				} else {
					mVideoRecord.resume();
				}
			}
		}
		if (isPause) {
			isPause = false;
		}

		// On resumes after the first: announce the channel for the current page, show queued
		// dialogs unless the guide or a dialog is already showing, and send code 17 to page 1.
		if (isFinishInit) {
			sendMuChannelByViewPos(getCurrentPagePosition());
			if (!isShowGuide && !PopDialogManager.getInstance(this).DialogIsShowing()) {
				PopDialogManager.getInstance(this).refreshDialog();
			}
			sendToPage(1, 17, null);
		}
		// First resume only: queue dialog 2 when there is no network, read brightness settings,
		// and offer to continue the last navigation destination if one was saved.
		if(!isFinishInit){
			if (!checkNetworkState()) {
				PopDialogManager.getInstance(this).addDialogID(2);
			}
			systemBrightness = CommonUtil.getSystemBrightness(this);
			isAutoChangeBrightness = MyPreferenceManager.getInstance(this).getBrightnessShow();
			Poi poi = OutCallNaviManager.getLastHistoryDes();
			if (poi != null) {
				setContinuteNav(this, poi);
			}

		}
		if (isFinishInit) {
			return;
		}
		// Set before the link setup so the one-time block below cannot run again on a later
		// resume.
		isFinishInit = true;
		// 链接设备 初始化
		WLMuManager.getInstance(this).setOnWLMuHelperListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		// VideoRecord.setWH returns the width and height that are reported to WLMuManager before
		// the link starts.
		int[] wh = mVideoRecord.setWH(w, h);
		WLMuManager.getInstance(this).setPhoneWH(wh[0], wh[1]);
		WLMuManager.getInstance(this).enableBluetooth();
		WLMuManager.getInstance(this).startWeLink();
		WLMuManager.getInstance(this).startAoa(getIntent());
		// 更新服务初始化
		Intent startIntent = new Intent(this, UpdateService.class);
		startIntent.putExtra("isMain", true);
		startService(startIntent);
		bindService(startIntent, UpdateProcessManager.getInstance(this).connection, Context.BIND_ABOVE_CLIENT);
		// Message 3 runs after this resume returns, and it starts location collection and binds
		// the music service.
		mhandler.sendEmptyMessage(3);

	}

	@Override
	protected void onPause() {
		// MainController pauses before super.onPause. While connected with auto brightness on, the
		// app brightness is handed back to the system setting.
		mMainController.onPause();
		super.onPause();
		isPause = true;
		if (Configs.isConnectCar) {
			if (isAutoChangeBrightness) {
				stopBrightnessTask();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		StatisticsManager.onStartModuleTime(this, System.currentTimeMillis());
	}

	@Override
	protected void onStop() {
		SenderDialog.getInstance(this).stop(false);
		super.onStop();
		// The latch is cleared first so sendIsLimitToCar can report this stop again;
		// onStateChanged type 2 checks the same latch.
		mSendIsLimitToCar = false;
		mAppLifeForeground = false;
		PopDialogManager.getInstance(this).onStopWXLocation();
		sendIsLimitToCar();
		StatisticsManager.onStopModuleTime(this, System.currentTimeMillis());
	}

	private void sendIsLimitToCar() {
		AppUtils.writeTxtToFile("sendIsLimitToCar:step1");
		// Configs.isScreenOff only latches to true here. When the screen is on and the activity is
		// not finishing, a stop while connected pauses video and tells the head unit the phone
		// side is limited.
		if (!Configs.isScreenOff && AppUtils.getIsScreenOff(this)) {
			Configs.isScreenOff = true;
		}
		if (!Configs.isScreenOff) {
			if (Configs.isConnectCar) {
				if (!isFinishActivity) {
					AppUtils.writeTxtToFile("sendIsLimitToCar:step2");
					mVideoRecord.pause();
					// 表明用车状态已经发送给车机
					mSendIsLimitToCar = true;
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toCarIsLimit("onLimitWelink"));
				}
			}
		}
	}

	@SuppressLint("Wakelock")
	@Override
	public void onDestroy() {
		/*
		 * 当Main Activity死掉，aitalk标识位设为false，主要防止tip一直存在
		 */
		MainApplication.isAitalkTip = false;
		// Teardown order: players and link pieces are released, then super.onDestroy, then the
		// input controller, voice managers and settings. The final System.exit ends the process,
		// so static Configs values and singletons never outlive this call.
		isAwakeup = false;
		handler.removeMessages(MESSAGE_AUTO_LOGOUT);
		// The media players and the voice managers are released only when the phone-state and
		// storage permissions are granted.
		if (XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
			MediaPlayBase.instance(MainActivity.this).ondestroy();
			XiMaPlayer.getInstance(MainActivity.this).ondestroy();
		}
		if (MainApplication.connectTime != 0) {
			StatisticsManager.onEvent_LinkTime_Launcher(MainActivity.this, System.currentTimeMillis() - MainApplication.connectTime);
			MainApplication.connectTime = 0;
		}
		QPlayAutoJNI.RequestDisconnect();
		QPlayAutoJNI.Stop();
		exitPlay();
		PopDialogManager.getInstance(this).onDestroy();
		WLMuManager.getInstance(getApplicationContext()).stopRecord();
		if (mBluetoothManager != null) {
			mBluetoothManager.unregisterReceivers();
		}
		if (mBottomBar != null) {
			mBottomBar.onDestroy();
		}
		super.onDestroy();
		mMainController.mInputController.stop();
		if (XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})) {
			WmAitalkManager.getInstance(this).destroy();
		}
		if(!Configs.isSettingExit){
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toExitWelink(false));
		}
		if (XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
			AitalkManager.getInstance(this).release();
		}
		SenderDialog.getInstance(this).release();
		DatabaseManager.getInstance(this).release();
		TTSPlayerInit.release();
		// Releases a lock that is still held after a connect with no disconnect.
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Restores the screen-off timeout that lockScreen replaced with Integer.MAX_VALUE, if one
		// was read in onCreate.
		if (systemLockScreenTime != 0) {
			setSystemLockScreenTime(systemLockScreenTime);
		}
		if (Configs.isConnectCar) {
			killOtherAPP();
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped to let teardown continue.
		try {
			unregisterReceiver(mCommandReceive);

		} catch (Exception e) {
			e.printStackTrace();

		}

		WLMuManager.getInstance(this).destroy();

		IThread.shutdown();
		singleTaskExecutor.shutdownNow();
		reSet();

		if (MainApplication.isInitMobstat) {
			InitManager.getInstance(this).killMobstat();
		}
		getContentResolver().unregisterContentObserver(mBrightnessObserver);
		stopBrightnessTask();
		if (QPlayUtil.qqSongAlbumIcon != null) {
			QPlayUtil.qqSongAlbumIcon.recycle();
			QPlayUtil.qqSongAlbumIcon = null;
		}
		NaviManager.getNaviManager().appEndSaveNaviData();
		// When the update service messenger exists, message code 1 is sent with the client
		// messenger as replyTo, just before the process exits.
		if (UpdateProcessManager.getInstance(this).mServiceMessenger != null) {
			Message mMessageLogin = Message.obtain();
			mMessageLogin.what = 1;
			mMessageLogin.replyTo = UpdateProcessManager.getInstance(this).mClientMessenger;
			try {
				UpdateProcessManager.getInstance(this).mServiceMessenger.send(mMessageLogin);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		System.exit(0);
	}

	/**
	 * Clears static Configs flags used in link and audio handling. When isMsgRePly is set, the
	 * music stream is unmuted.
	 */
	private void reSet() {
		Configs.wechat_logout_time_stamp = 0;
		Configs.isSettingExit = false;
		Configs.isStreamMute = false;
		Configs.navi_Brocast = false;
		Configs.whitelockState = false;
		Configs.isShowWeChatQRcode = false;
		Configs.isConnectCar = false;
		if (isMsgRePly == true) {
			AppUtils.writeTxtToFile("setStreamMute ==== false");
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}

	@Override
	public void onPageActivity() {
		isCanExit = true;
	}

	private boolean isCanExit = true;

	/**
	 * One-shot veto: when isCanExit is false it refuses once and re-arms itself, so the next exit
	 * request succeeds; onPageActivity also re-arms it.
	 */
	@Override
	public boolean canExit() {
		if (!isCanExit) {
			isCanExit = true;
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int resCode, KeyEvent event) {
		// Key priority: the voice overlay first; then BACK pressed on position 1 opens dialog 61
		// instead of leaving; then MainController; then the default handling.
		if (WmAitalkManager.getInstance(MainActivity.this).onKeyDown(resCode, event)) {
			return true;
		} else if (1 == getCurrentPagePosition() && resCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			PopDialogManager.getInstance(this).addDialogID(61);
			return true;
		}
		if (mMainController.onKeyDown(resCode, event)) {
			return true;
		}
		return super.onKeyDown(resCode, event);
	}

	/**
	 * mHuEvent is true only during the synchronous dispatch in the two FromHu methods. That lets
	 * dispatchKeyEvent and dispatchTouchEvent tell events injected from the head unit apart from
	 * local ones.
	 */
	protected boolean mHuEvent = false;// 屏幕事件是否从HU中获取。
	public boolean dispatchKeyEventFromHu(KeyEvent event) {
		mHuEvent = true;
		dispatchKeyEvent(event);
		mHuEvent = false;
		return true;
	}

	public boolean dispatchTouchEventFromHu(MotionEvent event) {
		mHuEvent = true;
		dispatchTouchEvent(event);
		mHuEvent = false;
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On position 1, left and right d-pad keys go straight to the current page. Injected keys
		// go to CurrentRealView while connected, and all others get default handling.
		if (1 == getCurrentPagePosition() && (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())) {
			return getCurrentPageObj().getPage().dispatchKeyEvent(event);
		} else if (Configs.isConnectCar) {
			if (mHuEvent) {
				return CurrentRealView().dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On position 10014 any touch-down hides the soft keyboard first.
		if (10014 == getCurrentPagePosition() && event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
			}
		}
		// While connected, local touches return true without being dispatched, so only injected
		// head-unit touches reach the views. Unconnected touches get keyboard auto-close and
		// normal dispatch.
		if (Configs.isConnectCar) {
			if (mHuEvent) {
				KeyboardUtils.keyboardAutoClose(MainActivity.this, event);
				return CurrentRealView().dispatchTouchEvent(event);
			}
		} else {
			// 处理手机状态下输入软键盘的焦点消除
			KeyboardUtils.keyboardAutoClose(MainActivity.this, event);
			return super.dispatchTouchEvent(event);
		}
		return true;
	}

	/**
	 * @Description: (切换页面时，通过模块逻辑来切换)
	 * @param position
	 * @return void
	 */
	public void snapToScreen(final int position) {
		// When the launcher package is on top, or the top package is unknown, the screen switches
		// directly. Otherwise page 1 receives code 18 with the target position.
		String currentTopAppPackageName = WLMuManager.getInstance(this).getTopAppPackageName();
		if ("com.fgfavn.android.launcher".equals(currentTopAppPackageName)
				|| TextUtils.isEmpty(currentTopAppPackageName)) {
			mMainController.snapToScreen(position);
		} else {
			sendToPage(1, 18, Integer.valueOf(position));
		}
	}

	/**
	 * @Description: (切换页面时，通过通道来切换)
	 */
	public void showPageByMuChannel(int channel) {
		// The channel is reported to the head unit before anything else, even when no page exists
		// yet. Channels other than 0 and 1 also remove the guide overlay.
		WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance().onMuChannel(channel));
		if (getCurrentPageObj() == null || getCurrentPageObj().getPage() == null) {
			return;
		}
		if (channel != 1 && channel != 0) {
			removeGuideImage();
		}
		switch (channel) {
		case 1: // 主菜单页
			// Each case opens its page only when that page is not already current, so repeated key
			// presses do not stack pages.
			if (getCurrentPagePosition() != 1) {
				StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_Launcher");
				StatisticsManager.onShowPageModuleTime(this, false, 1006);
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				showPage(getMainPosition(), 1, null, true, null, null);
			}
			break;
		case 2:
			if (getCurrentPagePosition() != 20001) {
				StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_SimplifiedNavigation");
				StatisticsManager.onShowPageModuleTime(this, true, 1003);
				showPage(1, 20001, null, false, null, null);
			}
			break;
		case 4:
			// QPlayUtil.recordMusicPlay picks the music page: 0 or 2 opens 10017, 1 opens 10016
			// with FilterObj(3), and 3 opens 10018 with tag 3. Only 0 also logs a module-open
			// event, and other values open nothing.
			if (getCurrentPagePosition() != 10017 && getCurrentPagePosition() != 10016 && getCurrentPagePosition() != 10018) {
				if (QPlayUtil.recordMusicPlay == 0) {
					StatisticsManager.onEvent_ModuleOpen(this, "Local_Music");
				}
				if (QPlayUtil.recordMusicPlay == 2 || QPlayUtil.recordMusicPlay == 0) {
					// 数据统计 开始模块计时
					StatisticsManager.onShowPageModuleTime(this, true, 1004);
					showPage(1, 10017, null, false, null, null);
				} else if (QPlayUtil.recordMusicPlay == 1) {
					// 数据统计 开始模块计时
					StatisticsManager.onShowPageModuleTime(this, true, 1005);
					showPage(1, 10016, new FilterObj(3), false, null, null);

				} else if (QPlayUtil.recordMusicPlay == 3) {
					FilterObj obj = new FilterObj();
					obj.setTag(3);
					showPage(1, 10018, obj, false, null, null);
				}
			}
			break;
		case 5:
			if (getCurrentPagePosition() != 4) {
				StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_Message");
				StatisticsManager.onShowPageModuleTime(this, false, 1006);
				showPage(-1, 4, null, false, null, null);
			}
			break;
		case 7:
		case 138:
			WmAitalkManager.getInstance(this).startAitalkService();
			break;

		case 11:
			// Outside position 10016 it starts the launch intent of the launcher package in a new
			// task; a null launch intent does nothing.
			if (getCurrentPagePosition() != 10016) {
				PackageManager pm = getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage("com.fgfavn.android.launcher");
				if (intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			break;
		case 12:
			// Channels 12 and 13 use packageName, uri and index saved by the five-argument
			// switchLauncherPage, so that overload must run first.
			AppUtils.startAppUriAndExtra(this, packageName, uri, index);
			break;
		case 13:
			AppUtils.startAppStore(this, packageName);
			break;
		case 15:
			Log.e("wxl", "wxl=====22=打开新闻: ");
			// The current position is saved in Configs before the news page opens, so the news
			// page can return to it.
			Configs.saveViewPosition = getCurrentPagePosition();
			showPage(getCurrentPagePosition(), 10001, null, false, null, null);
			break;
		case 17:
			if (getCurrentPagePosition() != 10005) {
				StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_TrafficSimpleDiagram");
				StatisticsManager.onEvent_ModuleTime(this, "Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
				showPage(-1, 10005, null, true, null, null);
			}
			break;
		}
	}

	/**
	 * Maps a page position to the channel reported to the head unit: 4 to 5, the three music pages
	 * and 10003 to 4, 20001, 20005 and 10004 to 2, 10002, 10006 and 10007 to 6, and everything
	 * else, including 10013 and 10014, to 1. Positions other than 1 also remove the guide.
	 */
	public void sendMuChannelByViewPos(int viewPos) {
		if (viewPos != 1) {
			removeGuideImage();
		}
		switch (viewPos) {
			case 1:
				// 发送当前处于主菜单页
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
				break;
			case 4:
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(5));
				break;
			case 10016:
			case 10017:
			case 10018:
				// 互联音乐页发送音乐界面事件
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(4));
				break;
			case 20001:
			case 20005:
			case 10004:
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(2));
				break;
			case 10006:
			case 10007:
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(6));
				break;
			case 10002:
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(6));
				break;
			case 10003:
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(4));
				break;
			case 10013:
			case 10014:
				// 语音搜索通道位置
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
				break;
			default:
				// 默认处于主菜单页
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
				break;
		}
	}

	public void sendMuChannel(int channel) {
		WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(channel));
	}

	@Override
	public void onDataReceive(String data) {
		// Commands from the head unit. The command object and method are required; without them
		// getJSONObject or getString throws and the catch drops the message.
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject cmdObject = jsonObject.getJSONObject("command");
			String method = cmdObject.getString("method");
			if (method.equals("onHuChannel")) {
				JSONObject jsonObject3 = cmdObject.getJSONObject("extData");
				if (jsonObject3.has("pressDownKey")) {

					// 如果生命周期在后台，先关闭引导页
					if (!mAppLifeForeground) {
						removeGuideImage();
					}

					// While the guide shows, a key only clicks the current mask to advance the
					// guide and reports channel 1.
					if (isShowGuide) {
						WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
						if (frameLayout != null && guideImage != null) {
							guideImage.performClick();
						}
						return;
					}
					// pressDownKey is a numeric string; a non-number throws NumberFormatException
					// and is dropped by the outer catch.
					int key = Integer.parseInt(jsonObject3.getString("pressDownKey"));
					switch (key) {
						case 8:
							adapterMobilePhone(key);
							break;
						case 138: // 语音按钮
							// The voice keys are ignored while the voice view or a call is active,
							// during the location-sharing scene, or while scene type 1 is current;
							// key 7 is also blocked while the send view shows.
							if (Configs.isShowAitalkView || Configs.isTelphoneState || SoundRecordManager.getSoundRecordManager().isWXLocationScene
									|| SoundRecordManager.getSoundRecordManager().getCurSceneType() == 1) {
								return;
							}
							StatisticsManager.onEvent_View_OnClick(this, "Launcher_Voice_ManualAwake");
							WmAitalkManager.getInstance(this).startAitalkService();
							break;
						case 7: // 语音按钮
							if (!Configs.isShowAitalkView && !Configs.isTelphoneState && !Configs.isShowWXSendView && !SoundRecordManager.getSoundRecordManager().isWXLocationScene
									&& SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1) {
								StatisticsManager.onEvent_View_OnClick(this, "Launcher_Voice_ManualAwake");
								WmAitalkManager.getInstance(this).startAitalkService();
								break;
							}
							return;
						// The camera page is refused while Configs.IS_LIMIT is set by the
						// drive-regulation command.
						case 14:// 路况摄像头
							if (!Configs.IS_LIMIT) {
								showPage(1, 10002, null, false, null, null);
							}
							break;
						// 资讯
						case 15:
							Log.e("wxl", "wxl=====1=打开新闻: " + getCurrentPagePosition());
							Configs.saveViewPosition = getCurrentPagePosition();
							showPage(getCurrentPagePosition(), 10001, null, false, null, null);
							break;
						case 16:
							showPage(1, 10007, null, false, null, null);
							break;
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							// Keys 1 to 6 close the music dialog. Key 2 sends page 1 code 5 and
							// key 4 code 8, then the key is used as a channel. Keys 3 and 6 have
							// no page case in showPageByMuChannel, so they only report the channel
							// and remove the guide.
							closeMusicDialog();
							String pkgName = MainActivity.this.getPackageName();
							if (key == 2) {
								sendToPage(1, 5, null);
							} else if (key == 4) {
								sendToPage(1, 8, null);
							}
							switchLauncherPage(pkgName, key);
							break;
						default:
							break;
					}
				}
			}
			else if (method.equals("ToMuLinkStateMsg")) {

				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					if (json.has("state")) {
						boolean status = json.getBoolean("state");
						MyPreferenceManager.getInstance(this).commitBoolean("isLink", status);
					}
				}
			}
			else if (method.equals("onLocationChanged")) {
				if(!XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})){
					return;
				}
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					MobstatInterface.sendCarGPSOnLine(json.toString());
				}
			}
			// 车机定位数据文件
			else if (method.equals("onLocationFile")) {
				// 权限检测
				if(!XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})){
					return;
				}
				// The file is checked against fileSize. A mismatch tells the head unit false and
				// stops, and a match tells it true before the upload. Without fileSize it uploads
				// without replying.
				JSONObject json = cmdObject.getJSONObject("extData");
				if (json != null && !json.isNull("filePath")) {
					String filePath = json.getString("filePath");
					File file = new File(filePath);
					if (file.exists()) {
						long fileSize = 0;
						if (!json.isNull("fileSize")) {
							fileSize = json.getLong("fileSize");
							if (file.length() != fileSize) { // 离线数据文件大小对不上时通知车机
								WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toDeleteLocation("false"));
								return;
							}
							WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toDeleteLocation("true"));
						}
						MobstatInterface.sendCarGPSOffLine(filePath);
					}
				}
			}
			// 微信回调
			else if (method.equals("onWeChatResponse")) {
				AppUtils.writeTxtToFile("wei_xin_log(car)[" + cmdObject.toString() + "]");
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					if (json.has("code")) {
						// Code 1 releases the web platform session, logs out and reports the
						// signed-out status; code 5 starts login(0); other codes are ignored.
						int code = json.getInt("code");
						switch (code) {
							case 1:// 退出登录
								PlatformManager.getInstance(this).getWebWXPlatform().release();
								PlatformManager.getInstance(this).getWebWXPlatform().logout();
								PlatformManager.getInstance(this).getMessageListenerManager().onSignStatus(null);
								break;
							case 5:
								PlatformManager.getInstance(this).login(0);
								break;
							default:
								break;
						}
					}
				}
			} else if (method.equals("onCarStart")) {
				StatisticsManager.onEvent_StartLauncher(this, "Automatic");
			} else if (method.equals("onHuAppFront")) {
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					if (json.has("state")) {
						// When the car side leaves the front, the sender dialog stops, the
						// location popup is closed unless it is on its timer, the voice view
						// closes and news playback pauses. Coming back resumes the popup, and the
						// small navigation map reloads in both cases.
						mCarLifeForeground = json.getBoolean("state");
						PageObject pageObject = getCurrentPageObj();
						if (!mCarLifeForeground) {
							SenderDialog.getInstance(this).stop(false);
							if (!PopDialogManager.getInstance(this).isWXLocationShowingTiming()) {
								VoiceBroadcast.getInstance(this).restoreLocationIfExist();
								PopDialogManager.getInstance(this).onStopWXLocation();
								SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
							}
							if (Configs.isShowAitalkView) {
								WmAitalkManager.getInstance(this).onClose(AitalkDialogue.TYPE_EXIT_WX);
							}
							if (pageObject != null) {
								BasePage basePage = pageObject.getPage();
								if (basePage instanceof NewsContentPage) {
									((NewsContentPage) basePage).pausePlaying();
								}
							}
						} else {
							PopDialogManager.getInstance(this).onResumeWXLocation();
						}
						NaviManager.getNaviManager().getmapPage().getSimMapView().loadNaviSmallMap();
					}
				}
			} else if (method.equals("onCarUpdateData")) {
			} else if (method.equals("onKeyDown")) {
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					jumpPage(json.getInt("onKeyDown"));
				}
			} else if (method.equals("onAutoBTConnection")) {
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					String btmacInfo = json.getString("btmacInfo");
					if (!TextUtils.isEmpty(btmacInfo)) {
						// Unlike link state 50, which connects on the executor, this connects on
						// the thread that delivered the data.
						if (mBluetoothManager == null) {
							mBluetoothManager = new BluetoothManager(this, listener);
						}
						mBluetoothManager.connect(btmacInfo, this, "android", 0);
					}
				}
			} else if (method.equals("onControlEnAndCh")) {
				AppUtils.writeTxtToFile("--------language--------" + "协议语言变更");
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					int language = json.getInt("controlState");
					switch (language) {
						case 1:// 中文
							Tools.setLanguage(this, true);
							break;
						case 2:// 英文
							Tools.setLanguage(this, false);
							break;
						default:
							break;
					}
				}
			} else if (method.equals("onDriveRegulation")) {
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					int driveRegu = json.getInt("driveRegulationState");
					// 1 turns the limit on, 2 off, and other values keep it. The voice module and
					// every page (code 56) are told the resulting state either way.
					switch (driveRegu) {
						case 1:
							Configs.IS_LIMIT = true;
							break;
						case 2:
							Configs.IS_LIMIT = false;
							break;
						default:
							break;
					}
					WmAitalkManager.getInstance(this).carGoLimit(Configs.IS_LIMIT);
					// 更新页面
					ArrayList<PageObject> pageList = getPages();
					for (int i = 0; i < pageList.size(); i++) {
						sendToPage(pageList.get(i).getPosition(), 56, Boolean.valueOf(Configs.IS_LIMIT));
					}

				}
			} else if (method.equals("onKeyStateinfo")) {
				if (cmdObject.has("extData")) {
					JSONObject json = cmdObject.getJSONObject("extData");
					int heweiKeyState = json.getInt("keyState");
					switch (heweiKeyState) {
						case 1:// 语音
							WmAitalkManager.getInstance(this).onButtonSingleTapConfirmed();
							break;
						case 2:
							sendToPage(1, 22, null);
							break;
						case 3:
							sendToPage(1, 23, null);
							break;
						default:
							break;
					}
				}
			} else if (method.equals("onExitAudio")) {
				AppUtils.writeTxtToFile("onDataReceive->onExitAudio:" + data);
				// Configs.isOnExitAudio makes exit and resume take effect once each; repeats are
				// ignored until the opposite command arrives.
				if (!Configs.isOnExitAudio) {
					Configs.isOnExitAudio = true;
					sendToPage(1, 119, null);
					if (OutRecordingManager.isWXLogin(this)) {
						boolean isBreaking = VoiceBroadcast.getInstance(this).isBreakIn();
						boolean isLiving = VoiceBroadcast.getInstance(this).isLiveIn();
						boolean isWeathering = VoiceBroadcast.getInstance(this).isWeatherIn();
						if (isLiving || isBreaking || isWeathering) {
							VoiceBroadcast.getInstance(this).pause();
						}
					}
					if (AitalkManager.getInstance(this).isPlaying()) {
						AitalkManager.getInstance(this).stop();
					}
					if (OutCallNaviManager.isNaving()) {
						OutCallNaviManager.naviSoundEnable(false);
					}
				}
			} else if (method.equals("onResumeAudio")) {
				AppUtils.writeTxtToFile("onDataReceive->onResumeAudio:" + data);
				if (Configs.isOnExitAudio) {
					Configs.isOnExitAudio = false;
					sendToPage(1, 120, null);
					OutCallNaviManager.naviSoundEnable(true);
					if (OutRecordingManager.isWXLogin(this)) {
						VoiceBroadcast.getInstance(this).resetBroadcastingFlag();
						VoiceBroadcast.getInstance(this).resume();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both overloads use only the channel to choose a page; the package name and flag are not read
	 * here.
	 */
	public void switchLauncherPage(String pkgName, int channel) {
		showPageByMuChannel(channel);
	}

	public void switchLauncherPage(String pkgName, int channel, boolean flag) {
		showPageByMuChannel(channel);
	}

	/**
	 * Stores the app target for channels 12 and 13 before switching, so showPageByMuChannel can
	 * read it.
	 */
	public void switchLauncherPage(String packageName, int channel, String uri, int index, boolean flag) {
		this.uri = uri;
		this.packageName = packageName;
		this.index = index;
		switchLauncherPage(packageName, channel, flag);
	}

	@Override
	public void onStateChanged(int type, final Object data) {
		// Link state events from WLMuManager: type 2 connects, 7 disconnects, 50 to 55 handle
		// Bluetooth and video, 38 reports the device serial, 37 unmutes music, and 48 and 49 end
		// the process.
		switch (type) {
			case 2:// 连接成功
				Configs.isConnectCar = true;
				int currentRequestCode = XPermissionManager.getInstance(MainActivity.this).getCurrentRequestCode();
				if(currentRequestCode == 101){
					PermissionLimitViewManager.getInstance(MainActivity.this).showPermissonTips(currentRequestCode);
				}

				// 重新连接时取消微信自动登出计时
				if (handler.hasMessages(MESSAGE_AUTO_LOGOUT)) {
					handler.removeMessages(MESSAGE_AUTO_LOGOUT);
					Configs.wechat_logout_time_stamp = 0;
				}
				// data must be a decimal integer string; it becomes the value passed to every
				// later startVideo call.
				mVideoRecordVal = Integer.parseInt(data.toString());
				boolean screenLock = AppUtils.screenLock(MainActivity.this);
				// If the app is in the background and the screen is not locked, the head unit is
				// told once that the phone is limited, and video pauses or only sends a heartbeat.
				// Otherwise video starts and isVideoRecordStart is set.
				if (!mAppLifeForeground && !screenLock) {
					if (!mSendIsLimitToCar) {
						if (isVideoRecordStart) {
							mVideoRecord.pause();
						} else {
							mVideoRecord.startSendHeart();
						}
						// 表明用车状态已经发送给车机
						mSendIsLimitToCar = true;
						WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toCarIsLimit("onLimitWelink"));
					}
				} else {
					isVideoRecordStart = true;
					mVideoRecord.startVideo(mVideoRecordVal);
				}
				sendMuChannelByViewPos(getCurrentPagePosition());
				SenderDialog.getInstance(this).stop(false);
				// 语音搜索车机刷新 页面
				sendToPage(10015, 212, Boolean.valueOf(true));
				sendToPage(1, 212, null);
				sendToPage(10014, 212, null);

				// A saved type index of -1 means none was chosen, so the head unit's default is
				// used if it is a valid enum index, otherwise the first type. For example, with
				// three types a default of 5 falls back to values()[0].
				int tempType = MyPreferenceManager.getInstance(this).getInt("recordingtype", -1);
				// 只有当没有设置过录像类型的才采用默认
				if (tempType == -1) {
					if (WLMuManager.getInstance(getApplicationContext()).getRecordDefault() <= AppUtils.RecordType.values().length - 1) {
						Configs.recordingType = AppUtils.RecordType.values()[WLMuManager.getInstance(getApplicationContext()).getRecordDefault()];
					} else {
						Configs.recordingType = AppUtils.RecordType.values()[0];
					}
				} else {
					Configs.recordingType = AppUtils.RecordType.values()[tempType];
				}
				AppUtils.writeTxtToFile("===STATUS_CONNECTED====" + tempType + ";;;" + Configs.recordingType);
				// 只有车机支持视频录制，才会真正录制
				if (WLMuManager.getInstance(getApplicationContext()).isHuSupportRecording()) {
					if (Configs.recordingType == AppUtils.RecordType.carRecording) {
						Configs.isUSBRecordState = true;
					} else {
						Configs.isUSBRecordState = false;
					}
					WLMuManager.getInstance(getApplicationContext()).startRecord();
				} else {
					Configs.isUSBRecordState = false;
				}
				MainApplication.connectTime = System.currentTimeMillis();

				AppUtils.writeTxtToFile("====onStateChanged::====STATUS_CONNECTED::STATUS_AVAIL_TRUE");
				// Keeps the screen on and sets the timeout to maximum for the whole link; case 7
				// and onDestroy undo both.
				lockScreen();
				adapterPhoneScreen();
				if (main_container != null)
					sendScreenLayoutWH(main_container.getMeasuredWidth(), main_container.getMeasuredHeight());
				sendToPage(4, 600, Boolean.valueOf(true));
				// With wake-up on, active recording is cancelled and restarted after the link
				// changes, and setAwakeConnet then resets wake-up.
				if (Configs.isOpenArouse && SoundRecordManager.getSoundRecordManager().isRecording()) {
					SoundRecordManager.getSoundRecordManager().cancelRecording();
					SoundRecordManager.getSoundRecordManager().startRecording();
				}
				// 连接后 重新唤醒
				setAwakeConnet();
				Configs.whitelockState = true;
				sendStartAidl();
				// 语音搜索车机刷新 页面
				if (getCurrentPagePosition() == 10014) {
					sendToPage(10014, 302, null);
				}
				((ImageButton) findViewById(R.id.imgbtn_home)).setImageResource(R.drawable.home_ic_menubar_home);
				break;
			case 7:// 断开连接
				// A disconnect without a connect is ignored, so repeated notices do nothing.
				if(!Configs.isConnectCar){
					break;
				}
				hasUpdateFunction = false;
				isApplyPermission = true;
				Configs.IS_COMMUNICATION_OK = false;
				Configs.isConnectCar = false;
				Configs.isUSBRecordState = false;
				Configs.IS_LIMIT = false;
				// 车机不处于用车状态，恢复默认状态
				mCarLifeForeground = true;
				Configs.recordingType = AppUtils.RecordType.phoneRecording;
				isVideoRecordStart = false;
				mVideoRecord.stop();
				//屏幕适配
				adapterPhoneScreen();
				// 语音搜索车机刷新 页面
				if (getCurrentPagePosition() == 10014) {
					sendToPage(10014, 302, null);
				}
				setAwakeConnet();
				WmAitalkManager.getInstance(this).carGoLimit(Configs.IS_LIMIT);
				// 更新页面
				ArrayList<PageObject> pages = getPages();
				for (int i = 0; i < pages.size(); i++) {
					sendToPage(pages.get(i).getPosition(), 56, Boolean.valueOf(Configs.IS_LIMIT));
				}
				// 发给语音搜索页面车机状态
				sendToPage(10015, 212, Boolean.valueOf(false));
				sendToPage(1, 213, null);
				MyPreferenceManager.getInstance(this).commitBoolean("isClick", false);
				// 如果用户已登录微聊，则开始自动登出计时
				if (PlatformManager.getInstance(this).getWebWXPlatform().isLogin()) {
					if (!handler.hasMessages(MESSAGE_AUTO_LOGOUT)) {
						handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1 * 1000);
					}
					if (mAppLifeForeground) {
						VoiceBroadcast.getInstance(this).showLocationIfExist();
					}
				}
				SenderDialog.getInstance(this).stop(false);
				if (Configs.isOpenArouse && SoundRecordManager.getSoundRecordManager().isRecording()) {
					SoundRecordManager.getSoundRecordManager().cancelRecording();
					SoundRecordManager.getSoundRecordManager().startRecording();
				}
				// 链接时间收集
				if (MainApplication.connectTime != 0) {
					StatisticsManager.onEvent_LinkTime_Launcher(MainActivity.this, System.currentTimeMillis() - MainApplication.connectTime);
					MainApplication.connectTime = 0;
				}
				Configs.whitelockState = false;
				sendToPage(4, 600, Boolean.valueOf(false));
				stopBrightnessTask();
				// The lock is released and dropped, so the next connect creates a new one in
				// lockScreen.
				if (wakeLock != null) {
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					wakeLock = null;
				}
				if (systemLockScreenTime != 0) {
					setSystemLockScreenTime(systemLockScreenTime);
				}
				((ImageButton) findViewById(R.id.imgbtn_home)).setImageResource(R.drawable.home_ic_menubar_unhome);

				Tools.setLanguage(MainActivity.this, Tools.isZhlanguage());
				AppUtils.writeTxtToFile("--------language--------" + "互联语言变更");
				PageObject pageObject = getCurrentPageObj();
				if (pageObject != null) {
					BasePage basePage = pageObject.getPage();
					if (basePage instanceof NewsContentPage) {
						((NewsContentPage) basePage).resumePlaying();
					} else if (basePage instanceof SettingPage) {
						// 断开线后，设置项页面UI恢复
						((SettingPage) basePage).onResume();
					}
				}
				PermissionLimitViewManager.getInstance(MainActivity.this).dismissPermissionTips();
				break;
			case 18:
				break;
			case 35:
			case 36:
				break;
			// Types 21 and 20 only switch Configs.whitelockState off and on.
			case 21:
				AppUtils.writeTxtToFile("====onStateChanged::::STATUS_AVAIL_FALSE");
				Configs.whitelockState = false;
				break;
			case 20:
				AppUtils.writeTxtToFile("====onStateChanged::::STATUS_AVAIL_TRUE");
				getCurrentPagePosition();
				Configs.whitelockState = true;
				break;
			case 41:
				PopDialogManager.getInstance(MainActivity.this).addDialogID(59);
				break;
			case 50:
				connectBTAddress(data);
				break;
			case 51:
				mVideoRecord.doTouchEvent(data.toString());
				break;
			case 52:
				mVideoRecord.doTouchEvent(data.toString());
				break;
			case 53: {
				// Video starts or resumes only while the app is in front or the screen is locked,
				// the same condition used on connect.
				boolean locked = AppUtils.screenLock(this);
				if (!mAppLifeForeground && !locked) {
					break;
				}
				if (!isVideoRecordStart) {
					mVideoRecord.startVideo(mVideoRecordVal);
				} else {
					mVideoRecord.resume();
				}
				break;
			}
			case 54:
				mVideoRecord.pause();
				break;
			case 55:
				mVideoRecord.doOnHUReady(data.toString());
				break;
			case 38: {
				// 互联版本信息 版本sn 数据统计
				final String sn = WLMuManager.getInstance(this).getHuSnCode();
				if (!TextUtils.isEmpty(sn)) {
					XPermissionManager.getInstance(MainActivity.this).requestPermissions(
							101,
							new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_PHONE_STATE,
							},
							new XPermissionManager.OnPermissionListener() {
								@Override
								public void onPermissionGranted() {
									if (Configs.isConnectCar && isAutoChangeBrightness) {
										startBrightnessTask();
									}
									MobstatInterface.sendCarDeviceSN(sn);
									if (!MainApplication.isInitMobstat) {
										InitManager.getInstance(MainActivity.this).initMobstat(sn);
									}
									if (MainApplication.isInitMobstat) {
										String guid = WLMuManager.getInstance(MainActivity.this).getGuid();
										if (!TextUtils.isEmpty(guid)) {
											StatisticsManager.onEvent_Terminal_UID(guid);
										}
									}
								}

								@Override
								public void onPermissionDenied(String[] deniedPermission, boolean isShowRequest,String noticedialogtext) {
									showDinedDialog(noticedialogtext);
								}

								@Override
								public void onShowTips(int requestCode, boolean isShow) {
									showPermissionLimitView(requestCode,isShow);
								}
							}
					);
				}
				break;
			}
			case 37:
				isMsgRePly = false;
				Configs.isStreamMute = false;
				// Unmutes the music stream and clears both mute flags.
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.setStreamMute(AudioManager.STREAM_MUSIC, false);
				break;
			case 48:
				System.exit(0);
				break;
			case 49:
				System.exit(0);
				break;
			default:
				break;
		}
	}

	/**
	 * 根据权限请求状态显示或隐藏权限提示
	 */
	private void showPermissionLimitView(int requestCode,boolean isShow){
		if(isShow){
			if (Configs.isConnectCar) {
				PermissionLimitViewManager.getInstance(MainActivity.this).showPermissonTips(requestCode);
			}
		}else{
			PermissionLimitViewManager.getInstance(MainActivity.this).dismissPermissionTips();
		}
	}

	private BTConnectRunnable mBTConnectRunnable;

	/**
	 * One runnable is reused, and a new address overwrites the old one. A run still queued on the
	 * executor therefore connects to the most recent address.
	 */
	private void connectBTAddress(Object data) {
		// 防止放在主线程中出现堵塞情况 放在线程池中实行
		AppUtils.writeTxtToFile("--------310;bluetooth");
		if (data != null) {
			String address = data.toString();
			if (!TextUtils.isEmpty(address)) {
				if (mBTConnectRunnable == null) {
					mBTConnectRunnable = new BTConnectRunnable(address);
				} else {
					mBTConnectRunnable.setBlueToothAddress(address);
				}
				singleTaskExecutor.execute(mBTConnectRunnable);
			}
		}
	}

	public String getCurrentPkgName() {
		return WLMuManager.getInstance(this).getTopAppPackageName();
	}

	/** 连接车机时保持屏幕常亮 */
	private PowerManager.WakeLock wakeLock;

	private void lockScreen() {
		// The lock is created and acquired only once per link, because case 7 nulls it; each
		// connect still sets the timeout.
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "com.meldeza.welink");
			// Acquired on connect and released on disconnect or in onDestroy. ON_AFTER_RELEASE keeps
			// the screen lit briefly after release.
			wakeLock.acquire();
		}
		// 屏幕超时异常的处理
		setSystemLockScreenTime(Integer.MAX_VALUE);
	}

	/**
	 * Changing the system timeout needs WRITE_SETTINGS. Without it, or on any exception, nothing
	 * changes.
	 */
	private void setSystemLockScreenTime(int time) {
		try {
			if(XPermissionManager.getInstance(MainActivity.this).checkPermissions(new String[]{Manifest.permission.WRITE_SETTINGS})){
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Leaves systemLockScreenTime at 0 when the permission is missing or the setting does not
	 * exist.
	 */
	private void getSystemLockScreenTime() {
		try {
			if(XPermissionManager.getInstance(MainActivity.this).checkPermissions(new String[]{Manifest.permission.WRITE_SETTINGS})){
				this.systemLockScreenTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			}

		} catch (Settings.SettingNotFoundException e) {
		}
	}

	/**
	 * @Description: 通知其他模块退出互联
	 * @return void
	 */
	public void killOtherAPP() {
		// Broadcasts onExitWelink to the other modules through MainController; it does nothing
		// before the controller exists.
		if (mMainController != null) {
			mMainController.sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitWelink", null);
		}
	}

	private void sendDataToCar(String method, boolean isLock) {

		// Only screenOff is always sent. userPresent is sent only when isLock is false, and any
		// other method sends nothing.
		if ("screenOff".equals(method) || ("userPresent".equals(method) && (!isLock))) {
			JSONObject js = new JSONObject();
			try {
				js.put("moduleName", "WeLink");
				js.put("version", 0);
				js.put("platform", "android|ios|ce");
				JSONObject command = new JSONObject();
				command.put("method", method);
				JSONObject extData = new JSONObject();
				command.put("extData", extData);
				js.put("command", command);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WLMuManager.getInstance(MainActivity.this).sendData(js.toString());
		}

	}

	/**
	 * @Description: (微信是否登录通知车机)
	 * @param method
	 * @param isLogin
	 * @return void
	 */
	public void sendToHuData(String method, boolean isLogin) {
		// Sends the login state to the head unit as extData.state inside the shared envelope.
		JSONObject js = new JSONObject();
		try {
			js.put("moduleName", "WeLink");
			js.put("version", 0);
			js.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", method);
			JSONObject extData = new JSONObject();
			extData.put("state", isLogin);
			command.put("extData", extData);
			js.put("command", command);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WLMuManager.getInstance(MainActivity.this).sendData(js.toString());
	}

	// 连接成功后发广播, 让aitalk 模块知道 连接成功

	public void sendStartAidl() {

		// Tells other modules over the command broadcast that the link is up (linkState true); any
		// failure is ignored.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("moduleName", "MeldeZaLink");
			jsonObject.put("version", 0);

			JSONObject command = new JSONObject();
			command.put("method", "adjustLinkState");

			JSONObject extData = new JSONObject();
			extData.put("linkState", true);
			command.put("extData", extData);
			jsonObject.put("command", command);

			String jsonString = jsonObject.toString();
			Intent intent = new Intent();
			intent.setAction("com.meldeza.action.COMMAND_SEND");
			intent.putExtra("com.meldeza.extra.COMMAND_DATA", jsonString);
			sendBroadcast(intent);

		} catch (Exception e) {

		}

	}

	/** command数据的接收 用于接收Aitalk的数据 */
	@Override
	public void onCommandReceive(Context context, CommandInfo info) {
		// Commands from the voice module. Recognition results pick a page or delay a code through
		// the handler; mute and call events go to the current page, which may be null.
		String method = info.getMethod();
		PageObject pageObject = getCurrentPageObj();
		if (method.equals("onDiscernResult")) {
			JSONObject extData = (JSONObject) info.getExtData();
			if (extData != null) {
				if (extData.has("index")) {
					try {
						int index = extData.getInt("index");
						switch (index) {
						case 8:
							// Indices 8, 132, 49 and 77 go through the handler with a one second
							// delay instead of being sent at once.
							handler.sendEmptyMessageDelayed(8, 1000);
							break;
						case 52:
							sendToPage(1, 26, null);
							break;
						case 53:
							sendToPage(1, 27, null);
							break;
						case 54:
							sendToPage(1, 28, null);
							break;
						case 132:
							handler.sendEmptyMessageDelayed(132, 1000);
							break;
						case 6:
							sendToPage(1, 8, null);
							switchLauncherPage(MainActivity.this.getPackageName(), 4);
							break;
						case 49:
							handler.sendEmptyMessageDelayed(49, 1000);
							break;
						case 41:
							sendToPage(1, 44, null);
							break;
						case 27:
							sendToPage(1, 22, null);
							break;
						case 76:
						case 2031:
							// On a music page a follow-up code 49 is scheduled, except on 10017
							// when local music exists; then the first page is shown.
							if (getCurrentPagePosition() == 10017) {
								if (!MainApplication.isHaveLocalMusic) {
									handler.sendEmptyMessageDelayed(49, 1000);
								}
							} else if (getCurrentPagePosition() == 10016) {
								handler.sendEmptyMessageDelayed(49, 1000);
							} else if (getCurrentPagePosition() == 10018) {
								handler.sendEmptyMessageDelayed(49, 1000);
							}
							showJumpFirstPage(getCurrentPagePosition(), 1, null);
							break;
						case 77:
							handler.sendEmptyMessageDelayed(77, 1000);
							break;
						case 26:
							sendToPage(1, 23, null);
							break;
						case 23: {
							String songName = "";
							String song = "";
							String singer = "";
							String keyword = "";
							String style = "";
							String instrument = "";
							String scene = "";
							String language = "";
							String mood = "";
							String toptype = "";
							String key = "";
							if (!extData.isNull("song")) {
								song = extData.getString("song");
							}
							if (!extData.isNull("singer")) {
								singer = extData.getString("singer");
							}
							if (!extData.isNull("keyword")) {
								keyword = extData.getString("keyword");
							}
							if (!extData.isNull("style")) {
								style = extData.getString("style");
							}
							if (!extData.isNull("instrument")) {
								instrument = extData.getString("instrument");
							}
							if (!extData.isNull("scene")) {
								scene = extData.getString("scene");
							}
							if (!extData.isNull("language")) {
								language = extData.getString("language");
							}
							if (!extData.isNull("mood")) {
								mood = extData.getString("mood");
							}
							if (!extData.isNull("toptype")) {
								toptype = extData.getString("toptype");
							}
							if (!extData.isNull("key")) {
								key = extData.getString("key");
							}
							// The song name is the song field, or the keyword when the song is
							// empty. A non-negative local list position sends the search to 10017
							// with code 43, and a negative one sends it to 10016 with code 35.
							if (!TextUtils.isEmpty(song)) {
								songName = song;
							} else {
								songName = keyword;
							}
							int position = QPlayUtil.getSearchLocalMusicListPosition(songName, singer, MainActivity.this);
							MusicBean musicBean = new MusicBean();
							musicBean.setSinger(singer);
							musicBean.setSong(songName);
							musicBean.setKeyword(keyword);
							musicBean.setInstrument(instrument);
							musicBean.setKey(key);
							musicBean.setToptype(toptype);
							musicBean.setStyle(style);
							musicBean.setLanguage(language);
							musicBean.setMood(mood);
							musicBean.setScene(scene);
							musicBean.setSongIndex(position);
							if (getCurrentPageIndex() == 10017) {
								toMusicPage(position, musicBean);
							} else if (getCurrentPageIndex() == 10016) {
								toMusicPage(position, musicBean);
							} else {
								// Value 0 may start PageChangedService with PAGE_POSITION 11 when
								// checkCurrentActivity returns false, then picks the page by
								// position. Other values use toMusicPage.
								if (QPlayUtil.recordMusicPlay == 0) {
									boolean isMainAitak = WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(MainActivity.this.getPackageName(), true);
									if (!isMainAitak) {
										Intent intent = new Intent(MainActivity.this, PageChangedService.class);
										intent.putExtra("PAGE_POSITION", 11);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startService(intent);
									}
									if (position >= 0) {
										if (getCurrentPageIndex() != 10017) {
											showPage(1, 10017, null, false, null, null);
										}
										sendToPage(10017, 43, musicBean);
									} else {
										if (getCurrentPageIndex() != 10016) {
											showPage(1, 10016, null, false, null, null);
										}
										sendToPage(10016, 35, musicBean);
									}
								} else {
									toMusicPage(position, musicBean);
								}
							}
							// Channel 4 is reported for every music search, whichever page ends up
							// showing it.
							WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance().onMuChannel(4));
						}
						break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		} else if ("cancelMute".equalsIgnoreCase(method) && !Configs.isOnExitAudio) {
			sendToPage(1, 118, null);
			OutCallNaviManager.naviSoundEnable(true);
			if (null != pageObject) {
				pageObject.getPage().onCommandReceive(info);
			}
		} else if ("startMute".equalsIgnoreCase(method)) {
			MediaPlayer mediaplayer = MediaPlayBase.instance(this).getMediaPlayer();
			// Records whether any player was playing (the media player, the music service in play
			// state 3, or the other player), then turns navigation sound off.
			if ((mediaplayer != null && mediaplayer.isPlaying()) || (qPlaySerice != null && qPlaySerice.GetPlayState() == 3) || XiMaPlayer.getInstance(this).isPlaying()) {
				QPlayUtil.isBeforePlaying = true;
			} else {
				QPlayUtil.isBeforePlaying = false;
			}
			OutCallNaviManager.naviSoundEnable(false);
			if (null != pageObject) {
				pageObject.getPage().onCommandReceive(info);
			}
			sendToPage(1, 117, null);
		} else if ("callRINGING".equalsIgnoreCase(method)) {
			if (null != pageObject) {
				pageObject.getPage().onCommandReceive(info);
			}

		} else if ("callIDLE".equalsIgnoreCase(method)) {
			StatisticsConstants.ModuleType_Phone_Process = false;
			if (null != pageObject) {
				pageObject.getPage().onCommandReceive(info);
			}

		}
	}

	/**
	 * If 10017 is current or recordMusicPlay is 2, a local match goes to 10017 with code 43,
	 * otherwise to 10016 with code 35. All other cases open 10016, if needed, and send code 35.
	 */
	private void toMusicPage(int position, MusicBean musicBean) {
		if (getCurrentPageIndex() == 10017 || QPlayUtil.recordMusicPlay == 2) {
			if (position >= 0) {
				showPage(1, 10017, null, false, null, null);
				sendToPage(10017, 43, musicBean);
			} else {
				if (getCurrentPageIndex() != 10016) {
					showPage(1, 10016, null, true, null, null);
				}
				sendToPage(10016, 35, musicBean);
			}
		} else if (getCurrentPageIndex() == 10016 || QPlayUtil.recordMusicPlay == 1) {
			if (getCurrentPageIndex() != 10016) {
				showPage(1, 10016, null, true, null, null);
			}
			sendToPage(10016, 35, musicBean);
		} else {
			if (getCurrentPageIndex() != 10016) {
				showPage(1, 10016, null, true, null, null);
			}
			sendToPage(10016, 35, musicBean);
		}
	}

	/**
	 * isFinishInit divides onResume into the first run and later runs; mVideoRecordVal holds the
	 * connect value for startVideo.
	 */
	private boolean isFinishInit = false;
	private int mVideoRecordVal;
	/**
	 * 蓝牙连接Runnable
	 */
	class BTConnectRunnable implements Runnable {

		private String blueToothAddress;

		/**
		 * The manager is created here on the calling thread if needed, so run on the executor
		 * thread can use it directly.
		 */
		BTConnectRunnable(String blueToothAdress) {
			this.blueToothAddress = blueToothAdress;
			if (mBluetoothManager == null) {
				mBluetoothManager = new BluetoothManager(MainActivity.this, listener);
			}
		}

		public void setBlueToothAddress(String blueToothAddress) {
			this.blueToothAddress = blueToothAddress;
		}

		@Override
		public void run() {

			// Any connect exception is caught and printed, so a failed connect does not affect the
			// next queued run.
			try {
				AppUtils.writeTxtToFile("--------310;bluetooth BTConnectRunnable connect");
				mBluetoothManager.connect(blueToothAddress, MainActivity.this, "android", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getAppIsPause() {
		return isPause;
	}

	public boolean isAppLifForeground() {
		return mAppLifeForeground;
	}

	public boolean isCarLifeForeground() {
		return mCarLifeForeground;
	}

	public void setAppIsPause(boolean isPause) {
		MainActivity.isPause = isPause;
	}

	public boolean getAppIsDestroy() {
		// Returns the platform's isDestroyed result for this activity.
		return isDestroyed();
	}

	/**
	 * Bluetooth callbacks: status 1 and 2 are reported to the head unit and open dialogs 1502 and
	 * 14; status 0 and others are ignored.
	 */
	private WLBluetoothMuListener listener = new WLBluetoothMuListener() {
		@Override
		public void onStateBTChanged(int statusCode) {
			AppUtils.writeTxtToFile("--------310;bluetooth:::: " + statusCode);
			switch (statusCode) {
				case 1:
					WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance().onBluetoothState(statusCode));
					PopDialogManager.getInstance(MainActivity.this).addDialogID(1502);
					break;
				case 0:
					break;
				case 2:
					AppUtils.writeTxtToFile("--------310;bluetooth STATUS_BT_PAIR_SUCCESS");
					WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance().onBluetoothState(statusCode));
					// 弹出蓝牙配对成功dialog
					PopDialogManager.getInstance(MainActivity.this).addDialogID(14);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a change to landscape updates the pop-up dialog layout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			PopDialogManager.getInstance(this).updateDialog();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 特殊机型通过adb命令启动页面，其他机型通过服务切换页面
	 */
	public void adapterMobilePhone(int type) {
		// Phone models on the Configs list get the target activity started by an adb command with
		// PAGE_POSITION set to the key, which onNewIntent reads. Types 7 and 138 start the voice
		// app instead. Other models go through PageChangedService.
		if (Configs.isAdapterPhone(Build.MODEL)) {
			AppUtils.writeTxtToFile("====adapterMobilePhone==111111111111111:::" + type);
			switch (type) {
				case 7:// 语音
				case 138:// 语音
					WLMuManager.getInstance(MainActivity.this).adbStartApp("-n com.meldeza.welink.aitalk/com.ellaza.meldeza.aitalk.MainActivity");
					break;
				default:// 主菜单
					WLMuManager.getInstance(MainActivity.this).adbStartApp("-n com.fgfavn.android.launcher/com.ellaza.meldeza.launcher.MainActivity --ei PAGE_POSITION " + type);
					break;
			}
		} else {
			AppUtils.writeTxtToFile("====adapterMobilePhone==else:::::" + type);
			Intent intent = new Intent(MainActivity.this, PageChangedService.class);
			intent.putExtra("PAGE_POSITION", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(intent);
		}
	}

	public void closeMusicDialog() {
		// Closes the music dialog through its back method only while it is showing.
		if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
			QPlayUtil.musicDialog.back();
		}
	}

	/*************************************************
	 * 数据流分发开始
	 *************************************************/
	private OnAwakeListener onAwakeListener;
	private OnRecordListener onRecordListener;
	private OnRecordListener onWXRecordListener;

	/**
	 * The same audio buffer goes to up to three listeners, in the order wake-up, record, then
	 * second record; unset listeners are skipped.
	 */
	@Override
	public void onReceiveRecordDataChanncel(byte[] data) {
		// 数据通道 音频数据
		if (onAwakeListener != null) {
			onAwakeListener.onReceiveAwakeChange(data);
		}
		if (onRecordListener != null) {
			onRecordListener.onReceiveRecordChange(data);
		}
		if (onWXRecordListener != null) {
			onWXRecordListener.onReceiveRecordChange(data);
		}
	}

	/**
	 * Each setter replaces the single listener of its kind; passing null detaches it.
	 */
	public void setAwakeListener(OnAwakeListener listener) {
		this.onAwakeListener = listener;
	}

	public void setRecordListener(OnRecordListener listener) {
		this.onRecordListener = listener;
	}

	public void setWXRecordListener(OnRecordListener listener) {
		this.onWXRecordListener = listener;
	}

	@Override 
	public void onReceiveDataChanncel(byte[] data, int channel) {
		// 数据 通道
	}

	@Override
	public void onError(int errorCode, Object msg) {
	}

	@Override
	public void onTouchReceive(int actionCode, int x, int y) {
		// 触屏事件
	}

	@Override
	public void receiveCarDataFromHu(byte[] data, Object obj) {
	}

	/**
	 * Both hooks return true, asking for location use and background location.
	 */
	@Override
	public boolean isUseLocation() {
		// 是否使用定位
		return true;
	}

	@Override
	public boolean isBackgroundLocation() {
		// 是否后台定位
		return true;
	}

	/**
	 * Queues dialog 45 for the saved destination: OK starts navigation to the point with mode 1,
	 * and cancel clears the saved destination.
	 */
	public void setContinuteNav(final Context context, final Poi poi) {
		PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
			@Override
			public void onOk() {
				OutCallNaviManager.goNaviByPoiMsgLocation(context, poi, 1);
			}

			@Override
			public void onCancel() {
				OutCallNaviManager.cancleLastHistoryDes();
			}
		}, null);
		PopDialogManager.getInstance(context).addDialogID(45);
	}

	/*************************************************
	 * 数据流分发结束
	 *************************************************/
	public interface NavOkClickListener {
		public void okToNav();
	}

	/********************************************* 音频 *****************************************************/
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		// Stores the service from the QPlayBinder; from then on the music wrappers below have a
		// target.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			qPlaySerice = ((QPlayService.QPlayBinder) service).getService();
		}
	};

	/**
	 * Starts the notification companion service, then binds the music service with
	 * BIND_AUTO_CREATE, so the service is created if needed.
	 */
	private void bindQPlayService() {
		KillQPlayServiceNotificationIntent = new Intent(this, KillQPlayServiceNotification.class);
		startService(KillQPlayServiceNotificationIntent);
		bindService(new Intent(this, QPlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The null-checked wrappers do nothing, or return false, before the service connects.
	 */
	public boolean playPre() {
		if (qPlaySerice == null) {
			return false;
		}
		return qPlaySerice.playPre();
	}

	public boolean playNext() {
		if (qPlaySerice == null) {
			return false;
		}
		return qPlaySerice.playNext();
	}

	public void playSong(int position, QPlayAutoSongListItem item) {
		if (qPlaySerice != null) {
			qPlaySerice.PlaySong(position, item);
		}
	}

	public void setPlayExitFlagState(boolean state) {
		if (qPlaySerice != null) {
			qPlaySerice.setPlayExitFlagState(state);
		}
	}

	/**
	 * This getter and getPlayPosition, getPlayState, getPlayHandler and getTotalTimes do not check
	 * for null, so they may only be called after onServiceConnected.
	 */
	public boolean getPlayExitFlagState() {
		return qPlaySerice.getPlayExitFlagState();
	}

	public int getPlayPosition() {
		return qPlaySerice.GetPlayPosition();
	}

	public int getPlayState() {
		return qPlaySerice.GetPlayState();
	}

	public void exitPlay() {
		if (qPlaySerice != null) {
			qPlaySerice.ExitPlay();
		}
	}

	public void pause() {
		if (qPlaySerice != null) {
			qPlaySerice.Pause();
		}
	}

	public void play() {
		if (qPlaySerice != null) {
			qPlaySerice.Play();
		}
	}

	public void setLyricList(HashMap<String, String> lyricList) {
		if (qPlaySerice != null) {
			qPlaySerice.setLyricList(lyricList);
		}
	}

	public void stop() {
		if (qPlaySerice != null) {
			qPlaySerice.Stop();
		}
	}

	public void setHandler(Handler playHandler) {
		if (qPlaySerice != null) {
			qPlaySerice.setHandler(playHandler);
		}
	}

	public Handler getPlayHandler() {
		return qPlaySerice.PlayHandler;
	}

	public int getTotalTimes() {
		return qPlaySerice.GetTotalTimes();
	}

	public void startPaly() {
		if (qPlaySerice != null) {
			qPlaySerice.StartPaly();
		}
	}

	@Override
	public void onDebugText(String text) {
		// debug text
	}

	@Override
	public void onStopPlayVoice(byte[] data) {
	}

	/**
	 * Sends onScreenChange to the head unit with the new width and height in extData, inside a
	 * WeLink envelope.
	 */
	private void sendScreenLayoutWH(int width,int height){
		JSONObject js = new JSONObject();
		try {
			JSONObject command = new JSONObject();
			JSONObject extData = new JSONObject();
			js.put("command", "WeLink");
			js.put("platform", "android");
			js.put("version", 0);
			js.put("moduleName", "WeLink");
			command.put("method", "onScreenChange");
			command.put("extData", extData);
			extData.put("width",width);
			extData.put("height",height);
			js.put("command", command);
			WLMuManager.getInstance(this).sendData(js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 重置语音唤醒 */
	private void setAwakeConnet() {
		// Needs phone state and storage permissions. With the voice view open it dismisses the
		// view; otherwise it stops wake-up and starts it again.
		if(XPermissionManager.getInstance(this).checkPermissions(new String[]{
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE})){
			if (Configs.isShowAitalkView) {
				SoundRecordManager.getSoundRecordManager().dismiss();
			} else {
				SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
				SoundRecordManager.getSoundRecordManager().awakeUp();
			}
		}
	}

	public boolean isLifForeground() {
		// True while the activity is in front, or while the screen is off and the phone is still
		// connected.
		if (mAppLifeForeground) {
			return true;
		} else {
			if (Configs.isScreenOff) {
				if (Configs.isConnectCar) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	private VideoRecord mVideoRecord;

	/**
	 * Keeps systemBrightness equal to the system setting, so stopBrightnessTask restores the
	 * current value.
	 */
	private ContentObserver mBrightnessObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			systemBrightness = CommonUtil.getSystemBrightness(MainActivity.this);

		}
	};

	/**
	 * Head-unit shortcut keys: 29 toggles the voice view, 30 opens navigation or exits it when
	 * already there, 32 toggles between messages and the first page, and 33 opens messages and
	 * flips do-not-disturb.
	 */
	private void jumpPage(int type) {
		switch (type) {
			case 29:
				if (!Configs.isShowAitalkView) {
					WmAitalkManager.getInstance(this).startAitalkService();
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(7));
				} else {
					AppUtils.writeTxtToFile("384----------jumpPage");
					WmAitalkManager.getInstance(this).dismiss();
				}
				break;
			case 30:// 导航
				if (getOutPosition() != getCurrentPagePosition()) {
					showPage(-1, 20001, null, true, null, null);
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(2));
				} else {
					OutCallNaviManager.exitNavi();
				}
				break;
			case 32:// 消息
				if (4 != getCurrentPagePosition()) {
					showPage(-1, 4, null, true, null, null);
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(5));
				} else {
					showJumpFirstPage(getMainPosition(), 1, null, null, null);

				}
				break;
			case 33:// 免打扰
				if (4 != getCurrentPagePosition()) {
					showPage(-1, 4, null, true, null, null);
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(5));
				}
				// isOpenButton alternates on each press, so the first press turns do-not-disturb
				// on and the next turns it off.
				if (isOpenButton) {
					isOpenButton = false;
					OutRecordingManager.messageDisturb(this, true);
				} else {
					isOpenButton = true;
					OutRecordingManager.messageDisturb(this, false);
				}
				break;
		}
	}

	/**
	 * 230 隐藏系统栏，231 恢复显示
	 */
	public void setSystemUiVisibility(final int visibility) {
		// API 12 to 18 use the raw values 0 and 8 and ignore other codes. API 19 and later use
		// immersive flags for 230, clear for 231, and low profile with hidden navigation
		// otherwise. Older APIs do nothing.
		int systemUiVisibility = Build.VERSION.SDK_INT;
		if (systemUiVisibility > 11 && Build.VERSION.SDK_INT < 19) {
			View decorView = getWindow().getDecorView();
			if (visibility == 231) {
				decorView.setSystemUiVisibility(0);
			} else if (visibility == 230) {
				decorView.setSystemUiVisibility(8);
			}
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions;
			if (visibility == 231) {
				uiOptions = 0;
			} else if (visibility == 230) {
				// 隐藏导航栏
				uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			} else {
				uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 处理引导页逻辑
	 */
	public RelativeLayout main_container;
	private int[] guideResourceIdArr;

	/**
	 * Works only while the guide shows; 500 ms later message 110 shows queued dialogs and drops
	 * the guide references.
	 */
	public void removeGuideImage() {
		try {
			if (isShowGuide) {
				if (frameLayout != null && guideImage != null) {
					frameLayout.removeView(guideImage);
				}
				isShowGuide = false;
				handler.sendEmptyMessageDelayed(110, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加引导蒙板
	 *
	 * @param layout_guide_mask_one 蒙板布局资源
	 * @param id 蒙板在资源数组中的位置
	 */
	private void addGuideImage(int layout_guide_mask_one, final int id) {
		// Each mask's click removes it and adds the next index. With three layouts the ids go 0,
		// 1, 2, and clicking 2 finds 3 > 3 false, saves the done preference, posts message 110
		// after 200 ms and shows child group 10.
		if (frameLayout != null && layout_guide_mask_one != 0) {
			guideImage = View.inflate(this, layout_guide_mask_one, null);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			guideImage.setLayoutParams(lp);
			if (!isShowGuide) {
				isShowGuide = true;
			}
			guideImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (frameLayout != null)
						frameLayout.removeView(guideImage);
					if (guideResourceIdArr != null && guideResourceIdArr.length > id + 1) {
						addGuideImage(guideResourceIdArr[id + 1], id + 1);
					} else {
						isShowGuide = false;
						MyPreferenceManager.getInstance(MainActivity.this).commitBoolean("SharedPreMask", true);
						handler.sendEmptyMessageDelayed(110, 200);
						mBottomBar.showChildGroup(10);

					}
				}
			});

			frameLayout.addView(guideImage);
		}
	}

	public boolean isGuideImageShowing() {
		return isShowGuide;
	}

	public void showGuideImage() {
		// The guide starts only once: the done preference must be unset, position 1 current, main
		// item 0, and the animator view present inside a RelativeLayout, which holds the masks.
		if (MyPreferenceManager.getInstance(this).getBoolean("SharedPreMask", false)) {
			return;
		}
		if (getCurrentPagePosition() != 1) {
			return;
		}
		if (mainPageCurrentItem != 0) {
			return;
		}
		View childAt = findViewById(R.id.animator);
		if (childAt == null) {
			return;
		}
		guideResourceIdArr = new int[] { R.layout.layout_guide_mask_one_v2, R.layout.layout_guide_mask_two_v2,R.layout.layout_guide_mask_three_v2 };
		// 隐藏导航栏
		setSystemUiVisibility(230);
		ViewParent parent = childAt.getParent();
		if (parent instanceof RelativeLayout) {
			frameLayout = (RelativeLayout) parent;
			if (guideResourceIdArr != null && guideResourceIdArr.length >= 1) {
				addGuideImage(guideResourceIdArr[0], 0);
			}
		}

	}

	@Override
	public void requestData(Intent intent, int requestCode) {

	}

	public void setMainPageCurrentItem(int currentitem) {
		this.mainPageCurrentItem = currentitem;
	}

	/**
	 * 提示缺少权限dialog
	 */
	private void showDinedDialog(String needPermissions){
		// Reuses dialog 102. Cancel finishes and ends the process, and OK opens settings, so the
		// app does not run without these permissions.
		isShowMustPermissionDialog = true;
		PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(
				102, needPermissions,
				new OnDialogListener() {
					@Override
					public void onCancel() {
						isShowMustPermissionDialog = false;
						MainActivity.getInstance().finish();
						System.exit(0);
					}

					@Override
					public void onOk() {
						isShowMustPermissionDialog = false;
						XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// XPermissionManager handles the result first, so its grant or denial callbacks run before
		// the default handling.
		XPermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < permissions.length; i++) {
			sb.append(permissions[i]);
			sb.append("--" + grantResults[i]);
		}
	}

	@Override
	public int getAnimatorResId() {
		return R.id.animator;
	}

	/**
	 * Fixed positions used by the page switching code: 1 for the main page, 20001 for the out
	 * (navigation) page, and -1 for none.
	 */
	public int getMainPosition() {
		return 1;
	}

	public int getNonePositioin() {
		return -1;
	}

	public int getOutPosition() {
		return 20001;
	}

	public int getViewNoneFlag() {
		return -1;
	}
}
